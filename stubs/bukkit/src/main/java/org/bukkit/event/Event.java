// Stand-in for Bukkit's Event: what the plugin manager hands to the handlers of its type.
package org.bukkit.event;

public abstract class Event {
    public Event() {
    }

    // An asynchronous event may be called off the main thread; here every event runs on the caller's thread.
    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
