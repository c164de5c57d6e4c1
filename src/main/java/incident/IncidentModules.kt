package incident

import android.content.Context

import iu.FallMonitor

import org.koin.core.module.Module
import org.koin.dsl.module

import up.IncidentRaiser

/** Koin bindings of the incident queue and the fall monitor's parts. */
fun incidentModule(context: Context): Module = module {
    single { IncidentStore(context) }
    single { IncidentQueue(context, get(), get()) }
    single { FallMonitor.Deps(context, get(), get()) }
}

/** Koin bindings of what the background SOS drain resolves. */
fun incidentWorkModule(context: Context): Module = module {
    single { IncidentRaiser(IncidentRaiser.Deps(get(), get())) }
}
