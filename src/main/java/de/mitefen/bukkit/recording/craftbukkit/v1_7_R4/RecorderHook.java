/*
 * Lets EventHooks reach the recorder and add packets to its recording.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import java.io.IOException;

import net.minecraft.server.v1_7_R4.Packet;

public interface RecorderHook {
    CraftRecorder getRecorder();

    void writeMessage(Packet packet) throws IOException;
}
