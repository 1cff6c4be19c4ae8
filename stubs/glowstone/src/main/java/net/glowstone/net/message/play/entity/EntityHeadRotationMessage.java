// Stand-in for Glowstone's EntityHeadRotationMessage: where an entity's head points, in 256 steps a turn.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class EntityHeadRotationMessage implements Message {
    public final int id, rotation;

    public EntityHeadRotationMessage(int id, int rotation) {
        this.id = id;
        this.rotation = rotation;
    }
}
