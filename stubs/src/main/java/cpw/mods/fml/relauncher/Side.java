// Stand-in for the game's mod loader (FML): the two sides of the game.
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
