/*
 * Loads the progression settings from crow/progression.json under the given directory, writing a
 * default file first if none exists, then clamps each numeric setting into range. When the stored
 * cost settings are missing or were out of range, they are written back to the file. Any exception
 * along the way returns a default Config.
 */
package com.PelreRia.progression;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/** Administrator settings and custom prerequisite graph. Invalid hand-written values are clamped. */
public final class Config {
  public static final int MIN_TP = 25_000_000;
  public static final int MAX_TP = 100_000_000;

  /**
   * A cost of -1 marks an unset cost; Catalog.build honours only costs of 0 or more.
   */
  public final static class Rule { public String branch, parent, rank; public int cost = -1; }
  public int initialElementRolls = 3, initialKekkeiRolls = 1;
  public int baseTp = MIN_TP, maxTp = MAX_TP;
  public int spinMillis = 4_200;
  public Map<String, Rule> rules = new LinkedHashMap<String, Rule>();

  public static Config load(File dir) {
    File file = new File(dir, "crow/progression.json"); Gson gson = new GsonBuilder().setPrettyPrinting().create();
    try {
      if (!file.exists()) { file.getParentFile().mkdirs(); try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) { gson.toJson(new Config(), w); } }
      // The file is parsed as a raw JsonObject first so the migration check can tell which keys it
      // actually contains. An empty file yields null and is treated as an empty object.
      JsonObject document; try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) { document = gson.fromJson(r, JsonObject.class); }
      if (document == null) document = new JsonObject();
      Config c = gson.fromJson(document, Config.class); if (c == null) c = new Config();
      c.initialElementRolls = Math.max(0, Math.min(100, c.initialElementRolls)); c.initialKekkeiRolls = Math.max(0, Math.min(100, c.initialKekkeiRolls));
      // maxTp is raised to at least baseTp, so a baseTp of 10,000,000 with a maxTp of 20,000,000
      // ends with both at 25,000,000.
      c.baseTp = Math.max(MIN_TP, Math.min(MAX_TP, c.baseTp)); c.maxTp = Math.max(c.baseTp, Math.min(MAX_TP, c.maxTp)); c.spinMillis = Math.max(2_200, Math.min(8_000, c.spinMillis));
      if (c.rules == null) c.rules = new LinkedHashMap<String, Rule>();
      // Writes the clamped cost values back to the file, keeping a backup of the original once.
      boolean migrate = !document.has("baseTp") || document.get("baseTp").getAsInt() != c.baseTp || !document.has("maxTp") || document.get("maxTp").getAsInt() != c.maxTp;
      // The backup is copied only if none exists yet. The new content goes to a .tmp file that is
      // then moved over the original, instead of rewriting the file in place.
      if (migrate) { File backup = new File(file.getPath() + ".pre-1.0.1.bak"); if (!backup.exists()) Files.copy(file.toPath(), backup.toPath()); document.addProperty("baseTp", c.baseTp); document.addProperty("maxTp", c.maxTp); File next = new File(file.getPath() + ".tmp"); try (Writer w = new OutputStreamWriter(new FileOutputStream(next), StandardCharsets.UTF_8)) { gson.toJson(document, w); } Files.move(next.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING); }
      return c;
    } catch (Exception e) { CrowProgression.LOG.error("Não foi possível ler crow/progression.json; usando padrões seguros", e); return new Config(); }
  }
}
