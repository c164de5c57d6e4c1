package dependencies

import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext

import scopes.ScopeTable

/** Reaches the Koin container that startKoin started, or null before it started. */
object KoinHolder {
    val koinApplication: StartedKoin?
        get() = GlobalContext.getKoinApplicationOrNull()?.let(::StartedKoin)
}

/** The started [application] and the table its definitions are resolved from. */
class StartedKoin(val application: KoinApplication) {
    @OptIn(KoinInternalApi::class)
    val registry: ScopeTable get() = ScopeTable(application.koin.scopeRegistry.rootScope)
}
