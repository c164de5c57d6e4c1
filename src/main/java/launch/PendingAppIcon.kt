package launch

import applog.AppLogger

import org.koin.core.context.GlobalContext

import platform.KeyValueStore

import settings.PreferenceKey

/** The app icon chosen to be applied on the next real leave, kept in the [store] until it is current. */
class PendingAppIcon(val store: KeyValueStore, val logger: AppLogger) {
    fun pending(): AppIcon? = store.get(Key)?.let { name -> AppIcon.entries.firstOrNull { it.name == name } }

    companion object {
        val Key = PreferenceKey("launch.appIcon.pending")

        fun shared(): PendingAppIcon = GlobalContext.get().get()
    }
}
