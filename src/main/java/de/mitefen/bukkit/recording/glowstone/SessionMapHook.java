/*
 * Adds an EarlyLoginChannelHandler ahead of a session's "handler" whenever the server puts that
 * session into this map, then stores it as usual.
 */
package de.mitefen.bukkit.recording.glowstone;

import java.util.concurrent.ConcurrentHashMap;

import net.glowstone.net.GlowSession;

public class SessionMapHook extends ConcurrentHashMap<GlowSession,Boolean> {
    @Override
    public Boolean put(GlowSession session, Boolean value) {
        session.getChannel().pipeline().addBefore("handler", "early_login_event", new EarlyLoginChannelHandler(session));
        return super.put(session, value);
    }
}
