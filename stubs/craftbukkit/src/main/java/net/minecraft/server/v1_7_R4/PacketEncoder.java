// Stand-in for Minecraft 1.7.10's packet encoder: the VarInt id in the channel's protocol, then the fields.
package net.minecraft.server.v1_7_R4;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class PacketEncoder extends MessageToByteEncoder<Packet> {
    private final NetworkStatistics statistics;

    public PacketEncoder(NetworkStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf out) throws Exception {
        Packet.writeVarInt(out, ctx.channel().attr(NetworkManager.d).get().getId(packet));
        packet.write(out);
    }
}
