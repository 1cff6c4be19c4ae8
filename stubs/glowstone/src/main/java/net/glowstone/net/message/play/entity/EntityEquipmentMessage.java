// Stand-in for Glowstone's EntityEquipmentMessage: the item in one equipment slot of an entity.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

import org.bukkit.inventory.ItemStack;

public final class EntityEquipmentMessage implements Message {
    public final int id, slot;
    public final ItemStack stack;

    public EntityEquipmentMessage(int id, int slot, ItemStack stack) {
        this.id = id;
        this.slot = slot;
        this.stack = stack;
    }
}
