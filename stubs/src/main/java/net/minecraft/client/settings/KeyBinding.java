// Stand-in for the game's client: a key binding. A press of its key code counts one press, which
// func_151468_f takes; code 0 is unbound.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
  private static final List<KeyBinding> ALL = new ArrayList<KeyBinding>();
  private int keyCode, presses;
  public KeyBinding(String description, int keyCode, String category) { this.keyCode = keyCode; ALL.add(this); }
  public boolean func_151468_f() { if (presses == 0) return false; presses--; return true; }
  public int func_151463_i() { return keyCode; }
  public void func_151462_b(int keyCode) { this.keyCode = keyCode; }
  public static void press(int keyCode) { if (keyCode != 0) for (KeyBinding k : ALL) if (k.keyCode == keyCode) k.presses++; }
}
