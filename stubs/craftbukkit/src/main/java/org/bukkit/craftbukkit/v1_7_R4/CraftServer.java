// Stand-in for the CraftBukkit 1.7.10 server, with the few calls by which a test or the example plays its host.
package org.bukkit.craftbukkit.v1_7_R4;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.local.LocalEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketLoginInStart;
import net.minecraft.server.v1_7_R4.PacketPlayOutRespawn;
import net.minecraft.server.v1_7_R4.ServerConnection;
import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    private static final LocalAddress ADDRESS = new LocalAddress("craftbukkit");
    // One IO thread for the server and its in-VM clients: a client reads each packet in the task that writes it.
    private final EventLoopGroup group = new LocalEventLoopGroup(1, new DefaultThreadFactory("Netty IO", true));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServerConnection connection;

    public CraftServer() {
        Bukkit.setServer(this);
        connection = new MinecraftServer().getServerConnection();
        connection.bind(ADDRESS, group);
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "git-Bukkit (MC: 1.7.10)";
    }

    @Override
    public String getServerName() {
        return "Unknown Server";
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    // A client connects and sends its login start; this returns once the server has read it.
    public Client connect(String name) throws InterruptedException {
        Client client = new Client();
        Channel channel = new Bootstrap().group(group).channel(LocalChannel.class).handler(client)
                .connect(ADDRESS).syncUninterruptibly().channel();
        ByteBuf loginStart = channel.alloc().buffer();
        Packet.writeVarInt(loginStart, 0x00);
        new PacketLoginInStart(new GameProfile(null, name)).write(loginStart);
        channel.writeAndFlush(loginStart).syncUninterruptibly();
        client.connection = connection.awaitLogin();
        return client;
    }

    public CraftPlayer join(Client client) {
        CraftPlayer player = new CraftPlayer(client.connection.login());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void send(Player player, Packet packet) {
        manager(player).handle(packet).syncUninterruptibly();
        settle();
    }

    public void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            ((CraftPlayer) player).getHandle().location = to;
        }
    }

    public void respawn(Player player) {
        pluginManager.callEvent(new PlayerRespawnEvent(player));
        send(player, new PacketPlayOutRespawn(0));
    }

    public void disconnect(Player player) {
        // Closed in the IO thread, the channel queues its channelInactive there before settle() waits.
        group.submit(() -> {
            manager(player).close();
        }).syncUninterruptibly();
        settle();
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    // Waits for what the IO thread has queued: the client reads a packet in the task that writes it.
    private void settle() {
        group.submit(() -> {
        }).syncUninterruptibly();
    }

    private static NetworkManager manager(Player player) {
        return ((CraftPlayer) player).getHandle().playerConnection.networkManager;
    }

    // The client's end of a connection: it keeps the bytes of every packet it receives.
    public static class Client extends ChannelInboundHandlerAdapter {
        public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
        private NetworkManager connection;

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ByteBuf buf = (ByteBuf) msg;
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            buf.release();
            received.add(bytes);
        }
    }
}
