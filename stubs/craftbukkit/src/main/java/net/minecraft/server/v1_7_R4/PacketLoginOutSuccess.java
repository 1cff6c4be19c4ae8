// Stand-in for Minecraft 1.7.10's PacketLoginOutSuccess: the end of the login, with the player's UUID and name.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.com.mojang.authlib.GameProfile;

public class PacketLoginOutSuccess extends Packet {
    private final GameProfile profile;

    public PacketLoginOutSuccess(GameProfile profile) {
        this.profile = profile;
    }

    @Override
    public void write(ByteBuf out) {
        writeString(out, profile.getId().toString());
        writeString(out, profile.getName());
    }
}
