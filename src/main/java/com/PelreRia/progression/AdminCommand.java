/*
 * Handles an operator command that either reloads the progression config or edits one player's
 * saved progression state. After a give or grant succeeds, it bumps the state's revision, calls
 * func_76185_a on the ledger from Ledger.get, and pushes the change to the player with
 * Server.sync.
 */
package com.PelreRia.progression;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** OP administration of roll balances, affinities and configuration reload. */
public final class AdminCommand extends CommandBase {
  @Override public String func_71517_b() { return "progressionadmin"; }
  @Override public String func_71518_a(ICommandSender sender) { return "/progressionadmin give <player> <element|kekkei> <amount> | grant <player> <affinity> | reload"; }
  @Override public int func_82362_a() { return 2; }

  @Override public void func_71515_b(ICommandSender sender, String[] args) {
    // reload is recognised only as the sole argument. It replaces the shared config before
    // Server.reload runs, so that call sees the new values.
    if (args.length == 1 && "reload".equals(args[0])) {
      CrowProgression.config = Config.load(CrowProgression.configDir); Server.reload();
      sender.func_145747_a(new ChatComponentText("§aProgressão recarregada.")); return;
    }
    if (args.length < 3) throw new WrongUsageException(func_71518_a(sender));
    EntityPlayerMP p = func_82359_c(sender, args[1]); State state = Server.state(p);
    if ("give".equals(args[0]) && args.length == 4) {
      int amount = func_71532_a(sender, args[3], 1, 100_000);
      // The sum is done in long and capped at 1,000,000, so 999,990 plus 50 stores 1,000,000
      // rather than overflowing.
      if ("element".equals(args[2])) state.elementRolls = (int) Math.min(1_000_000L, (long) state.elementRolls + amount);
      else if ("kekkei".equals(args[2])) state.kekkeiRolls = (int) Math.min(1_000_000L, (long) state.kekkeiRolls + amount);
      else throw new WrongUsageException(func_71518_a(sender));
    } else if ("grant".equals(args[0]) && args.length == 3) {
      // Only known branches with a nonzero kind can be granted, so the general branch is rejected.
      Catalog.Branch b = Catalog.branch(args[2]); if (b == null || b.kind == 0) throw new WrongUsageException("Afinidade inválida.");
      state.owned.add(b.id);
    } else throw new WrongUsageException(func_71518_a(sender));
    state.revision++; Ledger.get(p.field_70170_p).func_76185_a(); Server.sync(p, 0, "Saldo de progressão atualizado.", false);
    sender.func_145747_a(new ChatComponentText("§aAtualizado para " + p.func_70005_c_() + "."));
  }
}
