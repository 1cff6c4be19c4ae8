// Stand-in for Bukkit's scheduler: repeating tasks that run as the host ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    // Each task's next tick and period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
    private long currentTick;

    public synchronized void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Keyed by task, so rescheduling a Runnable replaces its timer; Bukkit's scheduler would
        // add a second task.
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public synchronized void cancel(Runnable task) {
        tasks.remove(task);
    }

    public void tick() {
        List<Runnable> due = new ArrayList<Runnable>();
        synchronized (this) {
            currentTick++;
            for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
                if (task.getValue()[0] <= currentTick) {
                    task.getValue()[0] += task.getValue()[1];
                    due.add(task.getKey());
                }
            }
        }
        for (Runnable task : due) {
            task.run();
        }
    }
}
