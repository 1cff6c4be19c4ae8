// Stand-in for Bukkit's plugin manager: registers the @EventHandler methods of listeners and calls events.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    /**
     * Ignores the plugin and sees public methods only; Bukkit needs an enabled plugin and scans
     * private ones too.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null) {
                continue;
            }
            try {
                HandlerList handlers = (HandlerList) method.getParameterTypes()[0]
                        .getMethod("getHandlerList").invoke(null);
                handlers.register(listener, method, annotation);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(method + " takes no event with a HandlerList", e);
            }
        }
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
