package garage

import com.elysium.elysiumsdk.apis.ElysiumEnvironment

/** The brand's flow, paywall and environment settings, set from its resources at start. */
object GarageConfig {
    lateinit var mainFlow: String
    lateinit var offerPaywall: String
    lateinit var paywallMode: String
    var freeUses: Int = 0
    lateinit var environment: ElysiumEnvironment
}
