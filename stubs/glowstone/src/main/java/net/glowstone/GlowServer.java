// Stand-in for the Glowstone 1.8 server, with the few calls by which a test or the example plays its host.
package net.glowstone;

import com.flowpowered.networking.Message;
import com.flowpowered.networking.util.ByteBufUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.local.LocalEventLoopGroup;
import io.netty.channel.local.LocalServerChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.glowstone.entity.GlowPlayer;
import net.glowstone.net.CodecsHandler;
import net.glowstone.net.GlowSession;
import net.glowstone.net.MessageHandler;
import net.glowstone.net.SessionRegistry;
import net.glowstone.net.message.login.LoginStartMessage;
import net.glowstone.net.message.play.game.RespawnMessage;
import net.glowstone.net.protocol.ProtocolType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class GlowServer implements Server {
    private static final LocalAddress ADDRESS = new LocalAddress("glowstone");
    // One IO thread for the server and its in-VM clients: a client reads each message in the task that writes it.
    private final EventLoopGroup group = new LocalEventLoopGroup(1, new DefaultThreadFactory("Netty IO", true));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final SessionRegistry sessionRegistry = new SessionRegistry();
    private final BlockingQueue<GlowSession> logins = new LinkedBlockingQueue<GlowSession>();

    public GlowServer() {
        Bukkit.setServer(this);
        // Binds an in-VM Netty local address, where Glowstone listens on a TCP socket.
        new ServerBootstrap().group(group).channel(LocalServerChannel.class).childHandler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                MessageHandler handler = new MessageHandler(sessionRegistry, logins);
                // In-VM connections need no encryption, framing or compression: those stages pass everything on.
                channel.pipeline().addLast("encryption", new ChannelDuplexHandler())
                        .addLast("framing", new ChannelDuplexHandler())
                        .addLast("compression", new ChannelDuplexHandler())
                        .addLast("codecs", new CodecsHandler(handler))
                        .addLast("handler", handler);
            }
        }).bind(ADDRESS).syncUninterruptibly();
    }

    @Override
    public String getName() {
        return "Glowstone";
    }

    @Override
    public String getVersion() {
        // A fixed string here; Glowstone builds it from the jar's implementation version and the
        // game version.
        return "0.0.1-SNAPSHOT (MC: 1.8)";
    }

    @Override
    public String getServerName() {
        // Fixed here; Glowstone reads the server name from its configuration.
        return "Glowstone Server";
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public SessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    // A client connects and sends its login start; this returns once the server has read it.
    public Client connect(String name) throws InterruptedException, IOException {
        Client client = new Client();
        Channel channel = new Bootstrap().group(group).channel(LocalChannel.class).handler(client)
                .connect(ADDRESS).syncUninterruptibly().channel();
        ByteBuf loginStart = channel.alloc().buffer();
        ByteBufUtils.writeVarInt(loginStart, 0x00);
        ProtocolType.LOGIN.getProtocol().getCodecRegistration(0x00).getCodec()
                .encode(loginStart, new LoginStartMessage(name));
        channel.writeAndFlush(loginStart).syncUninterruptibly();
        client.session = logins.poll(5, TimeUnit.SECONDS);
        if (client.session == null) {
            throw new IllegalStateException("No login start arrived");
        }
        return client;
    }

    public GlowPlayer join(Client client) {
        GlowPlayer player = client.session.login();
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void send(Player player, Message message) {
        ((GlowPlayer) player).getSession().send(message).syncUninterruptibly();
        settle();
    }

    public void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            ((GlowPlayer) player).setLocation(to);
        }
    }

    public void respawn(Player player) {
        pluginManager.callEvent(new PlayerRespawnEvent(player));
        send(player, new RespawnMessage(0, 1, 0, "default"));
    }

    public void disconnect(Player player) {
        // Closed in the IO thread, the channel queues its channelInactive there before settle() waits.
        group.submit(() -> {
            ((GlowPlayer) player).getSession().getChannel().close();
        }).syncUninterruptibly();
        settle();
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    // Waits for what the IO thread has queued: the client reads a message in the task that writes it.
    private void settle() {
        group.submit(() -> {
        }).syncUninterruptibly();
    }

    // The client's end of a connection: it keeps the bytes of every message it receives.
    public static class Client extends ChannelInboundHandlerAdapter {
        public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
        private GlowSession session;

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
