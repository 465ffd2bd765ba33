// Stand-in for the game: plays its part in a single-player game (client and server in one
// process, with the client proxy). It loads the mod through its @Mod class, then reads one verb a
// line from standard input and runs the game a few ticks after each. No renderer: a screen's
// drawn text is recorded and printed by the verb "screen".
package launcher;

import com.PelreRia.jutsu.sistema.command.JutsuAdminCommand;
import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;
import com.PelreRia.jutsu.sistema.gui.GuiJutsu;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class Launcher {
  public static final String MOD = "com.PelreRia.progression.CrowProgression";
  static final String VERBS = "verbs: /<command> [args] | console <command> [args] | tp <n> | screen | click <x> <y> | wheel <up|down> <x> <y> | key <code> | bind <code> | jutsus | respawn | relog | restart | wait <ms>";
  public final Minecraft mc = Minecraft.func_71410_x();
  /** The world's saved data and each player's entity data outlive a server. */
  private final Map<String, NBTTagCompound> disk = new HashMap<String, NBTTagCompound>(), entityData = new HashMap<String, NBTTagCompound>();
  private final Object mod;
  public MinecraftServer server; public EntityPlayerMP player;
  private int mouseX, mouseY;

  public Launcher(File gameDir, File definitions, String name) throws Exception {
    JutsuConfigLoader.load(definitions);
    Class<?> type = Class.forName(MOD); Mod info = type.getAnnotation(Mod.class);
    System.out.println("[loader] " + info.modid() + " " + info.version());
    mod = type.newInstance();
    for (Field f : type.getFields()) { SidedProxy sided = f.getAnnotation(SidedProxy.class); if (sided != null) f.set(mod, Class.forName(sided.clientSide()).newInstance()); }
    lifecycle(new FMLPreInitializationEvent(new File(gameDir, "config"))); lifecycle(new FMLInitializationEvent());
    startServer(); join(name);
  }

  private void lifecycle(Object event) throws Exception {
    for (Method m : mod.getClass().getMethods()) if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
      try { m.invoke(mod, event); } catch (InvocationTargetException e) { throw (Exception) e.getCause(); }
    }
  }
  private static void post(Event e) { FMLCommonHandler.instance().bus().post(e); }

  private void startServer() throws Exception {
    server = new MinecraftServer(disk); lifecycle(new FMLServerStartingEvent(server));
    server.commands.put("jutsuadmin", new JutsuAdminCommand()); System.out.println("[server] started");
  }
  private void stopServer() throws Exception {
    lifecycle(new FMLServerStoppingEvent()); leave(); server.func_71218_a(0).field_72988_C.func_75744_a(); System.out.println("[server] stopped");
  }
  private void join(String name) {
    NBTTagCompound data = entityData.get(name); if (data == null) entityData.put(name, data = new NBTTagCompound());
    player = new EntityPlayerMP(server.func_71218_a(0), name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), data);
    server.func_71203_ab().field_72404_b.add(player); mc.field_71441_e = new World(null); mc.field_71439_g = player;
    System.out.println("[join] " + name); post(new PlayerEvent.PlayerLoggedInEvent(player));
  }
  /** Logs the player out and leaves the client world, which the client notices on its next tick. */
  private void leave() {
    System.out.println("[leave] " + player.func_70005_c_()); post(new PlayerEvent.PlayerLoggedOutEvent(player)); server.func_71203_ab().field_72404_b.remove(player);
    // Leaving shows no screen here, where the game would open its title or disconnect screen.
    if (mc.field_71462_r != null) mc.func_147108_a(null);
    mc.field_71441_e = null; mc.field_71439_g = null; tick();
  }
  /** Logs the player out and the named one in: relog, or another player for a test. */
  public void switchPlayer(String name) { leave(); join(name); }

  /** One tick of 50 ms: server tick, client tick, then the open screen's update and frame. */
  public void tick() {
    // Server and client ticks run in turn on one thread here, while the game's single-player
    // server ticks on a thread of its own.
    post(new TickEvent.ServerTickEvent(TickEvent.Phase.START)); post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    post(new TickEvent.ClientTickEvent(TickEvent.Phase.START)); post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    GuiScreen screen = mc.field_71462_r;
    // The screen draws once a tick here, while in the game updateScreen runs each tick and
    // drawScreen runs each rendered frame.
    if (screen != null) { screen.func_73876_c(); mc.field_71466_p.drawn.clear(); if (mc.field_71462_r == screen) screen.func_73863_a(mouseX, mouseY, 0F); }
    try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  public void exec(String line) throws Exception {
    String[] w = line.trim().split("\\s+"); GuiScreen screen = mc.field_71462_r; String rest = line.trim().substring(w[0].length()).trim();
    if (w[0].startsWith("/") && w[0].length() > 1) server.runCommand(player, line.trim().substring(1));
    else if (w[0].equals("console") && w.length > 1) server.runCommand(server, rest);
    else if (w[0].equals("tp") && w.length == 2) {
      NBTTagCompound root = player.getEntityData(); if (!root.func_150297_b("PlayerPersisted", 10)) root.func_74782_a("PlayerPersisted", new NBTTagCompound());
      root.func_74775_l("PlayerPersisted").func_74768_a("jrmcTpint", Integer.parseInt(w[1]));
    } else if (w[0].equals("screen")) {
      System.out.println(screen == null ? "no screen" : "screen " + screen.getClass().getSimpleName());
      if (screen != null) for (FontRenderer.Drawn d : mc.field_71466_p.drawn) System.out.println("  " + d.x + "," + d.y + " " + d.text);
    } else if (w[0].equals("click") && w.length == 3) {
      mouseX = Integer.parseInt(w[1]); mouseY = Integer.parseInt(w[2]);
      if (screen != null) { Mouse.event(mouseX, mc.field_71440_d - mouseY - 1, 0, true, 0); screen.func_146274_d(); }
    } else if (w[0].equals("wheel") && w.length == 4) {
      mouseX = Integer.parseInt(w[2]); mouseY = Integer.parseInt(w[3]);
      if (screen != null) { Mouse.event(mouseX, mc.field_71440_d - mouseY - 1, -1, false, w[1].equals("up") ? 120 : -120); screen.func_146274_d(); }
    } else if (w[0].equals("key") && w.length == 2) {
      if (screen != null) { Keyboard.event(Integer.parseInt(w[1]), '\0'); screen.func_146282_l(); } else KeyBinding.press(Integer.parseInt(w[1]));
    } else if (w[0].equals("bind") && w.length == 2) { for (KeyBinding k : ClientRegistry.BINDINGS) k.func_151462_b(Integer.parseInt(w[1])); }
    else if (w[0].equals("jutsus")) mc.func_147108_a(new GuiJutsu());
    else if (w[0].equals("respawn")) {
      // The new player shares the old one's whole entity data, while Forge copies only the
      // PlayerPersisted compound to a respawned player.
      EntityPlayerMP old = player; player = new EntityPlayerMP(old.field_70170_p, old.func_70005_c_(), old.func_110124_au(), old.getEntityData());
      server.func_71203_ab().field_72404_b.set(server.func_71203_ab().field_72404_b.indexOf(old), player); mc.field_71439_g = player;
      System.out.println("[respawn] " + player.func_70005_c_()); post(new PlayerEvent.PlayerRespawnEvent(player));
    } else if (w[0].equals("relog")) switchPlayer(player.func_70005_c_());
    else if (w[0].equals("restart")) { String name = player.func_70005_c_(); stopServer(); startServer(); join(name); }
    else if (w[0].equals("wait") && w.length == 2) { for (long i = Long.parseLong(w[1]) / 50; i > 0; i--) tick(); }
    else { System.out.println(VERBS); return; }
    for (int i = 0; i < 3; i++) tick();
  }

  /** Arguments: [game folder, default run] [jutsu definitions, default stubs/jutsus.json] [player, default Player]. */
  public static void main(String[] args) throws Exception {
    System.setProperty("log4j2.level", "WARN");
    Launcher game = new Launcher(new File(args.length > 0 ? args[0] : "run"), new File(args.length > 1 ? args[1] : "stubs/jutsus.json"), args.length > 2 ? args[2] : "Player");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      if (line.trim().isEmpty()) continue;
      try { game.exec(line); } catch (NumberFormatException e) { System.out.println("not a number: " + e.getMessage()); }
    }
    game.stopServer();
  }
}
