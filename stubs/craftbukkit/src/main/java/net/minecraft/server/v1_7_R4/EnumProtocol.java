// Stand-in for Minecraft 1.7.10's protocol states, with the ids of the packets the server sends in each.
package net.minecraft.server.v1_7_R4;

import java.util.HashMap;
import java.util.Map;

/**
 * Only LOGIN and PLAY, with server-sent ids alone; Minecraft also has handshaking and status
 * states and ids for both directions.
 */
public enum EnumProtocol {
    LOGIN, PLAY;

    private final Map<Class<? extends Packet>, Integer> ids = new HashMap<Class<? extends Packet>, Integer>();

    static {
        LOGIN.ids.put(PacketLoginOutSuccess.class, 0x02);
        PLAY.ids.put(PacketPlayOutEntityEquipment.class, 0x04);
        PLAY.ids.put(PacketPlayOutRespawn.class, 0x07);
        PLAY.ids.put(PacketPlayOutAnimation.class, 0x0B);
        PLAY.ids.put(PacketPlayOutNamedEntitySpawn.class, 0x0C);
        PLAY.ids.put(PacketPlayOutEntityVelocity.class, 0x12);
        PLAY.ids.put(PacketPlayOutEntityDestroy.class, 0x13);
        PLAY.ids.put(PacketPlayOutRelEntityMove.class, 0x15);
        PLAY.ids.put(PacketPlayOutEntityLook.class, 0x16);
        PLAY.ids.put(PacketPlayOutRelEntityMoveLook.class, 0x17);
        PLAY.ids.put(PacketPlayOutEntityTeleport.class, 0x18);
        PLAY.ids.put(PacketPlayOutEntityHeadRotation.class, 0x19);
        PLAY.ids.put(PacketPlayOutAttachEntity.class, 0x1B);
        PLAY.ids.put(PacketPlayOutSetSlot.class, 0x2F);
        PLAY.ids.put(PacketPlayOutPlayerInfo.class, 0x38);
    }

    int getId(Packet packet) {
        Integer id = ids.get(packet.getClass());
        if (id == null) {
            throw new IllegalArgumentException(packet.getClass().getSimpleName() + " is not sent in " + this);
        }
        return id;
    }
}
