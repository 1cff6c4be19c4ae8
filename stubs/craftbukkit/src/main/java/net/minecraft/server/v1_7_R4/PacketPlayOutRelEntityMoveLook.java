// Stand-in for Minecraft 1.7.10's PacketPlayOutRelEntityMoveLook: an entity's move and turn. The 1.7 protocol carries no on-ground flag.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutRelEntityMoveLook extends Packet {
    private final int id;
    private final byte dx, dy, dz, yaw, pitch;

    public PacketPlayOutRelEntityMoveLook(int id, byte dx, byte dy, byte dz, byte yaw, byte pitch, boolean onGround) {
        this.id = id;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeByte(dx).writeByte(dy).writeByte(dz).writeByte(yaw).writeByte(pitch);
    }
}
