// Stand-in for Bukkit's Location: a position and the way it faces.
package org.bukkit;

public class Location {
    private final double x, y, z;
    private final float yaw, pitch;

    /**
     * Unlike Bukkit's Location, this one takes no World first.
     */
    public Location(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
