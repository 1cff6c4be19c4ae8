/*
 * Records play packets by wrapping an existing netty encoder. Each outgoing packet is encoded by
 * the wrapped encoder, and while recording, the bytes it produced are appended to the output
 * stream as a record of elapsed milliseconds, length and payload. Packets injected by EventHooks
 * through writeMessage take the same encode path into a scratch buffer that is released
 * afterwards, so they reach the recording only. Spawn packets add the spawned player's UUID to the
 * recorder's player set. handlerAdded must run before writeMessage, because it supplies the
 * context used to allocate buffers.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.EnumProtocol;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutRespawn;
import net.minecraft.util.io.netty.buffer.ByteBuf;
import net.minecraft.util.io.netty.channel.ChannelHandlerContext;
import net.minecraft.util.io.netty.channel.ChannelInboundHandlerAdapter;
import net.minecraft.util.io.netty.handler.codec.EncoderException;
import net.minecraft.util.io.netty.handler.codec.MessageToByteEncoder;

public class ProtocolLibRecorderHook extends MessageToByteEncoder<Packet> implements RecorderHook {

    /**
     * This is the wrapped encoder's protected encode method, opened through reflection. If it
     * cannot be found, class initialisation fails.
     */
    private static final Method ENCODE;
    static {
        try {
            ENCODE = MessageToByteEncoder.class.getDeclaredMethod(
                    "encode", ChannelHandlerContext.class, Object.class, ByteBuf.class);
            ENCODE.setAccessible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The field initialiser registers a Bukkit listener as soon as this hook is created. Its
     * events are matched through the handler named protocol_lib_encoder.
     */
    private final EventHooks eventHooks = new EventHooks(this, "protocol_lib_encoder");
    /**
     * This is the base from which every record's timestamp is measured.
     */
    private final long startTime = System.currentTimeMillis();
    private final DataOutputStream out;
    private final MessageToByteEncoder<Packet> wrapped;
    private final CraftRecorder recorder;
    private ChannelHandlerContext ctx;

    public ProtocolLibRecorderHook(
            OutputStream out,
            MessageToByteEncoder<Packet> wrapped,
            CraftRecorder recorder) {
        this.out = new DataOutputStream(out);
        this.wrapped = wrapped;
        this.recorder = recorder;
    }

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Packet packet, ByteBuf byteBuf) throws Exception {
        processEncoder(ctx, packet, byteBuf);

        // These hooks run after the packet's own bytes are recorded, so the injected spawn or
        // teleport record follows the respawn or attach record.
        if (recorder.isRecording()) {
            if (packet instanceof PacketPlayOutRespawn) {
                eventHooks.spawnPlayer();
            }
            if (packet instanceof PacketPlayOutAttachEntity) {
                eventHooks.onAttachEntity((PacketPlayOutAttachEntity) packet);
            }
        }
    }

    private void processEncoder(ChannelHandlerContext ctx, Packet msg, ByteBuf buf) throws IOException {
        if (recorder.isRecording()) {
            onSave(msg);
        }

        try {
            // Reflection errors, including failures inside the wrapped encoder, surface as
            // EncoderException.
            ENCODE.invoke(wrapped, ctx, msg, buf);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new EncoderException(e);
        }
        // When the wrapped encoder produced no bytes, no record is written.
        if (recorder.isRecording() && buf.isReadable()) {
            processRecorder(ctx, buf);
        }
    }

    private void processRecorder(ChannelHandlerContext ctx, ByteBuf buf) throws IOException {
        if (ctx.channel().attr(NetworkManager.d).get() == EnumProtocol.PLAY) {
            // The reader index is restored so the recorded bytes stay readable for the rest of the
            // pipeline.
            int index = buf.readerIndex();
            writeMessage(buf);
            buf.readerIndex(index);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
        this.ctx = ctx;
        // This handler is placed first in the pipeline so that a closing channel unregisters the
        // listener and cancels the monitor before the event is passed on.
        ctx.pipeline().addFirst("recorder_inactive", new ChannelInboundHandlerAdapter() {
            @Override
            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                eventHooks.unregister();
                super.channelInactive(ctx);
            }
        });
    }

    private void onSave(Packet packet) {
        if (packet instanceof PacketPlayOutNamedEntitySpawn) {
            UUID uuid = CraftReflection.getGameProfile((PacketPlayOutNamedEntitySpawn) packet).getId();
            recorder.unsafe().getAllPlayers().add(uuid);
        }
    }

    @Override
    public void writeMessage(Packet packet) throws IOException {
        if (!recorder.isRecording()) return;

        onSave(packet);

        // The buffer is released on every path. Failures other than EncoderException are wrapped
        // in one. encode records the packet itself.
        ByteBuf buf = ctx.alloc().ioBuffer();
        try {
            encode(ctx, packet, buf);
        } catch (EncoderException e) {
            throw e;
        } catch (Throwable e) {
            throw new EncoderException(e);
        } finally {
            buf.release();
        }
    }

    /**
     * The method is synchronized so that records written by callers on different threads never
     * interleave their three fields. DataOutputStream writes both ints big-endian.
     */
    private synchronized void writeMessage(ByteBuf buf) throws IOException {
        if (!recorder.isRecording()) return;

        int length = buf.readableBytes();
        out.writeInt((int) (System.currentTimeMillis() - startTime));
        out.writeInt(length);
        buf.readBytes(out, length);
    }

    @Override
    public CraftRecorder getRecorder() {
        return recorder;
    }

    public EventHooks getEventHooks() {
        return eventHooks;
    }
}
