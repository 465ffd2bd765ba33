// Stand-in for the game's client: 6 pixels a character. Nothing is drawn; each string is recorded
// with its place, so a screen can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
  public static final class Drawn { public final String text; public final int x, y; Drawn(String text, int x, int y) { this.text = text; this.x = x; this.y = y; } }
  /** What the current frame drew; the launcher empties it before each frame. */
  public final List<Drawn> drawn = new ArrayList<Drawn>();
  public int func_78276_b(String text, int x, int y, int color) { drawn.add(new Drawn(text, x, y)); return x + func_78256_a(text); }
  public int func_78261_a(String text, int x, int y, int color) { return func_78276_b(text, x, y, color); }
  public int func_78256_a(String text) { return text == null ? 0 : text.length() * 6; }
  public String func_78269_a(String text, int width) { return text.substring(0, Math.max(0, Math.min(text.length(), width / 6))); }
  /** Wraps at spaces; a word wider than the width is cut. */
  public List<String> func_78271_c(String text, int width) {
    List<String> lines = new ArrayList<String>(); String line = "";
    for (String word : text.split(" ")) {
      String next = line.isEmpty() ? word : line + " " + word;
      if (func_78256_a(next) <= width) { line = next; continue; }
      if (!line.isEmpty()) lines.add(line);
      for (line = word; func_78256_a(line) > width && width >= 6; line = line.substring(width / 6)) lines.add(func_78269_a(line, width));
    }
    if (!line.isEmpty()) lines.add(line);
    return lines;
  }
}
