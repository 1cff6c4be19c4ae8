// Stand-in for Glowstone's GlowSession: one connection, its protocol state and, once logged in, its player.
package net.glowstone.net;

import com.flowpowered.networking.Message;
import com.google.common.base.Charsets;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.UUID;

import net.glowstone.entity.GlowPlayer;
import net.glowstone.net.message.login.LoginSuccessMessage;
import net.glowstone.net.protocol.GlowProtocol;
import net.glowstone.net.protocol.ProtocolType;

public class GlowSession {
    private final Channel channel;
    private volatile GlowProtocol protocol = ProtocolType.LOGIN.getProtocol();
    private volatile GlowPlayer player;
    String name;

    GlowSession(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public GlowProtocol getProtocol() {
        return protocol;
    }

    public GlowPlayer getPlayer() {
        return player;
    }

    /**
     * Returns the write's future, where flow-networking's send returns nothing and sendWithFuture
     * gives the future.
     */
    public ChannelFuture send(Message message) {
        return channel.writeAndFlush(message);
    }

    // Completes the login (offline mode): the player's UUID follows from his name.
    public GlowPlayer login() {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charsets.UTF_8));
        send(new LoginSuccessMessage(uuid.toString(), name)).syncUninterruptibly();
        protocol = ProtocolType.PLAY.getProtocol();
        return player = new GlowPlayer(this, uuid, name);
    }
}
