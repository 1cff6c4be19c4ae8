// Stand-in for Minecraft 1.7.10's PacketPlayOutRespawn: the client's world is made anew, as after death.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutRespawn extends Packet {
    private final int dimension;

    public PacketPlayOutRespawn(int dimension) {
        this.dimension = dimension;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(dimension).writeByte(1).writeByte(0); // easy, survival
        writeString(out, "default");
    }
}
