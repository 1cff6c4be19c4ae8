// Stand-in for Bukkit's JavaPlugin: each plugin is known by the class loader that loaded it.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JavaPlugin {
    private static final Map<ClassLoader, JavaPlugin> PLUGINS = new ConcurrentHashMap<ClassLoader, JavaPlugin>();

    protected JavaPlugin() {
        PLUGINS.put(getClass().getClassLoader(), this);
    }

    public void onEnable() {
    }

    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        JavaPlugin plugin = PLUGINS.get(type.getClassLoader());
        if (plugin == null) {
            throw new IllegalArgumentException(type + " is not provided by a plugin");
        }
        return plugin;
    }
}
