// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityLook: an entity's turn. The 1.7 protocol carries no on-ground flag.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityLook extends Packet {
    private final int id;
    private final byte yaw, pitch;

    public PacketPlayOutEntityLook(int id, byte yaw, byte pitch, boolean onGround) {
        this.id = id;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeByte(yaw).writeByte(pitch);
    }
}
