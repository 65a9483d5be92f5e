package unnamed

class StateSource {
    @JvmField val lock = Any()
    @JvmField var state = 0

    fun interface Listener {
        fun onState(state: Int)
    }
}

class SessionBridge {
    class Relay
}

fun interface PendingAction {
    fun perform()
}

fun interface ValueProvider {
    fun compute(): Any?
}

interface EventSubscriber {
    fun onEvent(event: BusEvent)
}

class BusEvent

class PluginRequest
