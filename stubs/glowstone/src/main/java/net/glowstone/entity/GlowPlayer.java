// Stand-in for Glowstone's GlowPlayer: a logged-in player, with his place and equipment (slot 0 held, 1 to 4 armour).
package net.glowstone.entity;

import com.flowpowered.networking.Message;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.glowstone.net.GlowSession;
import net.glowstone.net.message.play.entity.SpawnPlayerMessage;
import net.glowstone.net.message.play.game.UserListItemMessage;
import net.glowstone.util.Position;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GlowPlayer implements Player {
    private static int nextId;
    private final int id = ++nextId;
    private final GlowSession session;
    private final UUID uuid;
    private final String name;
    private final ItemStack[] equipment = new ItemStack[5];
    private Location location = new Location(0, 64, 0, 0, 0);

    public GlowPlayer(GlowSession session, UUID uuid, String name) {
        this.session = session;
        this.uuid = uuid;
        this.name = name;
    }

    public GlowSession getSession() {
        return session;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        // Returns the stored Location itself, where Glowstone returns a clone, so a caller here
        // that changes it moves the player.
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ItemStack getEquipment(int slot) {
        return equipment[slot];
    }

    public void setEquipment(int slot, ItemStack item) {
        equipment[slot] = item;
    }

    public List<Message> createSpawnMessage() {
        // A one-message list here; Glowstone's list holds further messages after the spawn, such
        // as the head rotation.
        return Collections.<Message>singletonList(new SpawnPlayerMessage(id, uuid, Position.getIntX(location),
                Position.getIntY(location), Position.getIntZ(location), Position.getIntYaw(location),
                Position.getIntPitch(location)));
    }

    public UserListItemMessage.Entry getUserListEntry() {
        return new UserListItemMessage.Entry(uuid, name);
    }
}
