// Stand-in for the game's mod loader (FML): the key bindings mods add to the Controls screen.
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
  public static final List<KeyBinding> BINDINGS = new ArrayList<KeyBinding>();
  public static void registerKeyBinding(KeyBinding key) { BINDINGS.add(key); }
}
