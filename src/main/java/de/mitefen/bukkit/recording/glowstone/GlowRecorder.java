/*
 * Attaches a recording to one session, found from a session, a player or a username, by placing
 * RecorderHook in the session's channel pipeline. It keeps the start and end times and, through
 * Unsafe, the player's entity id and the UUIDs of every player spawned in the recording.
 */
package de.mitefen.bukkit.recording.glowstone;

import de.mitefen.bukkit.recording.Recorder;
import de.mitefen.bukkit.recording.Recording;

import io.netty.channel.ChannelPipeline;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.glowstone.entity.GlowPlayer;
import net.glowstone.net.GlowSession;

public class GlowRecorder implements Recorder {
    private final Unsafe unsafe = new Unsafe();

    private final Recording recording;
    private final long startTime;
    private Set<UUID> allUUIDs = new HashSet<UUID>();
    private GlowSession session;
    private RecorderHook hook;
    /**
     * -1 marks a running recording; stopRecording sets the real end time.
     */
    private long endTime = -1;

    public GlowRecorder(Recording recording) {
        this.recording = recording;
        this.startTime = System.currentTimeMillis();
        // Only these three handle types are accepted; anything else fails the constructor.
        Object handle = recording.of();
        if (handle instanceof GlowSession) {
            install((GlowSession) handle);
        } else if (handle instanceof GlowPlayer) {
            install((GlowPlayer) handle);
        } else if (handle instanceof String) {
            install((String) handle);
        } else {
            throw new IllegalArgumentException("Cannot hook " + handle);
        }
    }

    private void install(GlowPlayer player) {
        install(player.getSession());
        // The player has joined already, so EventHooks' join handler will not start his equipment
        // task.
        hook.getEventHooks().init();
    }

    private void install(String playerName) {
        // The name must have passed EarlyLoginChannelHandler already and its session must still be
        // held somewhere, or this throws.
        GlowSession session = EarlyLoginChannelHandler.sessions.get(playerName);
        if (session == null) {
            throw new IllegalArgumentException("player not found");
        }
        install(session);
    }

    private void install(GlowSession session) {
        this.session = session;
        ChannelPipeline pipeline = session.getChannel().pipeline();
        // Inserted right after "codecs", so outbound messages reach the hook before they are
        // encoded.
        hook = new RecorderHook(this, session);
        pipeline.addAfter("codecs", "recorder_hook", hook);
    }

    @Override
    public Recording getRecording() {
        return recording;
    }

    @Override
    public boolean isRecording() {
        return endTime == -1;
    }

    @Override
    public void stopRecording() {
        endTime = System.currentTimeMillis();
    }

    @Override
    public long getLength() {
        // Example: started at 1000 ms and stopped at 4500 ms gives 3500 however late it is asked;
        // while running it grows with the clock.
        return (isRecording() ? System.currentTimeMillis() : endTime) - startTime;
    }

    @Override
    public Recorder.Unsafe unsafe() {
        return unsafe;
    }

    private class Unsafe implements Recorder.Unsafe {
        @Override
        public int getSelfId() {
            GlowPlayer player = session.getPlayer();
            // Zero while the session has no player yet, as when recording began at login.
            return player == null ? 0 : player.getEntityId();
        }

        @Override
        public Set<UUID> getAllPlayers() {
            // The live set that RecorderHook fills from spawn player messages, not a copy.
            return allUUIDs;
        }

        @Override
        public String getMcVersion() {
            return "1.8";
        }
    }
}
