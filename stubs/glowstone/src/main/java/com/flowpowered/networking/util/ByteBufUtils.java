// Stand-in for flow-networking's ByteBufUtils: the VarInts and UTF-8 strings of the protocol.
package com.flowpowered.networking.util;

import com.google.common.base.Charsets;

import io.netty.buffer.ByteBuf;

public final class ByteBufUtils {
    private ByteBufUtils() {
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        // No length cap here: flow-networking throws an IOException once a VarInt runs past five
        // bytes, while this keeps reading.
        for (int shift = 0;; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    public static void writeUTF8(ByteBuf buf, String value) {
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUTF8(ByteBuf buf) {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, Charsets.UTF_8);
    }
}
