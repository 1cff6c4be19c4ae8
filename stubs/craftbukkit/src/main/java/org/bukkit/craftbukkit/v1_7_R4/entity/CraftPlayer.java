// Stand-in for CraftBukkit 1.7.10's CraftPlayer: the Bukkit face of an EntityPlayer.
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    private final EntityPlayer entity;

    public CraftPlayer(EntityPlayer entity) {
        this.entity = entity;
    }

    public EntityPlayer getHandle() {
        return entity;
    }

    @Override
    public int getEntityId() {
        return entity.getId();
    }

    @Override
    public Location getLocation() {
        // Hands out the entity's own Location, where CraftBukkit builds a new one from the
        // entity's coordinates on each call.
        return entity.location;
    }

    @Override
    public String getName() {
        return entity.getProfile().getName();
    }
}
