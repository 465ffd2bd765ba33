// Stand-in for the game's client: a screen. Mouse and key events are read from the current
// Mouse and Keyboard event; the default key handler closes on Escape.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
  public Minecraft field_146297_k; public FontRenderer field_146289_q; public int field_146294_l, field_146295_m;
  public void func_146280_a(Minecraft mc, int width, int height) { field_146297_k = mc; field_146289_q = mc.field_71466_p; field_146294_l = width; field_146295_m = height; func_73866_w_(); }
  public void func_73866_w_() { }
  public void func_73863_a(int mouseX, int mouseY, float partial) { }
  protected void func_73864_a(int x, int y, int button) { }
  protected void func_73869_a(char c, int key) { if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null); }
  /**
   * Mouse releases and drags call nothing here, unlike the game.
   */
  public void func_146274_d() {
    int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c, y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
    if (Mouse.getEventButtonState()) func_73864_a(x, y, Mouse.getEventButton());
  }
  public void func_146282_l() { func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey()); }
  public void func_73876_c() { }
  public boolean func_73868_f() { return true; }
  /**
   * Only records the lines, while the game also draws a box and keeps the tooltip on screen.
   */
  protected void drawHoveringText(List<String> lines, int x, int y, FontRenderer font) { for (int i = 0; i < lines.size(); i++) font.func_78276_b(lines.get(i), x + 12, y - 12 + i * 10, -1); }
}
