// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityTeleport: an entity's place in 1/32 block and its facing. The 1.7 protocol carries no on-ground flag.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityTeleport extends Packet {
    private final int id, x, y, z;
    private final byte yaw, pitch;

    public PacketPlayOutEntityTeleport(int id, int x, int y, int z, byte yaw, byte pitch, boolean onGround) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeInt(x).writeInt(y).writeInt(z).writeByte(yaw).writeByte(pitch);
    }
}
