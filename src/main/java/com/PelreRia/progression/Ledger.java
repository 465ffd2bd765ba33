/*
 * Keeps every player's State in a map keyed by UUID string and saves it as world data held under
 * dimension 0. Callers get the shared instance with get and look up or create a player's state
 * with player. After changing a state they call func_76185_a on the ledger, as AdminCommand does.
 */
package com.PelreRia.progression;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.WorldServer;

/** Stores every player's progression state in one nested NBT map of the world's saved data. */
public final class Ledger extends WorldSavedData {
  public static final String KEY = "CrowProgression_v1";
  private final Map<String, State> players = new LinkedHashMap<String, State>();
  public Ledger() { super(KEY); } public Ledger(String name) { super(name); }

  public static Ledger get(World world) {
    // Global data is loaded once under dimension 0, never under the command executor's dimension.
    WorldServer server = MinecraftServer.func_71276_C().func_71218_a(0);
    Ledger data = (Ledger) server.field_72988_C.func_75742_a(Ledger.class, KEY);
    // On first use, an empty ledger is created, registered under KEY and passed through
    // func_76185_a.
    if (data == null) { data = new Ledger(); server.field_72988_C.func_75745_a(KEY, data); data.func_76185_a(); }
    return data;
  }
  /**
   * A player seen for the first time gets a fresh State built from the current config, and the
   * ledger is flagged because the map changed.
   */
  public State player(UUID id, Config config) { String key = id.toString(); State state = players.get(key); if (state == null) { state = new State(config); players.put(key, state); func_76185_a(); } return state; }

  /**
   * The map is cleared before loading, and entries whose key is not a valid UUID are dropped
   * without notice.
   */
  @Override public void func_76184_a(NBTTagCompound tag) { players.clear(); NBTTagCompound all = tag.func_74775_l("Players"); for (Object raw : all.func_150296_c()) { String id = (String) raw; try { UUID.fromString(id); players.put(id, State.read(all.func_74775_l(id))); } catch (IllegalArgumentException ignored) { } } }
  @Override public void func_76187_b(NBTTagCompound tag) { NBTTagCompound all = new NBTTagCompound(); for (Map.Entry<String, State> e : players.entrySet()) all.func_74782_a(e.getKey(), e.getValue().write()); tag.func_74782_a("Players", all); }
}
