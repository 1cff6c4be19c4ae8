/*
 * Turns Bukkit events about one session's player into play messages and writes them into that
 * session's recording through RecorderHook, so the recording also holds the player's own entity.
 * Each event handler ignores events for any other player. Joining and world changes write spawn
 * messages, respawning removes the entity, movement becomes relative or absolute moves, and a
 * repeating EquipmentMonitor task reports equipment changes through updateItem. RecorderHook also
 * calls spawnPlayer and onAttachEntity when it sees matching outbound messages.
 */
package de.mitefen.bukkit.recording.glowstone;

import com.flowpowered.networking.Message;

import java.io.IOException;
import java.util.Arrays;

import net.glowstone.entity.GlowPlayer;
import net.glowstone.net.GlowSession;
import net.glowstone.net.message.play.entity.AnimateEntityMessage;
import net.glowstone.net.message.play.entity.AttachEntityMessage;
import net.glowstone.net.message.play.entity.DestroyEntitiesMessage;
import net.glowstone.net.message.play.entity.EntityEquipmentMessage;
import net.glowstone.net.message.play.entity.EntityHeadRotationMessage;
import net.glowstone.net.message.play.entity.EntityRotationMessage;
import net.glowstone.net.message.play.entity.EntityTeleportMessage;
import net.glowstone.net.message.play.entity.EntityVelocityMessage;
import net.glowstone.net.message.play.entity.RelativeEntityPositionMessage;
import net.glowstone.net.message.play.entity.RelativeEntityPositionRotationMessage;
import net.glowstone.net.message.play.game.UserListItemMessage;
import net.glowstone.util.Position;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class EventHooks implements Listener {
    private final RecorderHook recorderHook;
    private final GlowSession session;
    private EquipmentMonitor equipmentMonitor;

    public EventHooks(RecorderHook recorderHook, GlowSession session) {
        this.recorderHook = recorderHook;
        this.session = session;
        // Registers at once, so events arrive as soon as the hook exists; unregister undoes this
        // when the channel goes inactive.
        Bukkit.getPluginManager().registerEvents(this, JavaPlugin.getProvidingPlugin(EventHooks.class));
    }

    /**
     * Checks equipment every tick after a one tick delay; called on join, or by GlowRecorder when
     * the player has joined already.
     */
    public void init() {
        equipmentMonitor = new EquipmentMonitor(this, session.getPlayer());
        equipmentMonitor.runTaskTimer(JavaPlugin.getProvidingPlugin(EventHooks.class), 1, 1);
    }

    public void unregister() {
        HandlerList.unregisterAll(this);
        if (equipmentMonitor != null) {
            equipmentMonitor.cancel();
        }
    }

    private void writeMessage(Message packet) throws IOException {
        recorderHook.writeMessage(packet);
    }

    @EventHandler
    public void onPlayerSpawn(PlayerJoinEvent event) throws IOException {
        GlowPlayer player = (GlowPlayer) event.getPlayer();
        if (session.getPlayer() == player) {
            // init comes before spawnPlayer, so the equipment monitor exists and its reset and run
            // follow the spawn messages.
            init();
            writeMessage(new UserListItemMessage(UserListItemMessage.Action.ADD_PLAYER, player.getUserListEntry()));
            spawnPlayer(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) throws IOException {
        GlowPlayer player = (GlowPlayer) event.getPlayer();
        if (session.getPlayer() == player) {
            Location from = event.getFrom();
            Location to = event.getTo();

            int id = player.getEntityId();
            int x = Position.getIntX(to),
                y = Position.getIntY(to),
                z = Position.getIntZ(to),
                yaw = Position.getIntYaw(to),
                pitch = Position.getIntPitch(to),
                dx = x - Position.getIntX(from),
                dy = y - Position.getIntY(from),
                dz = z - Position.getIntZ(from),
                dYaw = yaw - Position.getIntYaw(from),
                dPitch = pitch - Position.getIntPitch(from);

            // Example: x going from 100 to 103 with unchanged yaw and pitch gives dx 3, so only a
            // relative position message; a dx of 200 lies outside -128..127 and needs a teleport
            // with absolute values.
            boolean move = dx != 0 || dy != 0 || dz != 0,
                rotate = dYaw != 0 || dPitch != 0,
                teleport = dx > Byte.MAX_VALUE || dy > Byte.MAX_VALUE || dz > Byte.MAX_VALUE
                    || dx < Byte.MIN_VALUE || dy < Byte.MIN_VALUE || dz < Byte.MIN_VALUE;

            // Teleport is checked first because it carries absolute yaw and pitch as well.
            if (move && teleport) {
                writeMessage(new EntityTeleportMessage(id, x, y, z, yaw, pitch));
            } else if (move && rotate) {
                // Position goes as deltas here, but yaw and pitch are the new absolute values.
                writeMessage(new RelativeEntityPositionRotationMessage(id, dx, dy, dz, yaw, pitch));
            } else if (move) {
                writeMessage(new RelativeEntityPositionMessage(id, dx, dy, dz));
            } else if (rotate) {
                writeMessage(new EntityRotationMessage(id, yaw, pitch));
            }

            // Head rotation is written for any rotation, also after a teleport, and carries only
            // the yaw.
            if (rotate) {
                writeMessage(new EntityHeadRotationMessage(id, yaw));
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVelocityChange(PlayerVelocityEvent event) throws IOException {
        Player player = event.getPlayer();
        if (session.getPlayer() == player) {
            writeMessage(new EntityVelocityMessage(player.getEntityId(), event.getVelocity()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onWorldChange(PlayerChangedWorldEvent event) throws IOException {
        GlowPlayer player = (GlowPlayer) event.getPlayer();
        if (session.getPlayer() == player) {
            // Writes the player's spawn messages again, so the recording shows the entity after
            // the world change.
            for (Message msg : player.createSpawnMessage()) {
                writeMessage(msg);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArmSwing(PlayerAnimationEvent event) throws IOException {
        GlowPlayer player = (GlowPlayer) event.getPlayer();
        if (session.getPlayer() == player) {
            writeMessage(new AnimateEntityMessage(player.getEntityId(), 0));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onRespawn(PlayerRespawnEvent event) throws IOException {
        final GlowPlayer player = (GlowPlayer) event.getPlayer();
        if (session.getPlayer() == player) {
            // Removes the entity from the recording; RecorderHook spawns it again when the
            // outbound RespawnMessage passes.
            writeMessage(new DestroyEntitiesMessage(Arrays.asList(player.getEntityId())));
        }
    }

    public void updateItem(int slot, ItemStack newItem) throws IOException {
        // Called by the equipment task for each changed slot; the entity id is read anew at each
        // call.
        int entityId = session.getPlayer().getEntityId();
        writeMessage(new EntityEquipmentMessage(entityId, slot, newItem));
    }

    public void spawnPlayer(GlowPlayer player) throws IOException {
        for (Message msg : player.createSpawnMessage()) {
            writeMessage(msg);
        }
        // The monitor exists only after init; replacing it and running it at once writes the fresh
        // monitor's changes right after the spawn.
        if (equipmentMonitor != null) {
            equipmentMonitor.reset();
            equipmentMonitor.run();
        }
    }

    public void onAttachEntity(AttachEntityMessage message) throws IOException {
        // Only attachments of the recorded player's own entity matter; for those, the current
        // location is written as an absolute teleport.
        if (session.getPlayer().getEntityId() != message.getId()) {
            return;
        }

        Location loc = session.getPlayer().getLocation();

        int id = message.getId();
        int x = Position.getIntX(loc),
            y = Position.getIntY(loc),
            z = Position.getIntZ(loc),
            yaw = Position.getIntYaw(loc),
            pitch = Position.getIntPitch(loc);

        writeMessage(new EntityTeleportMessage(id, x, y, z, yaw, pitch));
    }
}
