// Stand-in for Glowstone's AnimateEntityMessage: an entity's animation, 0 being an arm swing.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class AnimateEntityMessage implements Message {
    public final int id, animation;

    public AnimateEntityMessage(int id, int animation) {
        this.id = id;
        this.animation = animation;
    }
}
