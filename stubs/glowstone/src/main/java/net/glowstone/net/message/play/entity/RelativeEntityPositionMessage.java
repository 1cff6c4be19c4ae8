// Stand-in for Glowstone's RelativeEntityPositionMessage: an entity's move in 1/32 block.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class RelativeEntityPositionMessage implements Message {
    /**
     * No onGround flag here, unlike Glowstone's message.
     */
    public final int id, deltaX, deltaY, deltaZ;

    public RelativeEntityPositionMessage(int id, int deltaX, int deltaY, int deltaZ) {
        this.id = id;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
    }
}
