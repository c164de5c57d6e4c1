package progress

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

import onboarding.OnboardingStep

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteResult
import store.Written

/** Which onboarding steps are done, kept in the [store] as one comma-separated entry. */
class OnboardingProgress(val store: KeyValueStore) {
    private val steps = MutableStateFlow(completed())

    /** The completed steps, updated on every [complete]. */
    val state: StateFlow<Set<OnboardingStep>> get() = steps

    fun completed(): Set<OnboardingStep> =
        store.get(STEPS_KEY).orEmpty().split(',').mapNotNull { name ->
            OnboardingStep.entries.firstOrNull { it.name == name }
        }.toSet()

    /** Marks [step] done; the stored steps change only when the write succeeds. */
    fun complete(step: OnboardingStep): WriteResult {
        val next = completed() + step
        val result = store.put(STEPS_KEY, next.joinToString(",") { it.name })
        if (result is Written) {
            steps.value = next
        }
        return result
    }

    fun isComplete(): Boolean = completed().containsAll(OnboardingStep.entries)

    /** Suspends until every step is done. */
    suspend fun awaitComplete() {
        steps.value = completed()
        steps.first { it.containsAll(OnboardingStep.entries) }
    }

    companion object {
        val STEPS_KEY = PreferenceKey("onboarding.steps")
    }
}
