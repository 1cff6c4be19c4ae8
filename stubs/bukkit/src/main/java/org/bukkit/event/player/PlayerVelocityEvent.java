// Stand-in for Bukkit's PlayerVelocityEvent: the player is pushed.
package org.bukkit.event.player;

import org.bukkit.util.Vector;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Bukkit's is cancellable and its velocity settable; here neither is.
 */
public class PlayerVelocityEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Vector velocity;

    public PlayerVelocityEvent(Player player, Vector velocity) {
        super(player);
        this.velocity = velocity;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
