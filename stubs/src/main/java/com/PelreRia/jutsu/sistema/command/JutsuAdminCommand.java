// Replacement for the base mod crow: its operator command over players' unlocked jutsus.
package com.PelreRia.jutsu.sistema.command;

import com.PelreRia.jutsu.sistema.JutsuTickHandler;
import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;
import com.PelreRia.jutsu.sistema.storage.ServerJutsuStorage;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

public class JutsuAdminCommand extends CommandBase {
  public String func_71517_b() { return "jutsuadmin"; }
  public String func_71518_a(ICommandSender s) { return "/jutsuadmin tirar <player> <id> | limpar <player> | reload"; }
  @Override public int func_82362_a() { return 2; }
  public void func_71515_b(ICommandSender sender, String[] args) {
    if (args.length == 1 && "reload".equals(args[0])) {
      try { JutsuConfigLoader.reload(); } catch (IOException e) { throw new CommandException("Could not read the jutsu definitions: " + e.getMessage()); }
      sender.func_145747_a(new ChatComponentText("Jutsus reloaded.")); return;
    }
    if (args.length < 2) throw new WrongUsageException(func_71518_a(sender));
    // Any case, as the progression mod's listener reads it.
    EntityPlayerMP p = func_82359_c(sender, args[1]); String action = args[0].toLowerCase(Locale.ROOT);
    if ("tirar".equals(action) && args.length == 3) ServerJutsuStorage.getData(p).jutsuDesbloqueados.remove(args[2]);
    else if ("limpar".equals(action) && args.length == 2) ServerJutsuStorage.getData(p).jutsuDesbloqueados.clear();
    else throw new WrongUsageException(func_71518_a(sender));
    JutsuTickHandler.syncPlayerToClient(p);
    sender.func_145747_a(new ChatComponentText("Jutsus of " + p.func_70005_c_() + " updated."));
  }
}
