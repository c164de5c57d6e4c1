package device

/** Whether the device side of the app is being watched; sync runs only while it is. */
object DeviceWatch {
    @Volatile
    var running: Boolean = false
        private set

    fun start() {
        running = true
    }
}
