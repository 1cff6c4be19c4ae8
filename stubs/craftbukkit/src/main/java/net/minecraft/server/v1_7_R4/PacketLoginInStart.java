// Stand-in for Minecraft 1.7.10's PacketLoginInStart: the name a client logs in with.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.com.mojang.authlib.GameProfile;

public class PacketLoginInStart extends Packet {
    private final GameProfile profile;

    public PacketLoginInStart(GameProfile profile) {
        this.profile = profile;
    }

    PacketLoginInStart(ByteBuf in) {
        // No length limit here; Minecraft rejects names over 16 characters.
        this(new GameProfile(null, readString(in)));
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public void write(ByteBuf out) {
        writeString(out, profile.getName());
    }
}
