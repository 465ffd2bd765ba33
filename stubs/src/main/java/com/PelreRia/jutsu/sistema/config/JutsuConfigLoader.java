// Replacement for the base mod crow: reads the jutsu definitions file, a JSON array of JutsuDef.
package com.PelreRia.jutsu.sistema.config;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JutsuConfigLoader {
  private static File file; private static int hash;
  private static List<JutsuDef> defs = Collections.emptyList();

  /** Reads the file, and remembers it for reload. */
  public static void load(File definitions) throws IOException { file = definitions; reload(); }
  public static void reload() throws IOException {
    String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    JutsuDef[] read = new Gson().fromJson(raw, JutsuDef[].class);
    defs = read == null ? Collections.<JutsuDef>emptyList() : Arrays.asList(read); hash = raw.hashCode();
  }
  /** Definitions grouped by tipo, in file order. */
  public static Map<String, List<JutsuDef>> getByTipo() {
    Map<String, List<JutsuDef>> byTipo = new LinkedHashMap<String, List<JutsuDef>>();
    for (JutsuDef d : defs) { List<JutsuDef> list = byTipo.get(String.valueOf(d.tipo)); if (list == null) byTipo.put(String.valueOf(d.tipo), list = new ArrayList<JutsuDef>()); list.add(d); }
    return byTipo;
  }
  public static JutsuDef getById(String id) { for (JutsuDef d : defs) if (d.id != null && d.id.equals(id)) return d; return null; }
  public static int getRawJsonHash() { return hash; }
}
