/*
 * Sets up Glowstone support once by swapping the server's session map for SessionMapHook, which
 * hooks every later connection, then builds a GlowRecorder for each recording.
 */
package de.mitefen.bukkit.recording.glowstone;

import com.google.common.base.Preconditions;

import de.mitefen.bukkit.recording.Platform;
import de.mitefen.bukkit.recording.Recorder;
import de.mitefen.bukkit.recording.Recording;

import net.glowstone.GlowServer;

import org.bukkit.Bukkit;

public class GlowPlatform implements Platform {
    private boolean initialized;

    @Override
    public void init() {
        // Repeated calls do nothing, so the map is replaced only once.
        if (initialized) return;

        GlowServer server = (GlowServer) Bukkit.getServer();
        GlowReflection.setSessions(server.getSessionRegistry(), new SessionMapHook());

        initialized = true;
    }

    @Override
    public boolean isCurrent() {
        return Bukkit.getServer().getClass().getName().endsWith("GlowServer");
    }

    @Override
    public Recorder create(Recording recording) {
        Preconditions.checkState(initialized, NOT_INITIALIZED);
        // A recording gets at most one recorder.
        Preconditions.checkState(recording.recorder() == null, "Already installed");
        return new GlowRecorder(recording);
    }
}
