// Stand-in for Minecraft 1.7.10's ServerConnection: its listeners, whose accepted channels it sets up as the real server does.
package net.minecraft.server.v1_7_R4;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.local.LocalServerChannel;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServerConnection {
    private final List<ChannelFuture> e = Collections.synchronizedList(new ArrayList<ChannelFuture>());
    private final BlockingQueue<NetworkManager> logins = new LinkedBlockingQueue<NetworkManager>();

    public void bind(SocketAddress address, EventLoopGroup group) {
        // Binds an in-VM Netty local address, where the real server listens on a TCP socket.
        e.add(new ServerBootstrap().group(group).channel(LocalServerChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        channel.attr(NetworkManager.d).set(EnumProtocol.LOGIN);
                        // Only the decoder, encoder and packet handler are set up; the real
                        // pipeline also holds a timeout handler and the length splitter and
                        // prepender, so packets here travel unframed.
                        channel.pipeline().addLast("decoder", new PacketDecoder())
                                .addLast("encoder", new PacketEncoder(new NetworkStatistics()))
                                .addLast("packet_handler", new NetworkManager(logins));
                    }
                }).bind(address).syncUninterruptibly());
    }

    // The connection whose login start came in next.
    public NetworkManager awaitLogin() throws InterruptedException {
        NetworkManager login = logins.poll(5, TimeUnit.SECONDS);
        if (login == null) {
            throw new IllegalStateException("No login start arrived");
        }
        return login;
    }
}
