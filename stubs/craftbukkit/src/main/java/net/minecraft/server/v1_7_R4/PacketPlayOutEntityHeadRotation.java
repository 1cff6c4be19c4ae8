// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityHeadRotation: where an entity's head points.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityHeadRotation extends Packet {
    private final int id;
    private final byte yaw;

    public PacketPlayOutEntityHeadRotation(EntityPlayer entity, byte yaw) {
        this.id = entity.getId();
        this.yaw = yaw;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(id).writeByte(yaw);
    }
}
