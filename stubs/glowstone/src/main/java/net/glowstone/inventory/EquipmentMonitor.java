// Stand-in for Glowstone's EquipmentMonitor: the slots of an entity's equipment changed since the last reset.
package net.glowstone.inventory;

import java.util.ArrayList;
import java.util.List;

import net.glowstone.entity.GlowPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class EquipmentMonitor {
    private final LivingEntity entity;
    // What a new monitor has seen: nothing, so each filled slot counts as a change.
    private final ItemStack[] seen = new ItemStack[5];

    public EquipmentMonitor(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public List<Entry> getChanges() {
        List<Entry> changes = new ArrayList<Entry>();
        for (int slot = 0; slot < seen.length; slot++) {
            ItemStack item = ((GlowPlayer) entity).getEquipment(slot);
            if (item != seen[slot]) {
                changes.add(new Entry(slot, item));
            }
        }
        return changes;
    }

    public void resetChanges() {
        for (int slot = 0; slot < seen.length; slot++) {
            seen[slot] = ((GlowPlayer) entity).getEquipment(slot);
        }
    }

    public static class Entry {
        public final int slot;
        public final ItemStack item;

        Entry(int slot, ItemStack item) {
            this.slot = slot;
            this.item = item;
        }
    }
}
