// Stand-in for the game's mod loader (FML): posted when the server stops.
package cpw.mods.fml.common.event;

public class FMLServerStoppingEvent { }
