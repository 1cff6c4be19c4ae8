// Stand-in for Minecraft 1.7.10's PacketPlayOutNamedEntitySpawn: a player entity coming into view.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Location;

public class PacketPlayOutNamedEntitySpawn extends Packet {
    private final int id;
    private final GameProfile profile;
    private final Location location;

    public PacketPlayOutNamedEntitySpawn(EntityPlayer player) {
        this.id = player.getId();
        this.profile = player.getProfile();
        this.location = player.location;
    }

    @Override
    public void write(ByteBuf out) {
        writeVarInt(out, id);
        writeString(out, profile.getId().toString());
        writeString(out, profile.getName());
        writeVarInt(out, 0); // no profile properties
        // Casts round toward zero where Minecraft floors: x = -0.01 gives 0 here, -1 there.
        out.writeInt((int) (location.getX() * 32)).writeInt((int) (location.getY() * 32))
                .writeInt((int) (location.getZ() * 32));
        out.writeByte((int) (location.getYaw() / 360 * 256)).writeByte((int) (location.getPitch() / 360 * 256));
        out.writeShort(0).writeByte(0x7F); // no held item, no metadata
    }
}
