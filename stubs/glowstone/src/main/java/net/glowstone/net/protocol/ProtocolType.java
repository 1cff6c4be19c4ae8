// Stand-in for Glowstone's protocol states, with the 1.8 opcodes and fields of the messages used here.
package net.glowstone.net.protocol;

import static com.flowpowered.networking.util.ByteBufUtils.readUTF8;
import static com.flowpowered.networking.util.ByteBufUtils.writeUTF8;
import static com.flowpowered.networking.util.ByteBufUtils.writeVarInt;

import com.flowpowered.networking.Codec;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.glowstone.net.message.login.LoginStartMessage;
import net.glowstone.net.message.login.LoginSuccessMessage;
import net.glowstone.net.message.play.entity.AnimateEntityMessage;
import net.glowstone.net.message.play.entity.AttachEntityMessage;
import net.glowstone.net.message.play.entity.DestroyEntitiesMessage;
import net.glowstone.net.message.play.entity.EntityEquipmentMessage;
import net.glowstone.net.message.play.entity.EntityHeadRotationMessage;
import net.glowstone.net.message.play.entity.EntityRotationMessage;
import net.glowstone.net.message.play.entity.EntityTeleportMessage;
import net.glowstone.net.message.play.entity.EntityVelocityMessage;
import net.glowstone.net.message.play.entity.RelativeEntityPositionMessage;
import net.glowstone.net.message.play.entity.RelativeEntityPositionRotationMessage;
import net.glowstone.net.message.play.entity.SpawnPlayerMessage;
import net.glowstone.net.message.play.game.RespawnMessage;
import net.glowstone.net.message.play.game.UserListItemMessage;

public enum ProtocolType {
    /**
     * Only the login and play states exist here, unlike Glowstone, which also defines handshake
     * and status states with their own protocols.
     */
    LOGIN, PLAY;

    private final GlowProtocol protocol = new GlowProtocol();

    public GlowProtocol getProtocol() {
        return protocol;
    }

    static {
        LOGIN.protocol.inbound(0x00, new Codec<LoginStartMessage>() {
            @Override
            public ByteBuf encode(ByteBuf buf, LoginStartMessage message) {
                writeUTF8(buf, message.getUsername());
                return buf;
            }

            @Override
            public LoginStartMessage decode(ByteBuf buf) {
                return new LoginStartMessage(readUTF8(buf));
            }
        });
        LOGIN.protocol.outbound(0x02, LoginSuccessMessage.class, (buf, m) -> {
            writeUTF8(buf, m.uuid);
            writeUTF8(buf, m.username);
            return buf;
        });
        PLAY.protocol.outbound(0x04, EntityEquipmentMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            buf.writeShort(m.slot);
            if (m.stack == null) {
                return buf.writeShort(-1);
            }
            // The stack's damage is always written as 0 and its tag as empty (a lone end byte),
            // whereas Glowstone writes the item's real damage value and NBT data.
            return buf.writeShort(m.stack.getTypeId()).writeByte(m.stack.getAmount()).writeShort(0).writeByte(0);
        });
        PLAY.protocol.outbound(0x07, RespawnMessage.class, (buf, m) -> {
            buf.writeInt(m.dimension).writeByte(m.difficulty).writeByte(m.mode);
            writeUTF8(buf, m.levelType);
            return buf;
        });
        PLAY.protocol.outbound(0x0B, AnimateEntityMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeByte(m.animation);
        });
        PLAY.protocol.outbound(0x0C, SpawnPlayerMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            writeUuid(buf, m.getUuid());
            // No held item, no metadata.
            return buf.writeInt(m.x).writeInt(m.y).writeInt(m.z).writeByte(m.rotation).writeByte(m.pitch)
                    .writeShort(0).writeByte(0x7F);
        });
        PLAY.protocol.outbound(0x12, EntityVelocityMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeShort(m.velocityX).writeShort(m.velocityY).writeShort(m.velocityZ);
        });
        PLAY.protocol.outbound(0x13, DestroyEntitiesMessage.class, (buf, m) -> {
            writeVarInt(buf, m.ids.size());
            for (int id : m.ids) {
                writeVarInt(buf, id);
            }
            return buf;
        });
        PLAY.protocol.outbound(0x15, RelativeEntityPositionMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeByte(m.deltaX).writeByte(m.deltaY).writeByte(m.deltaZ).writeBoolean(true);
        });
        PLAY.protocol.outbound(0x16, EntityRotationMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeByte(m.rotation).writeByte(m.pitch).writeBoolean(true);
        });
        PLAY.protocol.outbound(0x17, RelativeEntityPositionRotationMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeByte(m.deltaX).writeByte(m.deltaY).writeByte(m.deltaZ).writeByte(m.rotation)
                    .writeByte(m.pitch).writeBoolean(true);
        });
        PLAY.protocol.outbound(0x18, EntityTeleportMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeInt(m.x).writeInt(m.y).writeInt(m.z).writeByte(m.rotation).writeByte(m.pitch)
                    .writeBoolean(true);
        });
        PLAY.protocol.outbound(0x19, EntityHeadRotationMessage.class, (buf, m) -> {
            writeVarInt(buf, m.id);
            return buf.writeByte(m.rotation);
        });
        PLAY.protocol.outbound(0x1B, AttachEntityMessage.class,
                (buf, m) -> buf.writeInt(m.getId()).writeInt(m.vehicle).writeBoolean(m.leash));
        PLAY.protocol.outbound(0x38, UserListItemMessage.class, (buf, m) -> {
            writeVarInt(buf, m.action.ordinal());
            writeVarInt(buf, 1);
            writeUuid(buf, m.entry.uuid);
            writeUTF8(buf, m.entry.name);
            // No properties, survival, no ping, no display name.
            writeVarInt(buf, 0);
            writeVarInt(buf, 0);
            writeVarInt(buf, 0);
            return buf.writeBoolean(false);
        });
    }

    private static void writeUuid(ByteBuf buf, UUID uuid) {
        buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
    }
}
