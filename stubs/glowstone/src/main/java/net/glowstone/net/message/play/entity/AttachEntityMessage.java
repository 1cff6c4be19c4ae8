// Stand-in for Glowstone's AttachEntityMessage: a rider on a vehicle, or a leash.
package net.glowstone.net.message.play.entity;

import com.flowpowered.networking.Message;

public final class AttachEntityMessage implements Message {
    public final int id, vehicle;
    public final boolean leash;

    public AttachEntityMessage(int id, int vehicle, boolean leash) {
        this.id = id;
        this.vehicle = vehicle;
        this.leash = leash;
    }

    public int getId() {
        return id;
    }
}
