// Stand-in for Glowstone's DestroyEntitiesMessage: entities that leave the client's view.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

import java.util.List;

public final class DestroyEntitiesMessage implements Message {
    public final List<Integer> ids;

    public DestroyEntitiesMessage(List<Integer> ids) {
        this.ids = ids;
    }
}
