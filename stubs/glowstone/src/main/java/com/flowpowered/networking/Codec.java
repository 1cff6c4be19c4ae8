// Stand-in for flow-networking's Codec: writes one kind of message, and reads it where the client sends it.
package com.flowpowered.networking;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.io.IOException;

public interface Codec<T extends Message> {
    ByteBuf encode(ByteBuf buf, T message) throws IOException;

    // A message that only the server sends is never read.
    default T decode(ByteBuf buf) throws IOException {
        throw new DecoderException("Not a message that the client sends");
    }

    class CodecRegistration {
        private final int opcode;
        private final Codec<?> codec;

        public CodecRegistration(int opcode, Codec<?> codec) {
            this.opcode = opcode;
            this.codec = codec;
        }

        public int getOpcode() {
            return opcode;
        }

        @SuppressWarnings("unchecked")
        public <M extends Message> Codec<M> getCodec() {
            return (Codec<M>) codec;
        }
    }
}
