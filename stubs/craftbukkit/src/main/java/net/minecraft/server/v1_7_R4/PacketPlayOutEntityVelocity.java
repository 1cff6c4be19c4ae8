// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityVelocity: an entity's velocity in 1/8000 block a tick.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityVelocity extends Packet {
    private final int id, x, y, z;

    public PacketPlayOutEntityVelocity(int id, double x, double y, double z) {
        this.id = id;
        this.x = (int) (x * 8000);
        this.y = (int) (y * 8000);
        this.z = (int) (z * 8000);
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeShort(x).writeShort(y).writeShort(z);
    }
}
