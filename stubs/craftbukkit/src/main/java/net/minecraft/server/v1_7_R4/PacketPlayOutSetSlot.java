// Stand-in for Minecraft 1.7.10's PacketPlayOutSetSlot: one slot of a window the client shows.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutSetSlot extends Packet {
    private final int window, slot;
    private final ItemStack item;

    public PacketPlayOutSetSlot(int window, int slot, ItemStack item) {
        this.window = window;
        this.slot = slot;
        this.item = item;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeByte(window).writeShort(slot);
        writeItem(out, item);
    }
}
