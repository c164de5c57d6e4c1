// Stand-in for the vendor SDK's environment enum (the SDK is not served): the two environments the
// app picks between, each with its backend base URL. The URL is a setting (the system property
// `elysium.baseUrl`), so runs and tests point the app at the stand-in backend on this machine.
package com.elysium.elysiumsdk.apis

enum class ElysiumEnvironment {
    DEV,
    PROD,
    ;

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: "http://localhost:8787/"

    companion object {
        const val BASE_URL_PROPERTY = "elysium.baseUrl"
    }
}
