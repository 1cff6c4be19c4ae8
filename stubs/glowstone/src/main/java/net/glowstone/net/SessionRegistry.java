// Stand-in for Glowstone's SessionRegistry: the sessions of the connected clients.
package net.glowstone.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry {
    private final Map<GlowSession, Boolean> sessions = new ConcurrentHashMap<GlowSession, Boolean>();

    void add(GlowSession session) {
        sessions.put(session, true);
    }

    void remove(GlowSession session) {
        sessions.remove(session);
    }
}
