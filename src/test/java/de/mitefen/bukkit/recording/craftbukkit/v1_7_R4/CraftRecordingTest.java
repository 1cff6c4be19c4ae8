/*
 * Runs the shared RecordingJobs tests on the CraftBukkit 1.7.10 server by mapping each hook onto
 * CraftServer calls and server packets, and adds a test with an extra encoder in the pipeline.
 * Before any test, one server is started for the whole class, an anonymous plugin is created for
 * the shared tests' listeners to register under, and the platform is initialized.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import static de.mitefen.bukkit.recording.Replay.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.mitefen.bukkit.recording.Platforms;
import de.mitefen.bukkit.recording.Recording;
import de.mitefen.bukkit.recording.RecordingJobs;

import java.util.List;

import net.minecraft.server.v1_7_R4.ItemStack;
import net.minecraft.server.v1_7_R4.NetworkStatistics;
import net.minecraft.server.v1_7_R4.PacketEncoder;
import net.minecraft.server.v1_7_R4.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutSetSlot;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

public class CraftRecordingTest extends RecordingJobs {
	/**
	 * The id of PacketPlayOutSetSlot, the packet that the sendPacket hook sends here.
	 */
	private static final int SET_SLOT = 0x2F;
	/**
	 * Shared by every test of the class, which is why the tests must use distinct player names.
	 */
	private static CraftServer server;

	@BeforeClass
	public static void startServer() {
		server = new CraftServer();
		new JavaPlugin() {
		};
		// Initialized after the server exists, since the platform needs it and must be ready
		// before any start.
		Platforms.get().init();
	}

	@Override
	protected Object connect(String name) throws Exception {
		return server.connect(name);
	}

	@Override
	protected Player join(Object client) {
		return server.join((CraftServer.Client) client);
	}

	@Override
	protected List<byte[]> received(Object client) {
		return ((CraftServer.Client) client).received;
	}

	@Override
	protected void sendPacket(Player player) {
		// A set-slot packet, which the recorder copies without change.
		server.send(player, new PacketPlayOutSetSlot(0, 36, new ItemStack(1, 64, 0)));
	}

	@Override
	protected void sendAttach(Player player, int riderId) {
		server.send(player, new PacketPlayOutAttachEntity(0, riderId, 9999));
	}

	@Override
	protected void sendSpawn(Player player, Player spawned) {
		server.send(player, new PacketPlayOutNamedEntitySpawn(((CraftPlayer) spawned).getHandle()));
	}

	@Override
	protected void equip(Player player) {
		((CraftPlayer) player).getHandle().setEquipment(0, new ItemStack(276, 1, 0));
	}

	@Override
	protected void move(Player player, Location to) {
		server.move(player, to);
	}

	@Override
	protected void respawn(Player player) {
		server.respawn(player);
	}

	@Override
	protected void disconnect(Player player) {
		server.disconnect(player);
	}

	@Override
	protected String mcVersion() {
		return "1.7.10";
	}

	@Test
	public void wrapsProtocolLibsEncoderAndRecordsEachPacketOnce() throws Exception {
		CraftServer.Client client = server.connect("Max");
		// ProtocolLib's encoder meets outbound packets before the server's own does.
		ChannelInitializer.channels.get("Max").pipeline()
				.addAfter("encoder", "protocol_lib_encoder", new PacketEncoder(new NetworkStatistics()));
		// Started by name after connect, because the name was seen at login start.
		Recording recording = new Recording().of("Max").to(out);
		recording.start();
		Player player = server.join(client);
		sendPacket(player);
		List<byte[]> frames = finish(recording).frames;
		// Despite the two encoders, the set-slot packet appears once, and it matches byte for byte
		// what the client received.
		assertEquals(asList(PLAYER_LIST, SPAWN, SET_SLOT), ids(frames));
		assertArrayEquals(client.received.get(1), frames.get(2));
	}
}
