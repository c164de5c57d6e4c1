// Stand-in for the install-attribution SDK, an ad service that is not rebuilt here: it starts no
// attribution and delivers none, so launchSources' attribution and conversion handovers stay empty.
package app

import applog.AppLogger

import logging.info

import org.koin.core.context.GlobalContext

/** Starts install attribution once per process with the launch's parameters. */
object Attribution {
    fun start(params: () -> Map<String, String>, hasDeclaredOwner: Boolean) {
        GlobalContext.get().get<AppLogger>().info(
            "Attribution",
            "No attribution service is available, so this launch (${params().keys.sorted()}, " +
                "owner declared: $hasDeclaredOwner) is attributed to nothing.",
        )
    }
}
