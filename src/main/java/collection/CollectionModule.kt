package collection

import android.content.Context

import org.koin.dsl.module

/** Koin bindings of position collection. */
val collectionModule = module {
    single { CollectionSession(get<Context>()) }
}
