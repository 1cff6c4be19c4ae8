// Stand-in for Minecraft 1.7.10's packet decoder: the one packet a client sends here is its login start.
package net.minecraft.server.v1_7_R4;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.DecoderException;

public class PacketDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Also called when the channel closes, with what is left: nothing, here.
        if (!in.isReadable()) {
            return;
        }
        int id = Packet.readVarInt(in);
        if (ctx.channel().attr(NetworkManager.d).get() != EnumProtocol.LOGIN || id != 0x00) {
            throw new DecoderException("Unexpected packet " + id);
        }
        out.add(new PacketLoginInStart(in));
    }
}
