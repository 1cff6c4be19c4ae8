/*
 * Runs the shared RecordingJobs tests on the Glowstone 1.8 server by mapping each hook onto
 * GlowServer calls and Glowstone messages. It adds two tests: a world change records another
 * spawn, and starting by a name that no login start has shown fails. The server, an anonymous
 * plugin and the platform are set up once for the class.
 */
package de.mitefen.bukkit.recording.glowstone;

import static de.mitefen.bukkit.recording.Replay.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.mitefen.bukkit.recording.Platforms;
import de.mitefen.bukkit.recording.Recording;
import de.mitefen.bukkit.recording.RecordingJobs;

import java.util.List;

import net.glowstone.GlowServer;
import net.glowstone.entity.GlowPlayer;
import net.glowstone.net.message.play.entity.AnimateEntityMessage;
import net.glowstone.net.message.play.entity.AttachEntityMessage;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.BeforeClass;
import org.junit.Test;

public class GlowRecordingTest extends RecordingJobs {
	private static GlowServer server;

	@BeforeClass
	public static void startServer() {
		server = new GlowServer();
		new JavaPlugin() {
		};
		Platforms.get().init();
	}

	@Override
	protected Object connect(String name) throws Exception {
		return server.connect(name);
	}

	@Override
	protected Player join(Object client) {
		return server.join((GlowServer.Client) client);
	}

	@Override
	protected List<byte[]> received(Object client) {
		return ((GlowServer.Client) client).received;
	}

	@Override
	protected void sendPacket(Player player) {
		// An animation message for entity 9999, which the shared tests expect to be copied as the
		// client got it.
		server.send(player, new AnimateEntityMessage(9999, 1));
	}

	@Override
	protected void sendAttach(Player player, int riderId) {
		server.send(player, new AttachEntityMessage(riderId, 9999, false));
	}

	@Override
	protected void sendSpawn(Player player, Player spawned) {
		// Sends only the first of the spawned player's spawn messages.
		server.send(player, ((GlowPlayer) spawned).createSpawnMessage().get(0));
	}

	@Override
	protected void equip(Player player) {
		((GlowPlayer) player).setEquipment(0, new ItemStack(276, 1));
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
		return "1.8";
	}

	@Test
	public void recordsHisSpawnAfterAWorldChange() throws Exception {
		Recording recording = recordFromLogin("Ned");
		Player player = join(connect("Ned"));
		call(new PlayerChangedWorldEvent(player));
		// The world change adds a single SPAWN after the join's two frames.
		assertEquals(asList(PLAYER_LIST, SPAWN, SPAWN), ids(finish(recording).frames));
	}

	@Test
	public void rejectsANameNotSeenAtLogin() {
		Recording recording = new Recording().of("Nobody").to(out);
		// "Nobody" never connected, so start cannot find the player and fails with
		// IllegalArgumentException.
		assertEquals("player not found", assertThrows(IllegalArgumentException.class, recording::start).getMessage());
	}
}
