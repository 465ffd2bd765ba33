// Stand-in for the game's mod loader (FML): the initialisation event.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent { }
