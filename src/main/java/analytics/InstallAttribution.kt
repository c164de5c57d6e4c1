package analytics

import launch.LaunchDestination

/** What the install was attributed to: the [destination] its deferred link leads to, if any. */
class InstallAttribution(val destination: LaunchDestination?)
