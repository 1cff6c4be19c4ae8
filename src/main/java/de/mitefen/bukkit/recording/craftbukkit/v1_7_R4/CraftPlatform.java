/*
 * Platform for CraftBukkit v1_7_R4, recognised by the server's class name. init() installs
 * ChannelInitializer at most once. create() refuses to build a CraftRecorder until init() has run,
 * and also refuses if the Recording already has a recorder.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import com.google.common.base.Preconditions;

import de.mitefen.bukkit.recording.Platform;
import de.mitefen.bukkit.recording.Recorder;
import de.mitefen.bukkit.recording.Recording;

import org.bukkit.Bukkit;

public class CraftPlatform implements Platform {

	private boolean initialized;

	@Override
	public void init() {
		if (initialized) {
			return;
		}
		ChannelInitializer.setup();
		initialized = true;
	}

	@Override
	public boolean isCurrent() {
		return Bukkit.getServer().getClass().getName().equals("org.bukkit.craftbukkit.v1_7_R4.CraftServer");
	}

	@Override
	public Recorder create(Recording recording) {
		Preconditions.checkState(initialized, NOT_INITIALIZED);
		Preconditions.checkState(recording.recorder() == null, "Already installed");
		return new CraftRecorder(recording);
	}
}
