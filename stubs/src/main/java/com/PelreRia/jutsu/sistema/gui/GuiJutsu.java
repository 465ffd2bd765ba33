// Replacement for the base mod crow: its jutsu menu, a centred 390×240 panel listing the jutsus
// the client was last sent.
package com.PelreRia.jutsu.sistema.gui;

import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;
import com.PelreRia.jutsu.sistema.config.JutsuDef;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

public class GuiJutsu extends GuiScreen {
  public static List<String> known = new ArrayList<String>();
  @Override public void func_73863_a(int mx, int my, float partial) {
    int x = (field_146294_l - 390) / 2, y = (field_146295_m - 240) / 2;
    func_73734_a(x, y, x + 390, y + 240, 0xE0101010);
    field_146289_q.func_78276_b("Jutsus", x + 170, y + 8, 0xFFFFFF);
    for (int i = 0; i < known.size(); i++) { JutsuDef d = JutsuConfigLoader.getById(known.get(i)); field_146289_q.func_78276_b(d == null || d.nome == null ? known.get(i) : d.nome, x + 10, y + 26 + i * 11, 0xFFFFFF); }
  }
}
