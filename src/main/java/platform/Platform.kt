package platform

import garage.GarageConfig

import telemetry.Telemetry

/** The platform the app runs on: its config, and the telemetry it provides. */
object Platform {
    /** The telemetry this platform provides to the Koin graph. */
    val telemetry: Telemetry? = Telemetry

    /** The config built from the brand's settings, read once they are set at start. */
    fun config(): PlatformConfig = PlatformConfig(flows = listOf(GarageConfig.mainFlow))
}

/** The platform's config: the brand's [flows], main flow first. */
data class PlatformConfig(val flows: List<String>)
