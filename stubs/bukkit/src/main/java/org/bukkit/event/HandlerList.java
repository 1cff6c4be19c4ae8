// Stand-in for Bukkit's HandlerList: the handlers of one event type, called in priority order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<HandlerList>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public HandlerList() {
        ALL.add(this);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) {
            list.handlers.removeIf(handler -> handler.listener == listener);
        }
    }

    /**
     * Takes the method itself; Bukkit's register takes a RegisteredListener built by the plugin
     * loader.
     */
    public synchronized void register(Listener listener, Method method, EventHandler annotation) {
        // A plugin's listener class need not be public.
        method.setAccessible(true);
        handlers.add(new Handler(listener, method, annotation));
        handlers.sort(Comparator.comparing((Handler handler) -> handler.annotation.priority()));
    }

    /**
     * Bukkit's HandlerList has no call; its plugin manager walks the registered listeners.
     */
    public void call(Event event) {
        for (Handler handler : handlers) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable
                    && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.listener, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Listener listener, Method method, EventHandler annotation) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
