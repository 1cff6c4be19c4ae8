/*
 * Holds the recording tests shared by both servers; each subclass runs them by implementing the
 * abstract hooks (connect, join, send, move, equip, respawn, disconnect) on its own server. A test
 * records into the out buffer, finishes the Recording and reads the bytes back with Replay. It
 * then compares the frames' packet ids, or the metadata, with what its scenario must produce.
 * recordFromLogin binds a recording before the player connects by starting it from
 * EarlyPlayerLoginEvent, while other tests start one by name or by Player. Scheduled work such as
 * the equipment check runs only when tick() is called.
 */
package de.mitefen.bukkit.recording;

import static de.mitefen.bukkit.recording.Replay.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.json.simple.JSONObject;
import org.junit.Test;

/**
 * The jobs both servers offer, played through each server's stand-in: a subclass starts the
 * server, initializes the platform and makes the host's calls.
 */
public abstract class RecordingJobs {
	// Packet ids, the same in 1.7.10 and 1.8.
	protected static final int LOGIN_SUCCESS = 0x02, EQUIPMENT = 0x04, RESPAWN = 0x07, ANIMATION = 0x0B,
			SPAWN = 0x0C, VELOCITY = 0x12, DESTROY = 0x13, MOVE = 0x15, LOOK = 0x16, MOVE_LOOK = 0x17,
			TELEPORT = 0x18, HEAD_ROTATION = 0x19, ATTACH = 0x1B, PLAYER_LIST = 0x38;

	/**
	 * JUnit makes a new instance for each test method, so every test writes into an empty buffer.
	 */
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Returns the server's own client handle, which the tests pass back only to join and received.
	 */
	protected abstract Object connect(String name) throws Exception;

	protected abstract Player join(Object client);

	/**
	 * Each packet the client got is held as bytes with the packet id first; received.get(0)[0] is
	 * LOGIN_SUCCESS.
	 */
	protected abstract List<byte[]> received(Object client);

	/**
	 * Sends the player a PLAY packet that is no concern of the recorder's.
	 */
	protected abstract void sendPacket(Player player);

	/**
	 * When riderId is the player's own entity id, the recording also holds a TELEPORT after the
	 * ATTACH. Any other id is copied as the client got it.
	 */
	protected abstract void sendAttach(Player player, int riderId);

	protected abstract void sendSpawn(Player player, Player spawned);

	/**
	 * Puts an item in slot 0; the recorder notices it only on a later tick().
	 */
	protected abstract void equip(Player player);

	protected abstract void move(Player player, Location to);

	protected abstract void respawn(Player player);

	protected abstract void disconnect(Player player);

	/**
	 * The value this server must write as mcversion in the metadata.
	 */
	protected abstract String mcVersion();

	/**
	 * Records the player from his EarlyPlayerLoginEvent on, as a plugin does.
	 */
	protected Recording recordFromLogin(final String name) {
		// The server name and destination are set now, and the target is set only once the event
		// names this player.
		final Recording recording = new Recording().on("Test").to(out);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onEarlyLogin(EarlyPlayerLoginEvent event) throws IOException {
				// Listeners from earlier tests stay registered on the class's shared server, so
				// each handler checks its own name. This is also why every test here and in the
				// subclasses uses a name no other test uses.
				if (event.getUserName().equals(name)) {
					// Starting inside the handler means recorder() is already set when connect
					// returns, before the join.
					recording.of(event).start();
				}
			}
		}, JavaPlugin.getProvidingPlugin(RecordingJobs.class));
		return recording;
	}

	protected Replay finish(Recording recording) throws Exception {
		// finish writes the zip into out, and Replay parses it back into entries, frames and
		// metadata.
		recording.finish();
		return new Replay(out.toByteArray());
	}

	protected static void call(Event event) {
		Bukkit.getPluginManager().callEvent(event);
	}

	protected static void tick() {
		// Runs due scheduler tasks once; the equipment check is such a task.
		Bukkit.getScheduler().tick();
	}

	@Test
	public void recordsFromTheEarlyLoginEvent() throws Exception {
		Recording recording = recordFromLogin("Ann");
		Object client = connect("Ann");
		// The event named him at his login start, before his join.
		assertNotNull(recording.recorder());
		join(client);
		// A recording started at login start holds a player list packet and then a spawn packet
		// once the join is done.
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(finish(recording).frames));
	}

	@Test
	public void recordsByTheNameSeenAtLogin() throws Exception {
		Object client = connect("Ben");
		Recording recording = new Recording().of("Ben").to(out);
		recording.start();
		// A second start on the same recording is refused with this message.
		IllegalStateException again = assertThrows(IllegalStateException.class, recording::start);
		assertEquals("Already recording. Call .recorder() to get the recorder.", again.getMessage());
		join(client);
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(finish(recording).frames));
	}

	@Test
	public void recordsAPlayerAlreadyInGame() throws Exception {
		Player player = join(connect("Cid"));
		// Started after the join, so no player list or spawn frames come first. The tick then
		// yields EQUIPMENT, and the respawn yields DESTROY, RESPAWN, SPAWN and EQUIPMENT again.
		Recording recording = new Recording().of(player).to(out);
		recording.start();
		equip(player);
		tick();
		respawn(player);
		Replay replay = finish(recording);
		assertEquals(asList(EQUIPMENT, DESTROY, RESPAWN, SPAWN, EQUIPMENT), ids(replay.frames));
		// json-simple parses whole numbers as Long, hence the cast.
		assertEquals((long) player.getEntityId(), replay.metaData.get("selfId"));
	}

	@Test
	public void recordsEachPlayPacketWhichTheClientStillGets() throws Exception {
		Recording recording = recordFromLogin("Dan");
		Object client = connect("Dan");
		Player player = join(client);
		sendPacket(player);
		sendAttach(player, 9999);
		List<byte[]> frames = finish(recording).frames;
		List<byte[]> received = received(client);
		// The client got three packets: login success and the two sent packets. The recording
		// holds the join's two frames plus those same two packets byte for byte, including the
		// attach with rider 9999, left unchanged.
		assertEquals(3, received.size());
		assertEquals(LOGIN_SUCCESS, received.get(0)[0]);
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(frames.subList(0, 2)));
		assertEquals(4, frames.size());
		assertArrayEquals(received.get(1), frames.get(2));
		assertArrayEquals(received.get(2), frames.get(3));
	}

	@Test
	public void recordsMovesAsRelativeMovesLooksAndTeleports() throws Exception {
		Recording recording = recordFromLogin("Eve");
		final Player player = join(connect("Eve"));
		move(player, new Location(1, 64, 0, 0, 0));
		move(player, new Location(1, 64, 1, 90, 0));
		move(player, new Location(1, 64, 1, 180, 0));
		// Nine blocks are more than a byte of 1/32 blocks holds.
		move(player, new Location(10, 64, 1, 180, 0));
		// A move that another plugin cancels is not recorded.
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onMove(PlayerMoveEvent event) {
				event.setCancelled(event.getPlayer() == player);
			}
		}, JavaPlugin.getProvidingPlugin(RecordingJobs.class));
		move(player, new Location(11, 64, 1, 180, 0));
		List<byte[]> frames = finish(recording).frames;
		// The first three moves give MOVE for x + 1, then MOVE_LOOK with HEAD_ROTATION for z + 1
		// plus a turn, then LOOK with HEAD_ROTATION for a turn alone. The nine-block step gives
		// TELEPORT, and the cancelled move gives no frame.
		assertEquals(asList(PLAYER_LIST, SPAWN, MOVE, MOVE_LOOK, HEAD_ROTATION, LOOK, HEAD_ROTATION, TELEPORT),
				ids(frames));
		// A quarter turn is 64 of 256 steps.
		assertEquals(64, frames.get(4)[frames.get(4).length - 1]);
	}

	@Test
	public void recordsVelocitySwingEquipmentRespawnAndAttach() throws Exception {
		Recording recording = recordFromLogin("Fay");
		Player player = join(connect("Fay"));
		call(new PlayerVelocityEvent(player, new Vector(0, 0.5, 0)));
		call(new PlayerAnimationEvent(player));
		equip(player);
		// The first tick reports the new item and the second finds no change, so only one
		// EQUIPMENT comes before the respawn.
		tick();
		tick();
		respawn(player);
		// Attaching to his own entity id is recorded as ATTACH followed by TELEPORT.
		sendAttach(player, player.getEntityId());
		List<byte[]> frames = finish(recording).frames;
		assertEquals(asList(PLAYER_LIST, SPAWN, VELOCITY, ANIMATION, EQUIPMENT, DESTROY, RESPAWN, SPAWN, EQUIPMENT,
				ATTACH, TELEPORT), ids(frames));
		// The animation is an arm swing.
		assertEquals(0, frames.get(3)[frames.get(3).length - 1]);
	}

	@Test
	public void ignoresOtherPlayersEvents() throws Exception {
		Recording recording = recordFromLogin("Gus");
		join(connect("Gus"));
		// Hal is in game during Gus's recording, yet none of Hal's moves, velocity, swing, respawn
		// or equipment may reach Gus's frames.
		Player other = join(connect("Hal"));
		move(other, new Location(1, 64, 0, 90, 0));
		call(new PlayerVelocityEvent(other, new Vector(0, 0.5, 0)));
		call(new PlayerAnimationEvent(other));
		respawn(other);
		equip(other);
		tick();
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(finish(recording).frames));
	}

	@Test
	public void stopEndsTheFramesButNotTheConnection() throws Exception {
		Recording recording = recordFromLogin("Ida");
		Object client = connect("Ida");
		Player player = join(client);
		Recorder recorder = recording.recorder();
		recorder.stopRecording();
		assertFalse(recorder.isRecording());
		// The length is read twice across a 5 ms sleep to show it no longer grows after
		// stopRecording.
		long length = recorder.getLength();
		Thread.sleep(5);
		assertEquals(length, recorder.getLength());
		sendPacket(player);
		move(player, new Location(1, 64, 0, 0, 0));
		List<byte[]> frames = finish(recording).frames;
		sendPacket(player);
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(frames));
		// Packets and moves after the stop add no frames, yet the client still receives: login
		// success plus the packets sent before and after finish make three.
		assertEquals(3, received(client).size());
	}

	@Test
	public void finishWritesTheMetaData() throws Exception {
		long before = System.currentTimeMillis();
		Recording recording = recordFromLogin("Jan");
		Player player = join(connect("Jan"));
		// Kim's spawn, sent to Jan, puts Kim's UUID into players next to Jan's own.
		sendSpawn(player, join(connect("Kim")));
		// Stopping before finish fixes the length that duration must equal.
		recording.recorder().stopRecording();
		Replay replay = finish(recording);
		JSONObject metaData = replay.metaData;
		assertEquals(asList("recording.tmcpr", "metaData.json"), replay.entries);
		assertEquals(false, metaData.get("singleplayer"));
		assertEquals("Test", metaData.get("serverName"));
		assertEquals(recording.recorder().getLength(), metaData.get("duration"));
		long date = (Long) metaData.get("date");
		assertTrue(before <= date && date <= System.currentTimeMillis());
		assertEquals("MCPR", metaData.get("fileFormat"));
		assertEquals(1L, metaData.get("fileFormatVersion"));
		assertEquals((long) player.getEntityId(), metaData.get("selfId"));
		// Compared as sets, since the order of players is not fixed.
		assertEquals(new HashSet<Object>(asList(uuid("Jan"), uuid("Kim"))),
				new HashSet<Object>((List<?>) metaData.get("players")));
		assertEquals(mcVersion(), metaData.get("mcversion"));
	}

	@Test
	public void disconnectEndsTheListenersAndTheEquipmentTask() throws Exception {
		Recording recording = recordFromLogin("Lea");
		Player player = join(connect("Lea"));
		// After the disconnect, that player's equipment change and swing must add nothing, so no
		// monitor task or listener may still act for him.
		disconnect(player);
		equip(player);
		tick();
		call(new PlayerAnimationEvent(player));
		assertEquals(asList(PLAYER_LIST, SPAWN), ids(finish(recording).frames));
	}

	/**
	 * The UUID of an offline-mode player.
	 */
	private static String uuid(String name) throws IOException {
		// Offline-mode players get the name-based UUID of "OfflinePlayer:" followed by the name in
		// UTF-8.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes("UTF-8")).toString();
	}
}
