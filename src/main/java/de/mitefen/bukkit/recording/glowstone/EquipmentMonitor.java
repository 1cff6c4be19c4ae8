package de.mitefen.bukkit.recording.glowstone;

import java.io.IOException;

import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating request to check for equipment changes.
 */
public final class EquipmentMonitor extends BukkitRunnable {

    /**
     * The hooks to notify of equipment changes.
     */
    private final EventHooks hooks;

    private net.glowstone.inventory.EquipmentMonitor monitor;

    /**
     * Creates a task checking for equipment changes to the entity.
     * @param hooks The hooks to notify of changes.
     * @param entity The entity to check equipment for.
     */
    public EquipmentMonitor(EventHooks hooks, LivingEntity entity) {
        this.hooks = hooks;
        this.monitor = new net.glowstone.inventory.EquipmentMonitor(entity);
    }

    @Override
    public void run() {
        try {
            // Each change goes to the hooks before the monitor is reset. If updateItem throws,
            // resetChanges is skipped and the same changes are reported again on the next run.
            for (net.glowstone.inventory.EquipmentMonitor.Entry change : this.monitor.getChanges()) {
                hooks.updateItem(change.slot, change.item);
            }
            monitor.resetChanges();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Starts a fresh monitor on the same entity, dropping whatever change state the old one
        // held.
        this.monitor = new net.glowstone.inventory.EquipmentMonitor(this.monitor.getEntity());
    }
}
