// Stand-in for the game: a command used the wrong way.
package net.minecraft.command;

public class WrongUsageException extends CommandException {
  public WrongUsageException(String message, Object... args) { super(message, args); }
}
