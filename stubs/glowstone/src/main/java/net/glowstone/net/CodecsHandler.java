// Stand-in for Glowstone's "codecs": a message is its VarInt opcode in the session's protocol, then its fields.
package net.glowstone.net;

import com.flowpowered.networking.Codec;
import com.flowpowered.networking.Message;
import com.flowpowered.networking.util.ByteBufUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;

import java.util.List;

public class CodecsHandler extends MessageToMessageCodec<ByteBuf, Message> {
    private final MessageHandler handler;

    public CodecsHandler(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Message message, List<Object> out) throws Exception {
        // Glowstone throws an EncoderException when the class has no registration; this stub has
        // no such check.
        Codec.CodecRegistration registration = handler.session.getProtocol().getCodecRegistration(message.getClass());
        ByteBuf buf = ctx.alloc().buffer();
        ByteBufUtils.writeVarInt(buf, registration.getOpcode());
        out.add(registration.getCodec().encode(buf, message));
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int opcode = ByteBufUtils.readVarInt(in);
        out.add(handler.session.getProtocol().getCodecRegistration(opcode).getCodec().decode(in));
    }
}
