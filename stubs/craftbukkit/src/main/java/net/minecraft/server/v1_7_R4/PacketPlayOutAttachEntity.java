// Stand-in for Minecraft 1.7.10's PacketPlayOutAttachEntity: a rider (field b) on a vehicle, or a leash (a = 1).
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutAttachEntity extends Packet {
    private final int a, b, c;

    public PacketPlayOutAttachEntity(int leash, int rider, int vehicle) {
        this.a = leash;
        this.b = rider;
        this.c = vehicle;
    }

    @Override
    public void write(ByteBuf out) {
        out.writeInt(b).writeInt(c).writeByte(a);
    }
}
