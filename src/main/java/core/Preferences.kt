package core

/** The app's preferences are its one key-value store. */
typealias Preferences = platform.KeyValueStore
