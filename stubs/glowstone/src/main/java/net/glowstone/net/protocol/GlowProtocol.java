// Stand-in for a Glowstone protocol: the opcode and codec of each message that the server sends or reads.
package net.glowstone.net.protocol;

import com.flowpowered.networking.Codec;
import com.flowpowered.networking.Message;

import java.util.HashMap;
import java.util.Map;

public class GlowProtocol {
    private final Map<Class<? extends Message>, Codec.CodecRegistration> outbound = new HashMap<Class<? extends Message>, Codec.CodecRegistration>();
    private final Map<Integer, Codec.CodecRegistration> inbound = new HashMap<Integer, Codec.CodecRegistration>();

    <M extends Message> void outbound(int opcode, Class<M> type, Codec<M> codec) {
        outbound.put(type, new Codec.CodecRegistration(opcode, codec));
    }

    void inbound(int opcode, Codec<?> codec) {
        inbound.put(opcode, new Codec.CodecRegistration(opcode, codec));
    }

    public Codec.CodecRegistration getCodecRegistration(Class<? extends Message> type) {
        return find(outbound.get(type), type.getSimpleName());
    }

    public Codec.CodecRegistration getCodecRegistration(int opcode) {
        return find(inbound.get(opcode), "Opcode " + opcode);
    }

    private Codec.CodecRegistration find(Codec.CodecRegistration registration, String what) {
        if (registration == null) {
            throw new IllegalArgumentException(what + " is not in this protocol");
        }
        return registration;
    }
}
