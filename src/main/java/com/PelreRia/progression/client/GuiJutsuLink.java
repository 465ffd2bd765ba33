/*
 * Extends the jutsu screen with an 80x14 button that opens the progression tree at view 0.
 */
package com.PelreRia.progression.client;

import com.PelreRia.jutsu.sistema.gui.GuiJutsu;

import net.minecraft.client.gui.Gui;

public final class GuiJutsuLink extends GuiJutsu {
    private int bx, by;

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        super.func_73863_a(mx, my, partial);
        // The button sits at offset 7,5 inside a 390x240 panel centred on the screen. For example,
        // a width of 480 gives bx = 45 + 7 = 52.
        bx = (field_146294_l - 390) / 2 + 7;
        by = (field_146295_m - 240) / 2 + 5;
        boolean hover = mx >= bx && mx < bx + 80 && my >= by && my < by + 14;
        Gui.func_73734_a(bx, by, bx + 80, by + 14, hover ? 0xFF6C542C : 0xFF252C34);
        field_146289_q.func_78276_b("Árvore de jutsus", bx + 4, by + 3, 0xF1CD81);
    }

    @Override
    public void func_73864_a(int x, int y, int button) {
        // The hit box uses bx and by from the last draw, so before any draw it sits at 0,0. Other
        // buttons and clicks outside the box go to super.
        if (button == 0 && x >= bx && x < bx + 80 && y >= by && y < by + 14) {
            field_146297_k.func_147108_a(new GuiProgression(0));
            return;
        }
        super.func_73864_a(x, y, button);
    }
}
