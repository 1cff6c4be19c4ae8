/*
 * Sits in a session's channel pipeline, copies outbound play messages into the recording's stream
 * and passes them on unchanged. It owns the EventHooks that add the player's own entity, and
 * answers outbound respawn and attach messages with matching entries. Each entry is a timestamp, a
 * length and the message encoded as opcode plus body.
 */
package de.mitefen.bukkit.recording.glowstone;

import com.flowpowered.networking.Codec;
import com.flowpowered.networking.Message;
import com.flowpowered.networking.util.ByteBufUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

import net.glowstone.net.GlowSession;
import net.glowstone.net.message.play.entity.AttachEntityMessage;
import net.glowstone.net.message.play.entity.SpawnPlayerMessage;
import net.glowstone.net.message.play.game.RespawnMessage;
import net.glowstone.net.protocol.ProtocolType;

public class RecorderHook extends ChannelDuplexHandler {
    private static final PooledByteBufAllocator ALLOC = PooledByteBufAllocator.DEFAULT;
    private final EventHooks eventHooks;
    /**
     * Timestamps in the stream count from this moment, not from GlowRecorder's start time.
     */
    private final long startTime = System.currentTimeMillis();
    private final GlowRecorder recorder;
    private final GlowSession session;
    private final DataOutputStream out;

    public RecorderHook(GlowRecorder recorder, GlowSession session) {
        this.recorder = recorder;
        this.session = session;
        this.out = new DataOutputStream(recorder.getRecording().to());
        this.eventHooks = new EventHooks(this, session);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Only play-state traffic is recorded. Login and status messages pass through untouched.
        if (this.session.getProtocol() == ProtocolType.PLAY.getProtocol()) {
            // The recording gets its own encoding, so "codecs" still sends the message itself.
            writeMessage((Message) msg);
        }

        // The extra entries are written after forwarding, so they follow the message in the
        // recording.
        super.write(ctx, msg, promise);

        if (msg instanceof RespawnMessage) {
            eventHooks.spawnPlayer(session.getPlayer());
        }
        if (msg instanceof AttachEntityMessage) {
            eventHooks.onAttachEntity((AttachEntityMessage) msg);
        }
    }

    public EventHooks getEventHooks() {
        return eventHooks;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // A closed connection stops the Bukkit listeners and the equipment task.
        eventHooks.unregister();
        super.channelInactive(ctx);
    }

    public void writeMessage(Message msg) throws IOException {
        // After stopRecording(), nothing more goes into the stream, which finish() closes.
        if (!recorder.isRecording()) return;

        if (msg instanceof SpawnPlayerMessage) {
            UUID uuid = ((SpawnPlayerMessage) msg).getUuid();
            // Collects each spawned player's UUID for the recorder's player set.
            recorder.unsafe().getAllPlayers().add(uuid);
        }

        Codec.CodecRegistration registration = ProtocolType.PLAY.getProtocol().getCodecRegistration(msg.getClass());
        // Eight bytes is room enough for the opcode varint, which takes at most five.
        ByteBuf headerBuf = ALLOC.buffer(8);
        ByteBuf messageBuf = ALLOC.buffer();
        ByteBufUtils.writeVarInt(headerBuf, registration.getOpcode());
        // The codec may return a different buffer, so its result replaces messageBuf.
        messageBuf = registration.getCodec().encode(messageBuf, msg);
        ByteBuf wrapped = Unpooled.wrappedBuffer(headerBuf, messageBuf);

        writeMessage(wrapped);

        wrapped.release();
    }

    /**
     * Synchronized because pipeline writes and EventHooks calls may come from different threads,
     * and each entry's three parts must stay together. Example: an opcode under 128 takes one
     * byte, so a 10-byte body is written with length 11.
     */
    synchronized private void writeMessage(ByteBuf buf) throws IOException {
        int length = buf.readableBytes();
        // An int holds elapsed milliseconds up to about 24.8 days.
        out.writeInt((int) (System.currentTimeMillis() - startTime));
        out.writeInt(length);
        buf.readBytes(out, length);
    }
}
