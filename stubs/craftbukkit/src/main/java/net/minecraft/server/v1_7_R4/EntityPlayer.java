// Stand-in for Minecraft 1.7.10's EntityPlayer: id, profile, place and equipment (slot 0 held, 1 to 4 armour).
package net.minecraft.server.v1_7_R4;

import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Location;

public class EntityPlayer {
    private static int entityCount;
    /**
     * Only players draw ids here; in Minecraft every entity shares one counter.
     */
    private final int id = ++entityCount;
    private final GameProfile profile;
    private final ItemStack[] equipment = new ItemStack[5];
    public PlayerConnection playerConnection;
    public Location location = new Location(0, 64, 0, 0, 0);

    public EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public int getId() {
        return id;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public ItemStack getEquipment(int slot) {
        return equipment[slot];
    }

    public void setEquipment(int slot, ItemStack item) {
        equipment[slot] = item;
    }
}
