// Stand-in for Bukkit's PlayerAnimationEvent: the player swung his arm.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Not cancellable here, unlike Bukkit's, which implements Cancellable.
 */
public class PlayerAnimationEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerAnimationEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
