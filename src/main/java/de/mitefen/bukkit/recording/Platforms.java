/*
 * Chooses the Platform for the running server once, when the class loads. ServiceLoader yields
 * each registered implementation, and the first one whose isCurrent() returns true is kept. get()
 * then hands out that shared instance, which still needs init() before create().
 */
package de.mitefen.bukkit.recording;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.bukkit.Bukkit;

/**
 * Kind of a factory which instantiates the {@link Platform} for the current environment.
 */
public class Platforms {

	private static final Platform INSTANCE;

	static {
		ServiceLoader<Platform> loader = ServiceLoader.load(Platform.class,
				Platforms.class.getClassLoader());
		Iterator<Platform> iterator = loader.iterator();
		Platform active = null;
		while (iterator.hasNext()) {
			Platform platform = iterator.next();
			if (platform.isCurrent()) {
				System.out.println("Found active platform: " + platform);
				active = platform;
				break;
			}
		}
		INSTANCE = active;
		// A missing platform is only logged at this point. The failure appears as an exception at
		// the first get().
		if (INSTANCE == null) {
			System.err.println("BukkitRecording does not support this platform (" + Bukkit.getName()
					+ ").");
		}
	}

	public static Platform get() {
		if (INSTANCE == null) {
			throw new UnsupportedOperationException("Platform not supported.");
		}
		return INSTANCE;
	}
}
