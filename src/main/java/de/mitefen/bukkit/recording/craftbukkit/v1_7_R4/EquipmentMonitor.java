package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import java.io.IOException;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.ItemStack;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating request to check for equipment changes.
 */
public final class EquipmentMonitor extends BukkitRunnable {

    /**
     * The hooks to notify of equipment changes.
     */
    private final EventHooks hooks;

    private final EntityPlayer entity;

    /**
     * Copies of the items last reported, by slot: 0 is the held item, 1 to 4 the armour.
     */
    private ItemStack[] seen = new ItemStack[5];

    /**
     * Creates a task checking for equipment changes to the player.
     * @param hooks The hooks to notify of changes.
     * @param player The player to check equipment for.
     */
    public EquipmentMonitor(EventHooks hooks, Player player) {
        this.hooks = hooks;
        this.entity = ((CraftPlayer) player).getHandle();
    }

    @Override
    public void run() {
        try {
            // A slot counts as seen only once updateItem has taken it, so a failed one is reported
            // again on the next run.
            for (int slot = 0; slot < seen.length; slot++) {
                ItemStack item = entity.getEquipment(slot);
                if (!ItemStack.matches(item, seen[slot])) {
                    hooks.updateItem(slot, item);
                    seen[slot] = item == null ? null : item.cloneItemStack();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Forgets what was seen, so the next run reports every filled slot.
        seen = new ItemStack[seen.length];
    }
}
