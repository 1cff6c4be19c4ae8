// Stand-in for Minecraft 1.7.10's PacketPlayOutPlayerInfo: an entry of the player list.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

public class PacketPlayOutPlayerInfo extends Packet {
    private final String name;
    private final boolean online;
    private final int ping;

    private PacketPlayOutPlayerInfo(String name, boolean online, int ping) {
        this.name = name;
        this.online = online;
        this.ping = ping;
    }

    public static PacketPlayOutPlayerInfo addPlayer(EntityPlayer player) {
        return new PacketPlayOutPlayerInfo(player.getProfile().getName(), true, 0);
    }

    @Override
    public void write(ByteBuf out) {
        writeString(out, name);
        out.writeBoolean(online).writeShort(ping);
    }
}
