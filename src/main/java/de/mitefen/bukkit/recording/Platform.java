package de.mitefen.bukkit.recording;

public interface Platform {

	/**
	 * This is the message for the state check a platform makes when create() runs before init().
	 */
	static final String NOT_INITIALIZED = "Platform not initialized. Initialize after Bukkit startup by calling Platforms.get().init()";

	/**
	 * Called after Bukkit is fully enabled.
	 */
	void init();

	/**
	 * Returns whether this is the current platform.
	 * 
	 * @return whether this is the current platform
	 */
	boolean isCurrent();

	/**
	 * Installs a recorder as specified in the {@link Recording}.
	 * 
	 * @param recording
	 * @return the recorder to be used by the {@link Recording}
	 */
	Recorder create(Recording recording);

}
