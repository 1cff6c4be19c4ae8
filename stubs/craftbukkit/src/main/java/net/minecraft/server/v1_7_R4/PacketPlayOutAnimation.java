// Stand-in for Minecraft 1.7.10's PacketPlayOutAnimation: an entity's animation, 0 being an arm swing.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutAnimation extends Packet {
    private final int id, animation;

    public PacketPlayOutAnimation(EntityPlayer entity, int animation) {
        this.id = entity.getId();
        this.animation = animation;
    }

    @Override
    public void write(ByteBuf out) {
        writeVarInt(out, id);
        out.writeByte(animation);
    }
}
