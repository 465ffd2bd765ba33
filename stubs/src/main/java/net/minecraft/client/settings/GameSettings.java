// Stand-in for the game's client settings: the inventory key binding (key code 18, E).
package net.minecraft.client.settings;

public class GameSettings {
  public final KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
}
