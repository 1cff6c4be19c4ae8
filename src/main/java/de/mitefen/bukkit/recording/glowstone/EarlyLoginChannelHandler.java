/*
 * Watches a new connection for its login start message, stores the username-to-session link that
 * GlowRecorder uses to record a player by name, and fires an EarlyPlayerLoginEvent while the
 * player has only a session.
 */
package de.mitefen.bukkit.recording.glowstone;

import com.google.common.collect.MapMaker;

import de.mitefen.bukkit.recording.EarlyPlayerLoginEvent;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Map;

import net.glowstone.net.GlowSession;
import net.glowstone.net.message.login.LoginStartMessage;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

@ChannelHandler.Sharable
public class EarlyLoginChannelHandler extends ChannelInboundHandlerAdapter implements Listener {
    /**
     * Weak values let an entry vanish once nothing else holds the session; a repeated username
     * replaces the older entry.
     */
    static Map<String,GlowSession> sessions = new MapMaker().weakValues().makeMap();
    private final GlowSession session;

    public EarlyLoginChannelHandler(GlowSession session) {
        this.session = session;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof LoginStartMessage) {
            LoginStartMessage message = (LoginStartMessage) msg;
            sessions.put(message.getUsername(), session);
            Bukkit.getPluginManager().callEvent(new EarlyPlayerLoginEvent(message.getUsername(), session));
            // Removing itself means only the first login start is handled, and the message still
            // travels on below.
            ctx.pipeline().remove(this);
        }
        super.channelRead(ctx, msg);
    }
}
