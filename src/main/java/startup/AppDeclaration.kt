package startup

import appgraph.AppGraph

import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.module

/** Starts Koin with the app's dependencies and the [appGraph] itself. */
fun appDeclaration(appGraph: AppGraph): KoinAppDeclaration = {
    modules(appGraph.dependencies.module, module { single { appGraph } })
}
