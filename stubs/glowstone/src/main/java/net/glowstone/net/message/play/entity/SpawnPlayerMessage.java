// Stand-in for Glowstone's SpawnPlayerMessage: a player entity coming into view.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

import java.util.UUID;

public final class SpawnPlayerMessage implements Message {
    /**
     * No held item or metadata, which Glowstone's message also carries.
     */
    public final int id, x, y, z, rotation, pitch;
    private final UUID uuid;

    public SpawnPlayerMessage(int id, UUID uuid, int x, int y, int z, int rotation, int pitch) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.rotation = rotation;
        this.pitch = pitch;
    }

    public UUID getUuid() {
        return uuid;
    }
}
