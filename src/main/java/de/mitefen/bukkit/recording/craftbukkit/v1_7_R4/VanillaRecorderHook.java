/*
 * Replaces the server's packet encoder on a connection and, while recording, does the encoding
 * itself so it can copy each play packet's bytes into the output stream before sending them on.
 * Each record holds elapsed milliseconds, byte length and payload. When not recording, or for
 * non-packet messages, writes fall through to the inherited encoder unchanged. Packets injected
 * through writeMessage are encoded into a scratch buffer and written only to the recording.
 * handlerAdded must run first so that buffer allocation has a context.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.EnumProtocol;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.NetworkStatistics;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketEncoder;
import net.minecraft.server.v1_7_R4.PacketPlayOutAttachEntity;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutRespawn;
import net.minecraft.util.io.netty.buffer.ByteBuf;
import net.minecraft.util.io.netty.buffer.Unpooled;
import net.minecraft.util.io.netty.channel.ChannelHandler;
import net.minecraft.util.io.netty.channel.ChannelHandlerContext;
import net.minecraft.util.io.netty.channel.ChannelInboundHandlerAdapter;
import net.minecraft.util.io.netty.channel.ChannelPromise;
import net.minecraft.util.io.netty.handler.codec.EncoderException;
import net.minecraft.util.io.netty.util.ReferenceCountUtil;

@ChannelHandler.Sharable
public class VanillaRecorderHook extends PacketEncoder implements RecorderHook {

    /**
     * Events are matched through the handler named encoder.
     */
    private final EventHooks eventHooks = new EventHooks(this, "encoder");
    private final long startTime = System.currentTimeMillis();
    private final DataOutputStream out;
    private final CraftRecorder recorder;
    private ChannelHandlerContext ctx;

    public VanillaRecorderHook(OutputStream out, NetworkStatistics networkStatistics, CraftRecorder recorder) {
        super(networkStatistics);
        this.out = new DataOutputStream(out);
        this.recorder = recorder;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Only this branch records. Otherwise the inherited write encodes and sends as usual.
        if (msg instanceof Packet && recorder.isRecording()) {
            processEncoder(ctx, (Packet) msg, promise);

            // These run after the packet is encoded and recorded, so the injected spawn or
            // teleport record follows it.
            if (msg instanceof PacketPlayOutRespawn) {
                eventHooks.spawnPlayer();
            }
            if (msg instanceof PacketPlayOutAttachEntity) {
                eventHooks.onAttachEntity((PacketPlayOutAttachEntity) msg);
            }
        } else {
            super.write(ctx, msg, promise);
        }
    }

    private void processEncoder(ChannelHandlerContext ctx, Packet msg, ChannelPromise promise) throws IOException {
        onSave(msg);

        ByteBuf buf = ctx.alloc().ioBuffer();
        try {
            try {
                encode(ctx, msg, buf);
            } finally {
                // The packet message is released whether or not encoding succeeds.
                ReferenceCountUtil.release(msg);
            }

            if (buf.isReadable()) {
                processRecorder(ctx, buf);

                // Because processRecorder restores the reader index, the same bytes that were
                // recorded are sent on.
                ctx.write(buf, promise);
            } else {
                buf.release();
                // An empty buffer is still written so that the caller's promise is handed on.
                ctx.write(Unpooled.EMPTY_BUFFER, promise);
            }
            // Ownership of buf has passed to the pipeline. Clearing it stops the finally block
            // from releasing it a second time.
            buf = null;
        } catch (EncoderException e) {
            throw e;
        } catch (Throwable e) {
            // Any other failure is wrapped, so callers only ever see EncoderException.
            throw new EncoderException(e);
        } finally {
            if (buf != null) {
                buf.release();
            }
        }
    }

    private void processRecorder(ChannelHandlerContext ctx, ByteBuf buf) throws IOException {
        // Bytes are recorded only while the channel attribute keyed by NetworkManager.d holds
        // EnumProtocol.PLAY.
        if (ctx.channel().attr(NetworkManager.d).get() == EnumProtocol.PLAY) {
            int index = buf.readerIndex();
            writeMessage(buf);
            buf.readerIndex(index);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
        this.ctx = ctx;
        // This handler is added first so that a closing channel unregisters the event hooks and
        // cancels the monitor before the event is passed on.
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

        ByteBuf buf = ctx.alloc().ioBuffer();
        try {
            encode(ctx, packet, buf);
            // Injected packets are written straight to the recording without the PLAY check in
            // processRecorder, and they never reach the client.
            writeMessage(buf);
        } catch (EncoderException e) {
            throw e;
        } catch (Throwable e) {
            throw new EncoderException(e);
        } finally {
            buf.release();
        }
    }

    /**
     * The method is synchronized so that records from different threads do not interleave. Each
     * record is an int of milliseconds since this hook was made, an int length and the bytes.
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
