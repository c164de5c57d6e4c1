package scopes

import kotlin.reflect.KClass

import org.koin.core.scope.Scope

/** Resolves definitions by class from the started container's root scope. */
class ScopeTable(scope: Scope) {
    val rootScope = RootScope(scope)

    /** The root scope of the started container. */
    class RootScope(private val scope: Scope) {
        fun <T : Any> resolve(type: KClass<T>): T = scope.get(type)
    }
}
