package appgraph

import di.Dependencies

import navigation.RouteDefaults

import network.ApiEnvironment

import platform.PlatformConfig

/** What the app is built from: the platform's config, the API, its dependencies and its routes. */
class AppGraph(
    private val platformConfig: PlatformConfig,
    private val apiEnvironment: ApiEnvironment,
    val dependencies: Dependencies,
    val routes: RouteDefaults,
)
