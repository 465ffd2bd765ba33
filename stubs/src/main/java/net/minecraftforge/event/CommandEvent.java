// Stand-in for Forge: posted before a command runs; cancelling it stops the command.
package net.minecraftforge.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;

public class CommandEvent extends Event {
  public final ICommand command; public final ICommandSender sender; public String[] parameters;
  public CommandEvent(ICommand command, ICommandSender sender, String[] parameters) { this.command = command; this.sender = sender; this.parameters = parameters; }
}
