/*
 * Handle to a running recording: it can stop the recording and report its length, and Unsafe
 * exposes the metadata that Recording.finish() writes.
 */
package de.mitefen.bukkit.recording;

import java.util.Set;
import java.util.UUID;

public interface Recorder {

	Recording getRecording();

	boolean isRecording();

	void stopRecording();
	
	long getLength();

	Unsafe unsafe();

	interface Unsafe {

		int getSelfId();

		Set<UUID> getAllPlayers();
		
		String getMcVersion();

	}
}
