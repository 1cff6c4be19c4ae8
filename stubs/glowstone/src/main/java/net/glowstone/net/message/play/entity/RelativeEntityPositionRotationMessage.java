// Stand-in for Glowstone's RelativeEntityPositionRotationMessage: an entity's move and turn.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class RelativeEntityPositionRotationMessage implements Message {
    /**
     * No onGround flag here, unlike Glowstone's message.
     */
    public final int id, deltaX, deltaY, deltaZ, rotation, pitch;

    public RelativeEntityPositionRotationMessage(int id, int deltaX, int deltaY, int deltaZ, int rotation, int pitch) {
        this.id = id;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.rotation = rotation;
        this.pitch = pitch;
    }
}
