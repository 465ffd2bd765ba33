// Replacement for the base mod crow: each player's unlocked jutsu ids by UUID, for the life of the
// process.
package com.PelreRia.jutsu.sistema.storage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerJutsuStorage {
  public static final class Data { public final Set<String> jutsuDesbloqueados = new LinkedHashSet<String>(); }
  private static final Map<UUID, Data> DATA = new HashMap<UUID, Data>();
  public static Data getData(EntityPlayerMP p) { Data d = DATA.get(p.func_110124_au()); if (d == null) DATA.put(p.func_110124_au(), d = new Data()); return d; }
  public static void addJutsu(EntityPlayerMP p, String id) { getData(p).jutsuDesbloqueados.add(id); }
}
