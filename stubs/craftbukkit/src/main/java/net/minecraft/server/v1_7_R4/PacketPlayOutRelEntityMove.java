// Stand-in for Minecraft 1.7.10's PacketPlayOutRelEntityMove: an entity's move in 1/32 block. The 1.7 protocol carries no on-ground flag.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutRelEntityMove extends Packet {
    private final int id;
    private final byte dx, dy, dz;

    public PacketPlayOutRelEntityMove(int id, byte dx, byte dy, byte dz, boolean onGround) {
        this.id = id;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeByte(dx).writeByte(dy).writeByte(dz);
    }
}
