package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import de.mitefen.bukkit.recording.EarlyPlayerLoginEvent;

import net.minecraft.server.v1_7_R4.PacketLoginInStart;
import net.minecraft.util.io.netty.channel.ChannelHandler;
import net.minecraft.util.io.netty.channel.ChannelHandlerContext;
import net.minecraft.util.io.netty.channel.ChannelInboundHandlerAdapter;

import org.bukkit.Bukkit;

/**
 * ChannelInitializer adds this to each accepted channel before the server's own handlers exist, so
 * it moves behind the "decoder" once they are added. This is sharable because the one instance
 * serves every channel.
 */
@ChannelHandler.Sharable
public class EarlyLoginChannelHandler extends ChannelInboundHandlerAdapter {

    static final EarlyLoginChannelHandler INSTANCE = new EarlyLoginChannelHandler();

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        // The server's own initializer, further on in the pipeline, adds its handlers while the
        // registration passes on.
        super.channelRegistered(ctx);
        ctx.pipeline().remove(this);
        ctx.pipeline().addAfter("decoder", "early_login_event", this);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof PacketLoginInStart) {
            String userName = ((PacketLoginInStart) msg).getGameProfile().getName();
            ChannelInitializer.channels.put(userName, ctx.channel());
            Bukkit.getPluginManager().callEvent(new EarlyPlayerLoginEvent(userName, ctx.channel()));
            // Only the first login start matters, so the handler removes itself. The packet is
            // still passed on below.
            ctx.pipeline().remove(this);
        }
        super.channelRead(ctx, msg);
    }
}
