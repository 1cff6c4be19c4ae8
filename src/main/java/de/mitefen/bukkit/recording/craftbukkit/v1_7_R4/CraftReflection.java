/*
 * Typed accessors built on Reflection for fields of v1_7_R4 server and packet classes. Each one
 * fixes the declaring class plus either a field name or a field type, and the unchecked cast to
 * its return type relies on that field holding that type.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import de.mitefen.bukkit.recording.Reflection;

import java.util.List;

import net.minecraft.server.v1_7_R4.ItemStack;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.NetworkStatistics;
import net.minecraft.server.v1_7_R4.PacketEncoder;
import net.minecraft.server.v1_7_R4.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutSetSlot;
import net.minecraft.server.v1_7_R4.ServerConnection;
import net.minecraft.util.com.mojang.authlib.GameProfile;
import net.minecraft.util.io.netty.channel.Channel;
import net.minecraft.util.io.netty.channel.ChannelFuture;

@SuppressWarnings("unchecked")
public class CraftReflection extends Reflection {

	public static List<ChannelFuture> getListeners(ServerConnection serverConnection) {
		// Read by field name. ChannelInitializer.setup() adds its handler to the channel of each
		// future in this list.
		return get("e", ServerConnection.class, serverConnection);
	}

	public static Channel getChannel(NetworkManager networkManager) {
		// Lookups by type take the first declared field assignable to the type, so a second
		// matching field in the class could change the result.
		return get(Channel.class, NetworkManager.class, networkManager);
	}

	public static NetworkStatistics getNetworkStatistics(PacketEncoder encoder) {
		return get(NetworkStatistics.class, PacketEncoder.class, encoder);
	}

	public static ItemStack getItemStack(PacketPlayOutSetSlot packet) {
		return get(ItemStack.class, PacketPlayOutSetSlot.class, packet);
	}

	public static int getEntityId(PacketPlayOutAttachEntity packet) {
		// R is inferred as Integer and then unboxed here, so a null or non-Integer field value
		// throws at this point.
		return get("b", PacketPlayOutAttachEntity.class, packet);
	}

	public static GameProfile getGameProfile(PacketPlayOutNamedEntitySpawn packet) {
		return get(GameProfile.class, PacketPlayOutNamedEntitySpawn.class, packet);
	}
}
