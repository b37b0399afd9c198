package bb

/** What the lock-screen clock is doing, shared across the app. */
object AodState {
    /** Set when the clock locked the device itself. */
    var lockRequested = false

    /** True while the lock-screen clock is started. */
    var active = false
}
