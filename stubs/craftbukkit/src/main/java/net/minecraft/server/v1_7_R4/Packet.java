// Stand-in for a Minecraft 1.7.10 packet: it writes its fields as the protocol carries them.
package net.minecraft.server.v1_7_R4;

import com.google.common.base.Charsets;

import io.netty.buffer.ByteBuf;

public abstract class Packet {
    public abstract void write(ByteBuf out);

    public static void writeVarInt(ByteBuf out, int value) {
        while ((value & ~0x7F) != 0) {
            out.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    public static int readVarInt(ByteBuf in) {
        int value = 0;
        for (int shift = 0;; shift += 7) {
            byte b = in.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    static void writeString(ByteBuf out, String value) {
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.writeBytes(bytes);
    }

    static String readString(ByteBuf in) {
        byte[] bytes = new byte[readVarInt(in)];
        in.readBytes(bytes);
        return new String(bytes, Charsets.UTF_8);
    }

    /**
     * Every item goes out with no NBT tag (length -1); Minecraft writes an item's tag when it has
     * one.
     */
    static void writeItem(ByteBuf out, ItemStack item) {
        if (item == null) {
            out.writeShort(-1);
            return;
        }
        out.writeShort(item.id).writeByte(item.count).writeShort(item.damage).writeShort(-1);
    }
}
