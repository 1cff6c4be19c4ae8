// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityEquipment: the item in one equipment slot of an entity.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityEquipment extends Packet {
    private final int id, slot;
    private final ItemStack item;

    public PacketPlayOutEntityEquipment(int id, int slot, ItemStack item) {
        this.id = id;
        this.slot = slot;
        this.item = item;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeShort(slot);
        writeItem(out, item);
    }
}
