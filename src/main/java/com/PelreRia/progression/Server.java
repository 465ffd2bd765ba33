/*
 * Runs the server side of progression. Network threads call offer to enqueue requests with a
 * per-player cap; the tick handler drains up to 32 per tick and calls handle, which checks the
 * session nonce, sequence, rate limits and the client's revision and catalog token before spinning
 * a roulette or learning a technique, then replies with sync. Player progression lives in a State
 * kept by Ledger, and reconcile keeps it aligned with the jutsu storage in both directions. The
 * catalog is rebuilt lazily whenever the config JSON hash changes, and its token lets stale
 * clients be told to refresh.
 */
package com.PelreRia.progression;

import com.PelreRia.jutsu.sistema.JutsuTickHandler;
import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;
import com.PelreRia.jutsu.sistema.storage.ServerJutsuStorage;
import com.google.gson.Gson;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.CommandEvent;

public final class Server {
    private static final SecureRandom RNG = new SecureRandom();
    private static final Gson GSON = new Gson();
    /**
     * Shared with network threads, so INBOX and queued are touched only while holding GATE;
     * sessions and the catalog fields are used from the server thread.
     */
    private static final ArrayBlockingQueue<Work> INBOX = new ArrayBlockingQueue<>(128);
    private static final Object GATE = new Object();
    /**
     * Pending request count per player UUID, kept in step with INBOX by offer, poll and logout.
     */
    private static final Map<UUID, Integer> queued = new HashMap<>();
    private static final Map<UUID, Session> sessions = new HashMap<>();
    private static List<Catalog.Node> nodes = Collections.emptyList();
    /**
     * MIN_VALUE marks "no hash seen yet"; catalogToken is the hashCode of the catalog's JSON and
     * changes whenever the built nodes serialize differently.
     */
    private static int hash = Integer.MIN_VALUE, catalogToken;
    private static boolean built;

    /**
     * Per-login guard: the random nonce must be echoed back, sequence is the last accepted number,
     * and the two timestamps drive the read and action throttles.
     */
    private static final class Session {
        long nonce = RNG.nextLong(), lastRead, lastAction;
        int sequence = -1;
    }

    private static final class Work {
        final EntityPlayerMP p;
        final Net.Request r;

        Work(EntityPlayerMP p, Net.Request r) {
            this.p = p;
            this.r = r;
        }
    }

    /**
     * At most 4 pending requests per player and 128 overall; extra requests are silently dropped,
     * and the count only grows when the queue accepted the item.
     */
    public static void offer(EntityPlayerMP p, Net.Request r) {
        if (p == null)
            return;
        synchronized (GATE) {
            Integer count = queued.get(p.func_110124_au());
            if (count != null && count >= 4)
                return;
            if (INBOX.offer(new Work(p, r)))
                queued.put(p.func_110124_au(), count == null ? 1 : count + 1);
        }
    }

    /**
     * Decrements the sender's pending count, removing the entry at 1 so the map does not keep zero
     * counts.
     */
    private static Work poll() {
        Work w;
        synchronized (GATE) {
            if ((w = INBOX.poll()) != null) {
                UUID id = w.p.func_110124_au();
                Integer count = queued.get(id);
                if (count != null && count > 1)
                    queued.put(id, count - 1);
                else
                    queued.remove(id);
            }
        }
        return w;
    }

    public static void clear() {
        synchronized (GATE) {
            INBOX.clear();
            queued.clear();
        }
        // Session and catalog fields are reset outside GATE, so this is meant for the server
        // thread.
        sessions.clear();
        nodes = Collections.emptyList();
        built = false;
        hash = Integer.MIN_VALUE;
    }

    public static List<Catalog.Node> catalog() {
        int current = JutsuConfigLoader.getRawJsonHash();
        // Rebuilds on first use or when the config JSON hash differs from the last build;
        // otherwise returns the cached list.
        if (!built || hash != current) {
            nodes = Catalog.build(CrowProgression.config);
            catalogToken = GSON.toJson(nodes).hashCode();
            hash = current;
            built = true;
        }
        return nodes;
    }

    public static void reload() {
        // Forces a rebuild even if the hash is unchanged.
        built = false;
        catalog();
    }

    private static Session session(EntityPlayerMP p) {
        return sessions.computeIfAbsent(p.func_110124_au(), x -> new Session());
    }

    public static State state(EntityPlayerMP p) {
        return Ledger.get(p.field_70170_p).player(p.func_110124_au(), CrowProgression.config);
    }

    /**
     * Union of the storage's unlocked ids and every standard catalog node; it is a fresh set, so
     * callers may modify it.
     */
    public static Set<String> learned(EntityPlayerMP p) {
        Set<String> set = new LinkedHashSet<>(ServerJutsuStorage.getData(p).jutsuDesbloqueados);
        for (Catalog.Node n : catalog())
            if (n.standard)
                set.add(n.id);
        return set;
    }

    /**
     * Creates the PlayerPersisted compound on first access so tp reads and the learn cost write
     * share the same tag.
     */
    public static NBTTagCompound persisted(EntityPlayerMP p) {
        NBTTagCompound root = p.getEntityData();
        if (!root.func_150297_b("PlayerPersisted", 10))
            root.func_74782_a("PlayerPersisted", new NBTTagCompound());
        return root.func_74775_l("PlayerPersisted");
    }

    public static int tp(EntityPlayerMP p) {
        // Negative stored values read as 0.
        return Math.max(0, persisted(p).func_74762_e("jrmcTpint"));
    }

    public static void open(EntityPlayerMP p, int view) {
        reconcile(p);
        sync(p, view, "", true);
    }

    public static void sync(EntityPlayerMP p, int view, String message, boolean open) {
        State s = state(p);
        Net.Snapshot data = new Net.Snapshot();
        data.nodes = catalog();
        data.catalogToken = catalogToken;
        data.owned = new LinkedHashSet<>(s.owned);
        data.learned = learned(p);
        data.elementRolls = s.elementRolls;
        data.kekkeiRolls = s.kekkeiRolls;
        data.tp = tp(p);
        data.revision = s.revision;
        data.view = view;
        data.spinMillis = CrowProgression.config.spinMillis;
        Session session = session(p);
        data.nonce = session.nonce;
        data.ackSequence = session.sequence;
        // Remaining spin is clamped to 0..spinMillis; with spinMillis 3000 and spinUntil 1200 ms
        // ahead it sends 1200, and once expired it sends 0.
        data.remaining = Math.max(0, Math.min(data.spinMillis, s.spinUntil - System.currentTimeMillis()));
        data.result = s.result;
        data.message = message;
        data.open = open;
        Net.channel.sendTo(new Net.Sync(GSON.toJson(data)), p);
    }

    /**
     * Copies ledger-learned ids that exist in the jutsu config into the storage when missing, and
     * grants the branch of each node the player knows natively, saving the ledger only if a branch
     * was added.
     */
    private static void reconcile(EntityPlayerMP p) {
        State s = state(p);
        boolean changed = false;
        Set<String> nativeIds = learned(p);
        for (String id : s.learned)
            if (JutsuConfigLoader.getById(id) != null && !nativeIds.contains(id))
                ServerJutsuStorage.addJutsu(p, id);
        for (Catalog.Node n : catalog())
            if (nativeIds.contains(n.id) && s.owned.add(n.branch))
                changed = true;
        if (changed)
            Ledger.get(p.field_70170_p).func_76185_a();
        JutsuTickHandler.syncPlayerToClient(p);
    }

    private static void handle(EntityPlayerMP p, Net.Request r) {
        Session session = session(p);
        long now = System.currentTimeMillis();
        // action 0 only refreshes the view
        if (r.action == 0) {
            // Refreshes are throttled to one per 200 ms per session and need no nonce or sequence.
            if (now - session.lastRead < 200)
                return;
            session.lastRead = now;
            reconcile(p);
            sync(p, r.view, "", false);
            return;
        }
        State s = state(p);
        // The sequence is recorded before the 120 ms throttle, so a throttled action still uses up
        // its number and cannot be replayed.
        if (r.nonce != session.nonce || r.sequence <= session.sequence)
            return;
        session.sequence = r.sequence;
        if (now - session.lastAction < 120)
            return;
        session.lastAction = now;
        // Refreshes catalogToken before comparing it with the client's copy.
        catalog();
        // Client state or catalog is out of date, so it gets a fresh snapshot instead of acting on
        // old data.
        if (r.revision != s.revision || r.catalogToken != catalogToken) {
            sync(p, r.view, "Os dados mudaram. Confira e tente novamente.", false);
            return;
        }
        if (p.field_70128_L || p.func_110143_aJ() <= 0) {
            sync(p, r.view, "Aguarde para continuar.", false);
            return;
        }
        if (now < s.spinUntil) {
            sync(p, r.view, "Aguarde a roleta terminar.", false);
            return;
        }
        String message;
        // actions 1 and 2 spin the element or kekkei roulette; any other learns a technique
        if (r.action == 1 || r.action == 2) {
            // A roll is spent only when the pool has a branch to award; with no rolls or an empty
            // pool only a message is returned.
            int count = r.action == 1 ? s.elementRolls : s.kekkeiRolls;
            List<Catalog.Branch> pool = Catalog.pool(catalog(), s, r.action);
            if (count <= 0)
                message = "Você não tem giros disponíveis.";
            else if (pool.isEmpty())
                message = "Todas as afinidades disponíveis já foram despertadas.";
            else {
                Catalog.Branch win = Catalog.pick(pool, RNG);
                if (r.action == 1)
                    s.elementRolls--;
                else
                    s.kekkeiRolls--;
                s.owned.add(win.id);
                s.result = win.id;
                s.spinUntil = now + CrowProgression.config.spinMillis;
                // Each change raises revision, so requests prepared against the previous snapshot
                // are rejected by the check above.
                s.revision++;
                Ledger.get(p.field_70170_p).func_76185_a();
                message = "";
            }
        } else {
            Catalog.Node node = Catalog.index(catalog()).get(r.id);
            // canLearn returns null when learning is allowed and otherwise the refusal text sent
            // back to the player.
            message = s.canLearn(node, learned(p), tp(p), now);
            if (message == null) {
                ServerJutsuStorage.addJutsu(p, node.id);
                // Cost is paid by rewriting the stored TP; canLearn has already confirmed tp is at
                // least node.cost.
                persisted(p).func_74768_a("jrmcTpint", tp(p) - node.cost);
                s.learned.add(node.id);
                s.revision++;
                Ledger.get(p.field_70170_p).func_76185_a();
                JutsuTickHandler.syncPlayerToClient(p);
                message = "Técnica aprendida: " + node.name;
            }
        }
        sync(p, r.view, message, false);
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END)
            return;
        // Caps work at 32 requests per tick so a full queue cannot stall the tick.
        for (int i = 0; i < 32; i++) {
            Work w = poll();
            if (w == null)
                break;
            EntityPlayerMP current = MinecraftServer.func_71276_C().func_71203_ab()
                    .func_152612_a(w.p.func_70005_c_());
            // Skips work whose player object is no longer the one the player list holds for that
            // name, such as after a relog.
            if (current == w.p)
                try {
                    handle(w.p, w.r);
                } catch (RuntimeException ex) {
                    // A failing request is logged and the player still gets a snapshot with a
                    // failure message.
                    CrowProgression.LOG.error("Falha em uma operação de progressão", ex);
                    sync(w.p, w.r.view, "A operação não foi concluída.", false);
                }
        }
    }

    @SubscribeEvent
    public void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.player instanceof EntityPlayerMP)
            reconcile((EntityPlayerMP) e.player);
    }

    @SubscribeEvent
    public void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.player instanceof EntityPlayerMP)
            reconcile((EntityPlayerMP) e.player);
    }

    @SubscribeEvent
    public void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Drops the session so the next login gets a new nonce and sequence, along with any
        // pending requests.
        sessions.remove(e.player.func_110124_au());
        synchronized (GATE) {
            INBOX.removeIf(w -> w.p == e.player);
            queued.remove(e.player.func_110124_au());
        }
    }

    @SubscribeEvent
    public void command(CommandEvent e) {
        // Reacts to jutsuadmin with at least an action and a player name from senders allowed at
        // level 2; it edits only the ledger's learned set, not the jutsu storage.
        if (!"jutsuadmin".equals(e.command.func_71517_b()) || e.parameters.length < 2
                || !e.sender.func_70003_b(2, "jutsuadmin"))
            return;
        String action = e.parameters[0].toLowerCase(Locale.ROOT);
        EntityPlayerMP p = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(e.parameters[1]);
        if (p == null)
            return;
        State s = state(p);
        boolean changed = false;
        // "tirar" removes one id given as the third argument; "limpar" clears every learned id.
        if ("tirar".equals(action) && e.parameters.length >= 3)
            changed = s.learned.remove(e.parameters[2]);
        if ("limpar".equals(action)) {
            changed = !s.learned.isEmpty();
            s.learned.clear();
        }
        if (changed) {
            s.revision++;
            Ledger.get(p.field_70170_p).func_76185_a();
        }
    }
}
