// Stand-in for Glowstone's "handler": it makes the session when the channel becomes active and takes its messages.
package net.glowstone.net;

import com.flowpowered.networking.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Queue;

import net.glowstone.net.message.login.LoginStartMessage;

public class MessageHandler extends SimpleChannelInboundHandler<Message> {
    private final SessionRegistry registry;
    private final Queue<GlowSession> logins;
    GlowSession session;

    public MessageHandler(SessionRegistry registry, Queue<GlowSession> logins) {
        this.registry = registry;
        this.logins = logins;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        session = new GlowSession(ctx.channel());
        registry.add(session);
        super.channelActive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Message message) {
        // Takes every message as a login start, where Glowstone hands each message to its session
        // to dispatch by type.
        session.name = ((LoginStartMessage) message).getUsername();
        logins.add(session);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        registry.remove(session);
        super.channelInactive(ctx);
    }
}
