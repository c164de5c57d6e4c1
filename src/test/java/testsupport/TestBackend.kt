package testsupport

import com.elysium.elysiumsdk.apis.ElysiumEnvironment

import standin.StandInBackend

/** One stand-in backend per test sandbox; the app is pointed at it through its base-URL setting. */
object TestBackend {
    val server: StandInBackend by lazy {
        StandInBackend.start().also { System.setProperty(ElysiumEnvironment.BASE_URL_PROPERTY, it.baseUrl) }
    }
}
