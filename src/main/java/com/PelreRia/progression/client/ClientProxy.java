/*
 * Client side of progression sync. JSON snapshots arrive through receive and are parsed and
 * applied on the client tick, where they open or refresh GuiProgression. request sends actions
 * back to the server, echoing the current snapshot's revision, nonce and token along with a rising
 * sequence number. The static data, sequence and received fields are shared with the screens and
 * are reset when the world changes.
 */
package com.PelreRia.progression.client;

import com.PelreRia.jutsu.sistema.gui.GuiJutsu;
import com.PelreRia.progression.CrowProgression;
import com.PelreRia.progression.Net;
import com.PelreRia.progression.Proxy;
import com.google.gson.Gson;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ClientProxy extends Proxy {
    /**
     * This holds only the newest unprocessed JSON, so a second receive before the next tick
     * replaces the first. The get-and-set in tick takes each message at most once.
     */
    private static final AtomicReference<String> pending = new AtomicReference<>();
    public static final KeyBinding KEY = new KeyBinding(
            "Árvore de jutsus e afinidades", 0, "Crow • Progressão");
    public static Net.Snapshot data;
    private static final Gson GSON = new Gson();
    public static long received;
    public static int sequence;
    private Object world;

    @Override
    public void init() {
        ClientRegistry.registerKeyBinding(KEY);
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void receive(String json) {
        pending.set(json);
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Any change of world object drops the old snapshot. Leaving to no world also restarts
        // sequence at 0 and discards any pending message, so it is not applied in the next
        // session.
        if (mc.field_71441_e != world) {
            data = null;
            world = mc.field_71441_e;
            if (world == null) {
                sequence = 0;
                pending.set(null);
            }
        }
        String json = pending.getAndSet(null);
        if (json != null && mc.field_71439_g != null) {
            try {
                Net.Snapshot next = GSON.fromJson(json, Net.Snapshot.class);
                // A snapshot with no nodes, owned or learned, or with more than 512 nodes, is
                // ignored without a warning, and the previous data stays.
                if (next == null
                        || next.nodes == null || next.nodes.size() > 512
                        || next.owned == null || next.learned == null) return;
                data = next;
                // sequence never moves backwards. With a local value of 5 and an ackSequence of 3
                // it stays 5; with an ackSequence of 8 it becomes 8.
                sequence = Math.max(sequence, next.ackSequence);
                received = System.currentTimeMillis();
                if (next.open && !(mc.field_71462_r instanceof GuiProgression)) {
                    mc.func_147108_a(new GuiProgression(next.view));
                }
                if (mc.field_71462_r instanceof GuiProgression) {
                    ((GuiProgression) mc.field_71462_r).updated();
                }
            } catch (RuntimeException e) {
                // Malformed JSON or a failing field access ends up here, and data is left as it
                // was.
                CrowProgression.LOG.warn("Resposta de progressão inválida");
            }
        }
        // The key opens the tree at view 0 only when field_71462_r is null.
        if (mc.field_71462_r == null && KEY.func_151468_f()) {
            mc.func_147108_a(new GuiProgression(0));
        }
    }

    public static void request(int action, int view, String id) {
        Net.Snapshot s = data;
        // sequence is pre-incremented, so the first request after a reset carries 1. With no
        // snapshot, revision, nonce and catalogToken are all sent as 0.
        Net.Request request = new Net.Request(action, view,
                s == null ? 0 : s.revision, ++sequence,
                s == null ? 0L : s.nonce, id);
        request.catalogToken = s == null ? 0 : s.catalogToken;
        Net.channel.sendToServer(request);
    }

    @SubscribeEvent
    public void gui(GuiOpenEvent e) {
        // An exact class match swaps only a plain GuiJutsu, so the GuiJutsuLink subclass it opens
        // is not replaced again.
        if (e.gui != null && e.gui.getClass() == GuiJutsu.class) {
            e.gui = new GuiJutsuLink();
        }
    }

    public static void sound(String id) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_85030_a("crowprogression:" + id, 0.8F, 1F);
        }
    }
}
