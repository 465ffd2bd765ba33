// Stand-in for the game: the running server, its world of dimension 0, its players and its
// commands. It is also the console, which may use every command.
package net.minecraft.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

public class MinecraftServer implements ICommandSender {
  private static MinecraftServer instance;
  public final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();
  private final WorldServer world; private final ServerConfigurationManager players = new ServerConfigurationManager();
  /** The world's saved data is kept in disk, which outlives the server. */
  public MinecraftServer(Map<String, NBTTagCompound> disk) { world = new WorldServer(new MapStorage(disk)); instance = this; }
  public static MinecraftServer func_71276_C() { return instance; }
  public WorldServer func_71218_a(int dimension) { return world; }
  public ServerConfigurationManager func_71203_ab() { return players; }

  /** Runs "name args…" for the sender, as typed in chat or at the console. */
  public void runCommand(ICommandSender sender, String line) {
    String[] words = line.trim().split("\\s+"); ICommand command = commands.get(words[0]); String[] args = Arrays.copyOfRange(words, 1, words.length);
    if (command == null) { sender.func_145747_a(new ChatComponentText("§cUnknown command. Try /help for a list of commands")); return; }
    if (!command.func_71519_b(sender)) { sender.func_145747_a(new ChatComponentText("§cYou do not have permission to use this command.")); return; }
    try { CommandEvent event = new CommandEvent(command, sender, args); if (!MinecraftForge.EVENT_BUS.post(event)) command.func_71515_b(sender, event.parameters); }
    catch (CommandException e) { sender.func_145747_a(new ChatComponentText("§c" + e.getMessage())); }
  }
  public String func_70005_c_() { return "Server"; }
  public void func_145747_a(IChatComponent message) { System.out.println("[console] " + message); }
  public boolean func_70003_b(int level, String command) { return true; }
}
