// Stand-in for the game: a command failure whose message reaches the sender.
package net.minecraft.command;

public class CommandException extends RuntimeException {
  public CommandException(String message, Object... args) { super(message); }
}
