/*
 * Turns Bukkit player events for one connection into synthetic play packets and hands them to a
 * RecorderHook, so the recording shows the recorded player as an entity. Each instance registers
 * itself as a listener when it is constructed, and every event handler filters through isThis,
 * which matches the player's network pipeline against its own hook. The join handler calls init,
 * which binds the player, sets the recorder's entity id and starts the equipment monitor. The
 * hooks call spawnPlayer and onAttachEntity when matching outgoing packets pass through them, and
 * unregister detaches the listener and the monitor once the channel closes.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import java.io.IOException;

import net.minecraft.server.v1_7_R4.ItemStack;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketPlayOutAnimation;
import net.minecraft.server.v1_7_R4.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityLook;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityVelocity;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_7_R4.PacketPlayOutRelEntityMove;
import net.minecraft.server.v1_7_R4.PacketPlayOutRelEntityMoveLook;
import net.minecraft.server.v1_7_R4.PlayerConnection;
import net.minecraft.util.io.netty.channel.Channel;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class EventHooks implements Listener {

    private static final int ANIMATION_SWING_ARM = 0;

    private final RecorderHook recorderHook;
    /**
     * This is the name of the pipeline handler that must be this very hook for an event's player
     * to count as the recorded one.
     */
    private final String pipelineElement;
    /**
     * The field is null until init runs, and spawnPlayer and onAttachEntity dereference it.
     */
    private Player player;
    private EquipmentMonitor equipmentMonitor;

    public EventHooks(RecorderHook recorderHook, String pipelineElement) {
        this.recorderHook = recorderHook;
        this.pipelineElement = pipelineElement;

        // Registration happens as soon as the object exists, so handlers can fire before init.
        // isThis is what keeps other players' events out.
        Bukkit.getPluginManager().registerEvents(this, JavaPlugin.getProvidingPlugin(EventHooks.class));
    }

    public void init(Player player) {
        this.player = player;
        recorderHook.getRecorder().setEntityId(player.getEntityId());
        equipmentMonitor = new EquipmentMonitor(this, player);
        // The monitor runs every tick, starting one tick from now.
        equipmentMonitor.runTaskTimer(JavaPlugin.getProvidingPlugin(EventHooks.class), 1, 1);
    }

    public void unregister() {
        HandlerList.unregisterAll(this);
        // The monitor is still null if init never ran, for example when the channel closed before
        // the join event.
        if (equipmentMonitor != null) {
            equipmentMonitor.cancel();
        }
    }

    private void writeMessage(Packet packet) throws IOException {
        recorderHook.writeMessage(packet);
    }

    private boolean isThis(Player player) {
        CraftPlayer craftPlayer = (CraftPlayer) player;
        PlayerConnection connection = craftPlayer.getHandle().playerConnection;
        Channel channel = CraftReflection.getChannel(connection.networkManager);
        // This is an identity comparison: it is true only when the handler stored under
        // pipelineElement on this player's channel is this hook object.
        return channel.pipeline().get(pipelineElement) == recorderHook;
    }

    @EventHandler
    public void onPlayerSpawn(PlayerJoinEvent event) throws IOException {
        CraftPlayer craftPlayer = (CraftPlayer) event.getPlayer();
        if (isThis(craftPlayer)) {
            init(craftPlayer);
            // The player info packet is written before the spawn packet, and both go only to the
            // recording.
            writeMessage(PacketPlayOutPlayerInfo.addPlayer(craftPlayer.getHandle()));
            spawnPlayer();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) throws IOException {
        CraftPlayer player = (CraftPlayer) event.getPlayer();
        if (isThis(player)) {
            Location from = event.getFrom();
            Location to = event.getTo();

            int id = player.getEntityId();
            // Positions become fixed point in 1/32 block steps, and angles become 1/256 turns. Yaw
            // 90 gives 90/360*256 = 64, and yaw 450 is first reduced to 90.
            int x = (int) (to.getX() * 32);
            int y = (int) (to.getY() * 32);
            int z = (int) (to.getZ() * 32);
            int yaw = (int) ((to.getYaw() % 360) / 360 * 256);
            int pitch = (int) ((to.getPitch() % 360) / 360 * 256);

            // The deltas use the same 1/32 units. For example, x moving from 10.0 to 10.5 gives
            // 336 - 320 = 16.
            int dx = x - (int) (from.getX() * 32);
            int dy = y - (int) (from.getY() * 32);
            int dz = z - (int) (from.getZ() * 32);
            int dYaw = yaw - (int) ((from.getYaw() % 360) / 360 * 256);
            int dPitch = pitch - (int) ((from.getPitch() % 360) / 360 * 256);

            boolean moved = dx != 0 || dy != 0 || dz != 0;
            boolean rotated = dYaw != 0 || dPitch != 0;
            // Relative moves carry each delta in a signed byte, so any axis outside -128..127
            // needs an absolute teleport. That means a move of more than four blocks; 5 blocks is
            // 160 units.
            boolean teleport = dx > 127 || dy > 127 || dz > 127 ||
                    dx < -128 || dy < -128 || dz < -128;

            // At most one body packet is written per event: teleport wins, then combined
            // move-look, then plain move, then plain look. Nothing is written when neither
            // position nor angles changed.
            if (moved && teleport) {
                writeMessage(new PacketPlayOutEntityTeleport(id, x, y, z, (byte) yaw, (byte) pitch, true));
            } else if (moved && rotated) {
                // The combined packet carries relative position but absolute yaw and pitch, not
                // dYaw and dPitch.
                writeMessage(
                        new PacketPlayOutRelEntityMoveLook(id, (byte) dx, (byte) dy, (byte) dz, (byte) yaw, (byte) pitch, true));
            } else if (moved) {
                writeMessage(new PacketPlayOutRelEntityMove(id, (byte) dx, (byte) dy, (byte) dz, true));
            } else if (rotated) {
                writeMessage(new PacketPlayOutEntityLook(id, (byte) yaw, (byte) pitch, true));
            }

            // Head yaw is written separately whenever the angles changed, including after a
            // teleport.
            if (rotated) {
                writeMessage(new PacketPlayOutEntityHeadRotation(player.getHandle(), (byte) yaw));
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVelocityChange(PlayerVelocityEvent event) throws IOException {
        Player player = event.getPlayer();
        if (isThis(player)) {
            Vector vel = event.getVelocity();
            writeMessage(
                    new PacketPlayOutEntityVelocity(player.getEntityId(),
                            vel.getX(), vel.getY(), vel.getZ()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onRespawn(PlayerRespawnEvent event) throws IOException {
        CraftPlayer player = (CraftPlayer) event.getPlayer();
        if (isThis(player)) {
            // This removes the player's entity from the recording. When the following respawn
            // packet passes through the hook, the hook calls spawnPlayer, which adds the entity
            // back.
            writeMessage(new PacketPlayOutEntityDestroy(new int[]{player.getEntityId()}));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArmSwing(PlayerAnimationEvent event) throws IOException {
        CraftPlayer player = (CraftPlayer) event.getPlayer();
        if (isThis(player)) {
            // Every animation event is recorded as an arm swing, whatever the event's animation
            // type.
            writeMessage(new PacketPlayOutAnimation(player.getHandle(), ANIMATION_SWING_ARM));
        }
    }

    public void updateItem(int slot, ItemStack newItem) throws IOException {
        // The entity id comes from the recorder's getSelfId, not from the player field.
        int entityId = recorderHook.getRecorder().unsafe().getSelfId();
        writeMessage(new PacketPlayOutEntityEquipment(entityId, slot, newItem));
    }

    public void spawnPlayer() throws IOException {
        // init must already have set player.
        writeMessage(new PacketPlayOutNamedEntitySpawn(((CraftPlayer) player).getHandle()));
        // Calling reset and then run makes the monitor run once right after the spawn packet,
        // instead of waiting for its next tick.
        if (equipmentMonitor != null) {
            equipmentMonitor.reset();
            equipmentMonitor.run();
        }
    }

    public void onAttachEntity(PacketPlayOutAttachEntity packet) throws IOException {
        // Only attach packets about the recorded player's own entity lead to a write. That write
        // is a teleport to the player's current location, using the same 1/32 and 1/256 conversion
        // as onPlayerMove.
        if (player.getEntityId() == CraftReflection.getEntityId(packet)) {
            Location loc = player.getLocation();
            int id = player.getEntityId();
            int x = (int) (loc.getX() * 32);
            int y = (int) (loc.getY() * 32);
            int z = (int) (loc.getZ() * 32);
            int yaw = (int) ((loc.getYaw() % 360) / 360 * 256);
            int pitch = (int) ((loc.getPitch() % 360) / 360 * 256);
            writeMessage(
                    new PacketPlayOutEntityTeleport(id, x, y, z, (byte) yaw, (byte) pitch, true));
        }
    }
}
