/*
 * Defines the plugin message channel between client and server. Clients send small fixed-layout
 * Request messages that the server validates in fromBytes and queues through Server.offer. The
 * server answers with Sync messages: a GZIP-compressed JSON snapshot (the Snapshot shape) that the
 * client passes to the proxy. Both directions bound their sizes before allocating, and a decoded
 * message that fails any check is marked invalid or left with null JSON, so its handler does
 * nothing.
 */
package com.PelreRia.progression;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Net {
    /**
     * Set once by init; every send and handler registration depends on it, so init must run before
     * any Server.sync call.
     */
    public static SimpleNetworkWrapper channel;

    public static void init() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel("CrowProgression");
        // Discriminator 0 is handled on the server and 1 on the client; both ends must register
        // the same ids in the same order.
        channel.registerMessage(RequestHandler.class, Request.class, 0, Side.SERVER);
        channel.registerMessage(SyncHandler.class, Sync.class, 1, Side.CLIENT);
    }

    /**
     * Client-to-server command; action 0 refreshes, 1 and 2 spin a roulette, 3 learns the
     * technique named by id.
     */
    public static final class Request implements IMessage {
        public int action, view, revision, sequence, catalogToken;
        public long nonce;
        public String id = "";
        /**
         * Set true by the full constructor, and on decode only when every bound check passes;
         * RequestHandler drops messages where it is false.
         */
        public boolean valid;

        public Request() {
        }

        /**
         * catalogToken is not a constructor argument, so callers must assign it before sending.
         */
        public Request(int action, int view, int revision, int sequence, long nonce, String id) {
            this.action = action;
            this.view = view;
            this.revision = revision;
            this.sequence = sequence;
            this.nonce = nonce;
            this.id = id == null ? "" : id;
            valid = true;
        }

        /**
         * Layout is 1+1+4+4+8+4+2 = 24 fixed bytes followed by the UTF-8 id, which fromBytes
         * relies on for its length checks.
         */
        public void toBytes(ByteBuf b) {
            byte[] text = id.getBytes(StandardCharsets.UTF_8);
            b.writeByte(action).writeByte(view).writeInt(revision).writeInt(sequence).writeLong(nonce)
                    .writeInt(catalogToken).writeShort(text.length).writeBytes(text);
        }

        public void fromBytes(ByteBuf b) {
            valid = false;
            try {
                // 24 is the fixed header size and 536 is 24 plus the 512-byte id limit, so
                // out-of-range buffers are rejected before any read.
                if (b.readableBytes() < 24 || b.readableBytes() > 536)
                    return;
                action = b.readUnsignedByte();
                view = b.readUnsignedByte();
                revision = b.readInt();
                sequence = b.readInt();
                nonce = b.readLong();
                catalogToken = b.readInt();
                int n = b.readUnsignedShort();
                // The id length must match exactly what remains; for example a 10-byte id needs
                // exactly 34 readable bytes in total, with no trailing data.
                if (n > 512 || b.readableBytes() != n)
                    return;
                byte[] bytes = new byte[n];
                b.readBytes(bytes);
                id = new String(bytes, StandardCharsets.UTF_8);
                // Actions run 0 to 3 and views 0 to 2; unsigned reads already rule out negatives
                // there, so only the upper bounds are checked.
                valid = action <= 3 && view <= 2 && revision >= 0 && sequence >= 0
                        && id.length() <= 128;
            } catch (RuntimeException e) {
            }
        }
    }

    public static final class RequestHandler implements IMessageHandler<Request, IMessage> {
        public IMessage onMessage(Request r, MessageContext c) {
            // Only valid requests are queued; processing happens later on the server tick, not on
            // the network thread.
            if (r.valid)
                Server.offer(c.getServerHandler().field_147369_b, r);
            return null;
        }
    }

    /**
     * Server-to-client snapshot carried as JSON text; null json after decoding means the payload
     * was rejected.
     */
    public static final class Sync implements IMessage {
        public String json;

        public Sync() {
        }

        public Sync(String json) {
            this.json = json;
        }

        public void toBytes(ByteBuf b) {
            try {
                byte[] raw = json.getBytes(StandardCharsets.UTF_8);
                // Limits match the decoder: at most 1 MiB of UTF-8 before compression and 128 KiB
                // after, so anything the decoder would refuse is refused here as an
                // IllegalArgumentException.
                if (raw.length > 1048576)
                    throw new IOException("Catalog too large");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                    zip.write(raw);
                }
                byte[] bytes = out.toByteArray();
                if (bytes.length > 131072)
                    throw new IOException("Catalog compression limit");
                // Length prefix lets fromBytes check the exact compressed size before allocating.
                b.writeInt(bytes.length).writeBytes(bytes);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public void fromBytes(ByteBuf b) {
            json = null;
            try {
                if (b.readableBytes() < 4)
                    return;
                int n = b.readInt();
                // Rejects empty, oversized or truncated bodies; n must equal the remaining bytes
                // exactly.
                if (n < 1 || n > 131072 || b.readableBytes() != n)
                    return;
                byte[] bytes = new byte[n];
                b.readBytes(bytes);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    byte[] block = new byte[4096];
                    int count;
                    // Inflates in 4 KiB blocks so the 1 MiB cap is checked before each write
                    // rather than after the whole payload is expanded.
                    while ((count = in.read(block)) != -1) {
                        // refuse payloads that inflate beyond 1 MiB
                        if (out.size() + count > 1048576)
                            return;
                        out.write(block, 0, count);
                    }
                }
                // Reached only when the stream ended within the cap; any early return or exception
                // leaves json null.
                json = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
            }
        }
    }

    public static final class SyncHandler implements IMessageHandler<Sync, IMessage> {
        public IMessage onMessage(Sync s, MessageContext c) {
            if (s.json != null)
                CrowProgression.proxy.receive(s.json);
            return null;
        }
    }

    /**
     * Shape serialized by Server.sync into the Sync JSON; nonce and ackSequence let the client
     * build its next Request, and remaining is the spin time left in milliseconds.
     */
    public static final class Snapshot {
        public List<Catalog.Node> nodes;
        public Set<String> owned, learned;
        public int elementRolls, kekkeiRolls, tp, revision, view, spinMillis;
        public int catalogToken, ackSequence;
        public long nonce, remaining;
        public String result, message;
        public boolean open;
    }
}
