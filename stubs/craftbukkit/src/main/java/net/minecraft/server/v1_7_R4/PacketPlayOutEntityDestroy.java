// Stand-in for Minecraft 1.7.10's PacketPlayOutEntityDestroy: entities that leave the client's view.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutEntityDestroy extends Packet {
    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeByte(ids.length);
        for (int id : ids) {
            out.writeInt(id);
        }
    }
}
