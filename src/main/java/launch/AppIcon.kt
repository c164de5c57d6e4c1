package launch

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's launcher icons, one activity-alias of MainActivity each; the alias that is enabled is
 * the icon the launcher shows. [Default] is the one enabled in the manifest.
 */
enum class AppIcon(private val alias: String) {
    Default("com.valdanor.tracker.android.icon.Default"),
    Night("com.valdanor.tracker.android.icon.Night"),
    ;

    fun componentName(context: Context): ComponentName = ComponentName(context.packageName, alias)

    companion object {
        /** Sets the enabled state of one icon's [component], without killing the app. */
        fun setComponentState(packageManager: PackageManager, component: ComponentName, state: Int) {
            packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP)
        }

        /** The icons whose alias this install declares. */
        fun installed(context: Context): List<AppIcon> = entries.filter { icon ->
            try {
                context.packageManager.getActivityInfo(icon.componentName(context), PackageManager.MATCH_DISABLED_COMPONENTS)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /** The icon whose alias is enabled, falling back to [Default] as the manifest has it. */
        fun current(context: Context): AppIcon = installed(context).firstOrNull { icon ->
            val state = context.packageManager.getComponentEnabledSetting(icon.componentName(context))
            state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && icon == Default)
        } ?: Default
    }
}
