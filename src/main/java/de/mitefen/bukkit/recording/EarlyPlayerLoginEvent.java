/*
 * A Bukkit event carrying a user name and a platform-level connection handle for a player who is
 * logging in. Recording.of(event) reads the package-private handle to target the recording.
 */
package de.mitefen.bukkit.recording;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EarlyPlayerLoginEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }

	private final String userName;
	private final Object handle;

	public EarlyPlayerLoginEvent(String userName, Object handle) {
		// Passing true marks the event as asynchronous in Bukkit, so handlers must not assume they
		// run on the main thread.
		super(true);
		this.userName = userName;
		this.handle = handle;
	}

	public String getUserName() {
		return userName;
	}

	Object getHandle() {
		return handle;
	}
}
