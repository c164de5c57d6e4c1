package vs

/** A write to the reply store that failed, with its reason. */
typealias StoreFailure = store.WriteFailure
