// Stand-in for Bukkit's Server: what each running server answers.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    String getServerName();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
