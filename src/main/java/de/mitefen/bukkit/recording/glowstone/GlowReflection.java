/*
 * Reads or replaces the Map-typed field of a SessionRegistry through the shared Reflection
 * helpers; GlowPlatform uses setSessions to put SessionMapHook in place, although the field is
 * final.
 */
package de.mitefen.bukkit.recording.glowstone;

import de.mitefen.bukkit.recording.Reflection;

import java.util.Map;

import net.glowstone.net.GlowSession;
import net.glowstone.net.SessionRegistry;

public class GlowReflection extends Reflection {

    public static Map<GlowSession, Boolean> getSessions(SessionRegistry obj) {
        return get(Map.class, SessionRegistry.class, obj);
    }

    public static void setSessions(SessionRegistry obj, Map<GlowSession, Boolean> value) {
        setFinal(Map.class, SessionRegistry.class, obj, value);
    }
}
