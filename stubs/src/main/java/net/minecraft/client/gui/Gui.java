// Stand-in for the game's client: no renderer, so rectangles draw nothing.
package net.minecraft.client.gui;

public class Gui {
  public static void func_73734_a(int x1, int y1, int x2, int y2, int color) { }
}
