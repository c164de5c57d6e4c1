package shell

import about.AppVersion

import com.valdanor.tracker.android.ui.screens.SupportMail

import power.PowerSavingUi

import safety.FallDetectionUi

import screenconfig.ScreenPreferences

/** What the activity hands the UI: its actions, and the holders the profile tab shows. */
class ShellActions(
    val openAppSettings: () -> Unit,
    val openLink: (String) -> Unit,
    val sendSupportMail: (SupportMail) -> Boolean,
    val shareText: (String) -> Unit,
    val openDirections: (Double, Double) -> Boolean,
    val reportFullyDrawn: () -> Unit,
    val screenPreferences: ScreenPreferences,
    val fallDetection: FallDetectionUi,
    val powerSaving: PowerSavingUi,
    val appVersion: AppVersion,
)
