// Stand-in for Glowstone's Position: a location as 1.8 sends it, in 1/32 block and 256 steps a turn.
package net.glowstone.util;

import org.bukkit.Location;

public final class Position {
    private Position() {
    }

    public static int getIntX(Location loc) {
        return (int) (loc.getX() * 32);
    }

    public static int getIntY(Location loc) {
        return (int) (loc.getY() * 32);
    }

    public static int getIntZ(Location loc) {
        return (int) (loc.getZ() * 32);
    }

    public static int getIntYaw(Location loc) {
        return (int) (loc.getYaw() % 360 / 360 * 256);
    }

    public static int getIntPitch(Location loc) {
        return (int) (loc.getPitch() % 360 / 360 * 256);
    }
}
