// Stand-in for Minecraft 1.7.10's NetworkManager: the "packet_handler" at the end of a connection, holding its channel.
package net.minecraft.server.v1_7_R4;

import com.google.common.base.Charsets;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.AttributeKey;

import java.util.Queue;
import java.util.UUID;

import net.minecraft.util.com.mojang.authlib.GameProfile;

public class NetworkManager extends SimpleChannelInboundHandler<Packet> {
    public static final AttributeKey<EnumProtocol> d = AttributeKey.valueOf("protocol");
    private final Queue<NetworkManager> logins;
    private Channel channel;
    private String name;

    NetworkManager(Queue<NetworkManager> logins) {
        this.logins = logins;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        channel = ctx.channel();
        super.channelActive(ctx);
    }

    /**
     * Every packet read is treated as a login start and queues this manager; Minecraft hands each
     * packet to the connection's current listener.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet packet) {
        name = ((PacketLoginInStart) packet).getGameProfile().getName();
        logins.add(this);
    }

    public ChannelFuture handle(Packet packet) {
        return channel.writeAndFlush(packet);
    }

    public ChannelFuture close() {
        return channel.close();
    }

    // Completes the login (offline mode): the player's UUID follows from his name.
    public EntityPlayer login() {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        handle(new PacketLoginOutSuccess(profile)).syncUninterruptibly();
        channel.attr(d).set(EnumProtocol.PLAY);
        EntityPlayer player = new EntityPlayer(profile);
        player.playerConnection = new PlayerConnection(this);
        return player;
    }
}
