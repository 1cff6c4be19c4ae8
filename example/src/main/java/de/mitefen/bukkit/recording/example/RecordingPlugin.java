/*
 * Starts a Recording into <name>.mcpr in the working directory as soon as EarlyPlayerLoginEvent
 * names a player. When a player of that name quits, it stops and finishes that recording. The map
 * keyed by user name carries each recording from the login handler to the quit handler, and it is
 * a ConcurrentHashMap because the two handlers may run on different threads.
 */
package de.mitefen.bukkit.recording.example;

import de.mitefen.bukkit.recording.EarlyPlayerLoginEvent;
import de.mitefen.bukkit.recording.Platforms;
import de.mitefen.bukkit.recording.Recording;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Records each player from his login on into &lt;name&gt;.mcpr, and finishes the file when he quits.
 */
public class RecordingPlugin extends JavaPlugin implements Listener {
	private final Map<String, Recording> recordings = new ConcurrentHashMap<String, Recording>();

	@Override
	public void onEnable() {
		// The platform must be initialized before any recording starts; until then, start fails
		// with Platform.NOT_INITIALIZED, as the platform tests show.
		Platforms.get().init();
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onEarlyPlayerLogin(EarlyPlayerLoginEvent event) throws IOException {
		Recording recording = new Recording().of(event).to(new FileOutputStream(event.getUserName() + ".mcpr"));
		recording.start();
		recordings.put(event.getUserName(), recording);
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) throws IOException {
		// Removing the entry means a second quit of the same name, or the quit of a player never
		// recorded, finds null and does nothing.
		Recording recording = recordings.remove(event.getPlayer().getName());
		if (recording != null) {
			// Stopping first fixes the recorder's length, and the metadata duration written by
			// finish equals that length.
			recording.recorder().stopRecording();
			recording.finish();
		}
	}
}
