// Stand-in for Glowstone's EntityRotationMessage: an entity's turn.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class EntityRotationMessage implements Message {
    /**
     * No onGround flag here, unlike Glowstone's message.
     */
    public final int id, rotation, pitch;

    public EntityRotationMessage(int id, int rotation, int pitch) {
        this.id = id;
        this.rotation = rotation;
        this.pitch = pitch;
    }
}
