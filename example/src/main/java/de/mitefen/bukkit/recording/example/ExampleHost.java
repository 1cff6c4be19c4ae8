/*
 * Drives RecordingPlugin through a scripted session on one of two servers picked by the first
 * argument: "craftbukkit" gives a CraftServer, and any other value gives a GlowServer. For each
 * name in turn, a player connects, joins, moves three blocks along x, fires a swing event and
 * disconnects, and the disconnect makes the plugin finish that player's file. Only after every
 * player has left does it open each <name>.mcpr as a zip. It then prints the entry names, the
 * number of frames in recording.tmcpr and the text of metaData.json.
 */
package de.mitefen.bukkit.recording.example;

import static java.util.Arrays.asList;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.glowstone.GlowServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAnimationEvent;

/**
 * Plays the host of RecordingPlugin on the stand-in server named by the argument, craftbukkit or
 * glowstone: two players connect, join, walk a few blocks, swing and quit. Then it prints what
 * each recording holds.
 */
public final class ExampleHost {
	private static final List<String> NAMES = asList("Alice", "Bob");

	public static void main(String[] args) throws Exception {
		if (args[0].equals("craftbukkit")) {
			CraftServer server = new CraftServer();
			// The plugin is enabled only after the server object exists, so Platforms.get() inside
			// onEnable finds that server.
			new RecordingPlugin().onEnable();
			for (String name : NAMES) {
				Player player = server.join(server.connect(name));
				walkAndSwing(player, server::move);
				server.disconnect(player);
			}
		} else {
			GlowServer server = new GlowServer();
			new RecordingPlugin().onEnable();
			for (String name : NAMES) {
				Player player = server.join(server.connect(name));
				walkAndSwing(player, server::move);
				server.disconnect(player);
			}
		}
		for (String name : NAMES) {
			print(name + ".mcpr");
		}
	}

	private static void walkAndSwing(Player player, BiConsumer<Player, Location> move) {
		for (int step = 1; step <= 3; step++) {
			// Moves the player to x = 1, 2, 3 at height 64, facing yaw 0 and pitch 0, so each call
			// is a one-block step.
			move.accept(player, new Location(step, 64, 0, 0, 0));
		}
		Bukkit.getPluginManager().callEvent(new PlayerAnimationEvent(player));
	}

	private static void print(String file) throws Exception {
		try (ZipFile zip = new ZipFile(file)) {
			System.out.println(file + ":");
			for (ZipEntry entry : Collections.list(zip.entries())) {
				System.out.println("  entry " + entry.getName());
			}
			// Each frame in recording.tmcpr is a big-endian int time, an int length and then that
			// many bytes. The loop skips the payload by moving the position, so a 10-byte packet
			// takes 18 bytes.
			ByteBuffer frames = ByteBuffer.wrap(ByteStreams.toByteArray(zip.getInputStream(zip.getEntry("recording.tmcpr"))));
			int count = 0;
			for (; frames.hasRemaining(); count++) {
				frames.getInt(); // time
				int length = frames.getInt();
				frames.position(frames.position() + length);
			}
			System.out.println("  frames " + count);
			System.out.println("  " + new String(ByteStreams.toByteArray(zip.getInputStream(zip.getEntry("metaData.json"))), Charsets.UTF_8));
		}
	}
}
