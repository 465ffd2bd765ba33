package com.PelreRia.progression;

import com.PelreRia.jutsu.sistema.storage.ServerJutsuStorage;
import com.PelreRia.progression.client.ClientProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import launcher.Launcher;

import net.minecraft.client.gui.FontRenderer;

/** The game booted once per test class by the launcher's own code, in a folder of its own. */
final class Game {
  static File dir, defs; static Launcher game;
  private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
  private static int players;

  static synchronized Launcher boot() throws Exception {
    if (game != null) return game;
    dir = Files.createTempDirectory("game").toFile(); defs = new File(dir, "jutsus.json");
    Files.copy(Paths.get("stubs/jutsus.json"), defs.toPath());
    System.setOut(new PrintStream(OUT, true, "UTF-8"));
    return game = new Launcher(dir, defs, "Player");
  }
  /** Each test plays as a player of its own, with TP set. */
  static void fresh(int tp) throws Exception { boot().switchPlayer("P" + ++players); type("tp " + tp); }
  static String name() { return game.player.func_70005_c_(); }
  /** Runs the verbs and gives back what they printed. */
  static String type(String... lines) throws Exception {
    OUT.reset(); for (String line : lines) game.exec(line.replace("@", name()));
    return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
  }
  static String screen() throws Exception { return type("screen"); }
  /** Clicks the text the open screen drew last frame. */
  static String click(String text) throws Exception { return click(text, 2); }
  /** Clicks the tree node whose rank label is drawn under it. */
  static String node(String rank) throws Exception { return click(rank, -20); }
  private static String click(String text, int dy) throws Exception {
    for (FontRenderer.Drawn d : game.mc.field_71466_p.drawn) if (d.text.equals(text) || text.length() > 1 && d.text.startsWith(text)) return type("click " + (d.x + 2) + " " + (d.y + dy));
    throw new AssertionError("not on screen: " + text + "\n" + screen());
  }
  /** Writes the sample definitions with these entries added (none: as shipped) and reloads them. */
  static void definitions(String... extra) throws Exception {
    String sample = new String(Files.readAllBytes(Paths.get("stubs/jutsus.json")), StandardCharsets.UTF_8).trim();
    Files.write(defs.toPath(), (sample.substring(0, sample.length() - 1) + (extra.length == 0 ? "" : "," + String.join(",", extra)) + "]").getBytes(StandardCharsets.UTF_8));
    type("console jutsuadmin reload");
  }
  static State state() { return Server.state(game.player); }
  static Set<String> unlocked() { return ServerJutsuStorage.getData(game.player).jutsuDesbloqueados; }
  static int tp() { return Server.tp(game.player); }
  static Net.Snapshot data() { return ClientProxy.data; }
  /** Awakens katon and learns its first jutsu through the tree screen. */
  static void learnGoukakyuu() throws Exception { type("console progressionadmin grant @ katon", "/skilltree"); click("Katon"); click("Aprender"); }
}
