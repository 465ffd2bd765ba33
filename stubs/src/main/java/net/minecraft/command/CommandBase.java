// Stand-in for the game: the base of commands, with the helpers commands call.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase implements ICommand {
  public int func_82362_a() { return 4; }
  public boolean func_71519_b(ICommandSender sender) { return sender.func_70003_b(func_82362_a(), func_71517_b()); }

  /**
   * Throws a plain CommandException where the game throws PlayerNotFoundException.
   */
  public static EntityPlayerMP func_71521_c(ICommandSender sender) {
    if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
    throw new CommandException("You must specify which player you wish to perform this action on.");
  }
  public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
    // Player selectors such as @p are not matched here, unlike the game.
    EntityPlayerMP p = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
    if (p == null) throw new CommandException("That player cannot be found");
    return p;
  }
  public static int func_71532_a(ICommandSender sender, String text, int min, int max) {
    int n;
    try { n = Integer.parseInt(text); } catch (NumberFormatException e) { throw new CommandException("'" + text + "' is not a valid number"); }
    if (n < min) throw new CommandException("The number you have entered (" + n + ") is too small, it must be at least " + min);
    if (n > max) throw new CommandException("The number you have entered (" + n + ") is too big, it must be at most " + max);
    return n;
  }
}
