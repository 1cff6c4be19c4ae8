// Stand-in for Glowstone's EntityTeleportMessage: an entity's place in 1/32 block and its facing.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class EntityTeleportMessage implements Message {
    public final int id, x, y, z, rotation, pitch;

    public EntityTeleportMessage(int id, int x, int y, int z, int rotation, int pitch) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.rotation = rotation;
        this.pitch = pitch;
    }
}
