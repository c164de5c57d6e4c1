/*
 * Draws the app's screens with Compose from shared state rather than state of their own:
 * onboarding progress comes from Koin, the pending consent request from the application's consent
 * form, and the alert from AlertCenter. Taps write back into those same flows, so the screen
 * recomposes from the change and needs no local copy. The tab bar and its content share
 * screenState: a tab button writes a route into it and the content below shows whatever route it
 * holds. The profile tab gets every action and flag it uses from ShellActions.
 */
package com.valdanor.tracker.android

import alerts.AlertCenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import appgraph.AppGraph

import com.valdanor.tracker.android.ui.screens.SupportMail

import jb.AlertCopy

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import onboarding.OnboardingStep

import org.koin.core.context.GlobalContext

import progress.OnboardingProgress

import safety.CapabilityPermission

import shell.ShellActions

/**
 * Root of the UI: the onboarding steps the routes name until onboarding is complete, then the
 * tabs, with the pending consent request, alert, arrival and campaign prompt above them. The
 * Location and Notification steps ask for their permission before they complete, whatever the answer.
 */
@Composable
fun TrackerApp(
    screenState: MutableStateFlow<String>,
    appGraph: AppGraph,
    callbacks: ShellActions,
    activity: MainActivity,
) {
    // remember keeps the Koin lookup to the first composition instead of repeating it on every
    // recomposition.
    val progress = remember { GlobalContext.get().get<OnboardingProgress>() }
    val completed by progress.state.collectAsState()
    // The cast expects the activity's application to be TrackerApplication and throws
    // ClassCastException for any other Application.
    val consentForm = (activity.application as TrackerApplication).consentForm
    val consentRequest by consentForm.pendingRequest.collectAsState()
    // AlertCenter.present writes here only while foregroundCount is above zero; otherwise the
    // alert waits in pendingMessage and no row appears for it.
    val alert by AlertCenter.current.collectAsState()
    val scope = rememberCoroutineScope()
    // The launch is reported as fully drawn once the first frame of the UI is composed.
    LaunchedEffect(Unit) { callbacks.reportFullyDrawn() }

    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                consentRequest?.let { request ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Analytics consent is needed.", modifier = Modifier.weight(1f))
                        Button(
                            onClick = {
                                // The request is taken off the screen once it is shown.
                                consentForm.pendingRequest.value = null
                                request.show()
                            },
                            modifier = Modifier.testTag("consent"),
                        ) { Text("Review") }
                    }
                }
                // Dismiss adds the incident id to the shared dismissedIds set first and then
                // clears current, which removes this row on the next recomposition.
                alert?.let { message ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(AlertCopy.title(activity, message.senderName), modifier = Modifier.weight(1f))
                        Button(
                            onClick = {
                                AlertCenter.dismissedIds.add(message.incidentId)
                                AlertCenter.current.value = null
                            },
                            modifier = Modifier.testTag("alert.dismiss"),
                        ) { Text("Dismiss") }
                    }
                }
                activity.pendingArrival?.let { arrival ->
                    Text("Arrival: $arrival", modifier = Modifier.testTag("arrival"))
                }
                activity.pendingDeepLink?.let { prompt ->
                    Text(prompt.toString(), modifier = Modifier.testTag("campaign"))
                }
                // Routes are matched to step names ignoring case, and a route that names no step
                // is skipped. For example, routes ["location", "notification"] with Location
                // completed give Notification. With both completed, or with no routes at all, step
                // is null and the tabs show instead.
                val step = appGraph.routes.onboarding
                    .mapNotNull { route -> OnboardingStep.entries.firstOrNull { it.name.equals(route, ignoreCase = true) } }
                    .firstOrNull { it !in completed }
                if (step != null) {
                    Text(step.name, style = MaterialTheme.typography.h5)
                    Button(
                        onClick = {
                            scope.launch {
                                // The permission request runs inside the launched coroutine, so
                                // progress.complete waits until the request returns. Any other
                                // step completes as soon as it is tapped.
                                when (step) {
                                    OnboardingStep.Location -> activity.locationPermission.request()
                                    OnboardingStep.Notification -> MainActivity.requestPushPermission(activity)
                                    else -> Unit
                                }
                                // Completing the step updates progress.state, which recomposes
                                // this function and moves it on to the next uncompleted step.
                                progress.complete(step)
                            }
                        },
                        modifier = Modifier.testTag("onboarding.${step.name}"),
                    ) { Text("Continue") }
                } else {
                    Tabs(screenState, appGraph.routes.tabs, callbacks)
                }
            }
        }
    }
}

@Composable
private fun Tabs(screenState: MutableStateFlow<String>, tabs: List<String>, callbacks: ShellActions) {
    // Collecting here recomposes the content whenever any code writes a new route into
    // screenState.
    val selected by screenState.collectAsState()
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        tabs.forEach { route ->
            Button(onClick = { screenState.value = route }, modifier = Modifier.testTag("tab.$route")) {
                Text(route)
            }
        }
    }
    // Only "profile" has a screen of its own. Any other route, including one that is not in tabs,
    // shows its name as a heading.
    when (selected) {
        "profile" -> Profile(callbacks)
        else -> Text(selected, style = MaterialTheme.typography.h5)
    }
}

@Composable
private fun Profile(callbacks: ShellActions) {
    val fallDetection = callbacks.fallDetection
    val fallDetectionOn by fallDetection.state.collectAsState()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("Fall detection", modifier = Modifier.weight(1f))
        Switch(
            checked = fallDetectionOn,
            onCheckedChange = fallDetection::toggle,
            modifier = Modifier.testTag("fallDetection"),
        )
    }
    // Each capability gets its own row with its live permission status and its own request action.
    PermissionRow(fallDetection.motion)
    PermissionRow(fallDetection.notifications)

    val powerSaving = callbacks.powerSaving
    val optimizationIgnored by powerSaving.optimizationIgnored.collectAsState()
    val prompted by powerSaving.prompted.collectAsState()
    // The battery prompt needs all three conditions: optimisation not ignored, a settings screen
    // supported, and no earlier prompt. Both buttons call markPrompted, which sets the flag this
    // condition reads.
    if (!optimizationIgnored && powerSaving.settingsSupported && !prompted) {
        Text("Battery optimisation can stop location sharing in the background.")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = {
                powerSaving.openSettings()
                powerSaving.markPrompted()
            }) { Text("Battery settings") }
            // markPrompted is a function-typed property, so it is passed straight in as the click
            // handler.
            Button(onClick = powerSaving.markPrompted) { Text("Not now") }
        }
    }

    val version = callbacks.appVersion
    Text("Version ${version.name} (${version.code})")
    // False from the mail action means no app took the mail, which the row then says.
    var mailFailed by remember { mutableStateOf(false) }
    // sendSupportMail returns false when no app took the mail, and mailFailed keeps the negation
    // of that. A later successful send clears the message. Because the flag is kept with remember,
    // it is reset when Profile leaves the composition, for example on a tab switch.
    Button(onClick = {
        mailFailed = !callbacks.sendSupportMail(
            SupportMail(
                address = "support@tracker.example",
                subject = "Support request",
                body = "App version ${version.name} (${version.code})",
            ),
        )
    }) { Text("Email support") }
    if (mailFailed) {
        Text("No mail app is installed.")
    }
    Button(onClick = { callbacks.shareText("Join my circle to share where we are.") }) { Text("Share") }
    Button(onClick = callbacks.openAppSettings) { Text("App settings") }
}

@Composable
private fun PermissionRow(row: CapabilityPermission) {
    // The permission's status flow is collected, so the label updates after a request without this
    // row doing anything.
    val status by row.permission.state.status.collectAsState()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("${row.capability.name}: ${status.name}", modifier = Modifier.weight(1f))
        Button(onClick = row.onRequest, modifier = Modifier.testTag("permission.${row.capability.name}")) {
            Text("Allow")
        }
    }
}
