package di

import org.koin.core.module.Module

/** The app's Koin [module], handed to Koin when it starts. */
class Dependencies(val module: Module)
