/*
 * Hooks the server's listening channels so that every accepted connection gets
 * EarlyLoginChannelHandler appended to its pipeline. The static channels map, keyed by player
 * name, is what CraftRecorder reads when a recording targets a name.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import com.google.common.collect.MapMaker;

import java.util.Map;

import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.ServerConnection;
import net.minecraft.util.io.netty.channel.Channel;
import net.minecraft.util.io.netty.channel.ChannelFuture;
import net.minecraft.util.io.netty.channel.ChannelHandler;
import net.minecraft.util.io.netty.channel.ChannelHandlerContext;
import net.minecraft.util.io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * One instance is added to every listener pipeline, and Netty rejects adding a handler that is not
 * marked sharable to more than one pipeline.
 */
@ChannelHandler.Sharable
public class ChannelInitializer extends ChannelInboundHandlerAdapter {

	// case-sensitive names to Channels
	static Map<String, Channel> channels = new MapMaker().weakValues().makeMap();

	/**
	 * Install the channel initializer. It will remain there until the server is closed, even after
	 * recorders have been stopped.
	 */
	public static void setup() {
		ChannelInitializer channelInitializer = new ChannelInitializer();
		ServerConnection serverConnection = MinecraftServer.getServer().getServerConnection();
		for (ChannelFuture future : CraftReflection.getListeners(serverConnection)) {
			// addFirst places the handler ahead of the server's own handlers, so it sees each new
			// child channel before they do.
			future.channel().pipeline().addFirst(channelInitializer);
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// On a listening channel, each read message is a newly accepted child Channel, which is
		// why this cast holds.
		Channel channel = (Channel) msg;
		channel.pipeline().addLast(EarlyLoginChannelHandler.INSTANCE);
		super.channelRead(ctx, msg);
	}
}
