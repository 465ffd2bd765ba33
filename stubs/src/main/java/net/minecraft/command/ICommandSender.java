// Stand-in for the game: who runs a command.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
  String func_70005_c_();
  void func_145747_a(IChatComponent message);
  boolean func_70003_b(int level, String command);
}
