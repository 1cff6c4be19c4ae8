// Stand-in for Glowstone's EntityVelocityMessage: an entity's velocity in 1/8000 block a tick.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

import org.bukkit.util.Vector;

public final class EntityVelocityMessage implements Message {
    public final int id, velocityX, velocityY, velocityZ;

    public EntityVelocityMessage(int id, Vector velocity) {
        this.id = id;
        this.velocityX = (int) (velocity.getX() * 8000);
        this.velocityY = (int) (velocity.getY() * 8000);
        this.velocityZ = (int) (velocity.getZ() * 8000);
    }
}
