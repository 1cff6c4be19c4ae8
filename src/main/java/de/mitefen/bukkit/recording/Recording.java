package de.mitefen.bukkit.recording;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class allows you to set all parameters of how to do the recording and then starting it.
 * All methods which set parameters return the instance of the {@link Recording} itself so calls
 * can be chained:
 * 
 * <pre>
 * {@code
 * Recorder recorder = new Recording()
 *     .of(myPlayer)
 *     .on("myServerName")
 *     .to(myOutputStream)
 *     .start()
 * }
 * </pre>
 */
public final class Recording {

	private Object playerHandle;
	private Recorder recorder;
	private long startTime;
	private String serverName = Bukkit.getServerName();
	private ZipOutputStream to;

	/**
	 * Sets a low level object to be used for hooking.
	 * 
	 * @param handle the handle as it's used by the current {@link Platform}
	 * @return this
	 */
	private Recording of(Object handle) {
		// This is private, so callers can only pass a Player, a player name or a login event's
		// handle.
		Validate.notNull(handle, "handle");
		this.playerHandle = handle;
		return this;
	}

	/**
	 * Sets a {@link Player} as target for hooking.
	 * 
	 * @param player the player
	 * @return this
	 */
	public Recording of(Player player) {
		Validate.notNull(player, "player");
		of((Object) player);
		return this;
	}

	/**
	 * Sets a playerName as target for hooking.
	 * 
	 * @param playerName the name of the player
	 * @return this
	 */
	public Recording of(String playerName) {
		Validate.notNull(playerName, "playerName");
		of((Object) playerName);
		return this;
	}

	/**
	 * Sets the player of an {@link EarlyPlayerLoginEvent} as target for hooking.
	 * Use this method the see who is currently logging in and may be a new player:
	 * 
	 * <pre>
	 * {@code
	 * @EventHandler
	 * public void onEarlyPlayerLogin(EarlyPlayerLoginEvent event) {
	 * 	 Bukkit.getLogger().info(event.getUserName() + " is trying to login.");
	 * 	 new Recording().of(event).start();
	 * }
	 * }
	 * </pre>
	 * 
	 * This method does *not* work for existing players, use
	 * {@link #of(org.bukkit.entity.Player) of(Player)} instead.
	 * 
	 * @param event
	 * @return this
	 * @see EarlyPlayerLoginEvent
	 */
	public Recording of(EarlyPlayerLoginEvent event) {
		Validate.notNull(event, "event");
		of(event.getHandle());
		return this;
	}

	/**
	 * Sets the server name to be saved in the metaData.json.
	 * 
	 * @param serverName a server name
	 * @return this
	 */
	public Recording on(String serverName) {
		Validate.notNull(serverName, "serverName");
		this.serverName = serverName;
		return this;
	}

	/**
	 * Sets the {@link OutputStream} where the recording should be saved to.
	 * 
	 * @param to
	 * @return this
	 */
	public Recording to(OutputStream to) {
		// An existing ZipOutputStream is written to directly; any other stream is wrapped, and
		// finish() closes the wrapper together with the given stream.
		if (to instanceof ZipOutputStream) {
			this.to = (ZipOutputStream) to;
		} else {
			this.to = new ZipOutputStream(to);
		}
		return this;
	}

	/**
	 * Starts the recording.
	 * 
	 * @return a {@link Recorder}
	 * @throws IOException
	 */
	public Recorder start() throws IOException {
		Preconditions.checkState(recorder == null,
				"Already recording. Call .recorder() to get the recorder.");
		Preconditions.checkState(playerHandle != null, "No target set. Call .of(Object) missing.");
		Preconditions.checkState(to != null, "No destination set. Call .to(OutputStream) missing.");
		// The packet entry is opened before the hook is installed, so anything written through
		// to() lands in it.
		to.putNextEntry(new ZipEntry("recording.tmcpr"));
		startTime = System.currentTimeMillis();
		return recorder = Platforms.get().create(this);
	}

	/**
	 * Returns the recorder which has been created by the call to {@link #start()}.
	 * 
	 * @return the previously created recorder
	 */
	public Recorder recorder() {
		return recorder;
	}

	/**
	 * Returns the object which will be used for hooking.
	 * 
	 * @return the set object
	 */
	public Object of() {
		return playerHandle;
	}

	/**
	 * Returns the {@link OutputStream} where the recording will be saved to.
	 * 
	 * @return the set {@link OutputStream}
	 */
	public OutputStream to() {
		return to;
	}

	/**
	 * Finishes the recording. Make sure to call this, otherwise your {@link OutputStream} will
	 * usually not be flushed.
	 * 
	 * @throws IOException
	 */
	public void finish() throws IOException {
		// finish() does not stop the recorder; if stopRecording() was not called first, the
		// duration below is taken at this moment.
		Preconditions.checkState(recorder != null, "Not recording.");
		to.closeEntry();

		JSONObject metaData = new JSONObject();
		metaData.put("singleplayer", false); // well, we are actually recording multiplayer editions
		metaData.put("serverName", serverName);
		// Both duration and date are in milliseconds, and date is the moment start() ran.
		metaData.put("duration", recorder.getLength());
		metaData.put("date", startTime);
		metaData.put("fileFormat", "MCPR");
		metaData.put("fileFormatVersion", 1);
		metaData.put("generator", "BukkitRecording v0.1 on "
				+ Bukkit.getName() + " " + Bukkit.getVersion());

		Recorder.Unsafe unsafe = recorder.unsafe();

		Set<UUID> uuids = unsafe.getAllPlayers();
		JSONArray uuidArray = new JSONArray();
		for (UUID uuid : uuids) {
			uuidArray.add(uuid.toString());
		}
		// selfId stays -1 if the platform never learned the recorded player's entity id.
		metaData.put("selfId", unsafe.getSelfId());
		metaData.put("players", uuidArray);
		metaData.put("mcversion", unsafe.getMcVersion());

		// Metadata goes in a second entry after the packet entry is closed, and close() then
		// writes the zip directory.
		to.putNextEntry(new ZipEntry("metaData.json"));
		to.write(metaData.toString().getBytes());
		to.closeEntry();
		to.close();
	}
}
