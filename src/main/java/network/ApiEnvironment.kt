package network

/** The API the app talks to. */
data class ApiEnvironment(val apiBaseUrl: String)
