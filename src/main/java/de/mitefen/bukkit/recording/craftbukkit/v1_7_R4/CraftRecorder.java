/*
 * Records one connection for a Recording by swapping a hook into its Netty pipeline in place of an
 * encoder; the hook also writes packets to the Recording's stream. The constructor resolves the
 * target to a pipeline: a Channel is used directly, while a CraftPlayer or a player name is looked
 * up first. If ProtocolLib's encoder is present, that encoder is wrapped; otherwise the vanilla
 * encoder is replaced. The hook supplies the EventHooks used when stopping. Length is measured
 * from construction until stopRecording().
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import de.mitefen.bukkit.recording.Recorder;
import de.mitefen.bukkit.recording.Recording;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.NetworkStatistics;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketEncoder;
import net.minecraft.server.v1_7_R4.PlayerConnection;
import net.minecraft.util.io.netty.channel.Channel;
import net.minecraft.util.io.netty.channel.ChannelPipeline;
import net.minecraft.util.io.netty.handler.codec.MessageToByteEncoder;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

public class CraftRecorder implements Recorder {

	/**
	 * Metadata view for Recording.finish(). It reads the recorder's live fields, so the values
	 * reflect the state at the moment finish calls it.
	 */
	private class Unsafe implements Recorder.Unsafe {

		@Override
		public int getSelfId() {
			return entityId;
		}

		@Override
		public Set<UUID> getAllPlayers() {
			return allUUIDs;
		}

		@Override
		public String getMcVersion() {
			return "1.7.10";
		}

	}
	
	private final Unsafe unsafe = new Unsafe();
	private final Recording recording;
	private final long startTime;
	private EventHooks eventHooks;
	private Set<UUID> allUUIDs = new HashSet<UUID>();
	/**
	 * -1 means the recording is still running; stopRecording() replaces it with the stop time.
	 */
	private long endTime = -1;
	/**
	 * Stays -1 until setEntityId is called, which may happen only once.
	 */
	private int entityId = -1;

	public CraftRecorder(Recording recording) {
		this.recording = recording;
		startTime = System.currentTimeMillis();

		Object target = recording.of();
		// A Channel can arrive through an EarlyPlayerLoginEvent handle. A Player object that is
		// not a CraftPlayer, like any other type, ends in the exception below.
		if (target instanceof Channel) {
			install(((Channel) target).pipeline());
		} else if (target instanceof CraftPlayer) {
			install((CraftPlayer) target);
		} else if (target instanceof String) {
			install((String) target);
		} else {
			throw new IllegalArgumentException("Cannot hook " + target);
		}
	}

	private void install(CraftPlayer player) {
		EntityPlayer nmsPlayer = player.getHandle();
		PlayerConnection connection = nmsPlayer.playerConnection;
		NetworkManager networkManager = connection.networkManager;
		// The channel is read reflectively from the first Channel-typed field of NetworkManager.
		Channel channel = CraftReflection.getChannel(networkManager);
		install(channel.pipeline());
		// The player has joined already, so EventHooks' join handler will not introduce him.
		eventHooks.init(player);
	}

	private void install(String playerName) {
		Channel channel = ChannelInitializer.channels.get(playerName);
		// The lookup is case-sensitive, and the map holds its values weakly, so a connection that
		// has already been collected is not found.
		if (channel == null) {
			throw new IllegalArgumentException("player not found");
		}
		install(channel.pipeline());
	}

	@SuppressWarnings("unchecked")
	private void install(ChannelPipeline pipeline) {
		MessageToByteEncoder<Packet> protocolLib = (MessageToByteEncoder<Packet>) pipeline
				.get("protocol_lib_encoder");
		// With ProtocolLib present, its encoder is passed into the hook and kept in the chain
		// rather than being replaced.
		if (protocolLib != null) {
			// wrap ProtocolLib's packet encoder
			ProtocolLibRecorderHook hook = new ProtocolLibRecorderHook(recording.to(), protocolLib,
					this);
			pipeline.replace("protocol_lib_encoder", "protocol_lib_encoder", hook);
			eventHooks = hook.getEventHooks();
		} else {
			PacketEncoder encoder = (PacketEncoder) pipeline.get("encoder");
			NetworkStatistics networkStatistics = CraftReflection.getNetworkStatistics(encoder);
			VanillaRecorderHook hook = new VanillaRecorderHook(recording.to(), networkStatistics,
					this);
			// The hook keeps the name "encoder", so later lookups by that name find the hook.
			pipeline.replace("encoder", "encoder", hook);
			eventHooks = hook.getEventHooks();
		}
	}

	@Override
	public Recording getRecording() {
		return recording;
	}

	@Override
	public boolean isRecording() {
		return endTime == -1;
	}

	@Override
	public void stopRecording() {
		// eventHooks is assigned by install(pipeline), which every successful constructor path
		// runs.
		eventHooks.unregister();
		endTime = System.currentTimeMillis();
	}

	@Override
	public long getLength() {
		// Example: construction at 1000 and a stop at 4500 give 3500; before the stop, the current
		// time is used in place of endTime.
		return (isRecording() ? System.currentTimeMillis() : endTime) - startTime;
	}

	public void setEntityId(int id) {
		if (entityId != -1) {
			throw new IllegalStateException("Entity id already set");
		}
		entityId = id;
	}

	@Override
	public Recorder.Unsafe unsafe() {
		return unsafe;
	}
}
