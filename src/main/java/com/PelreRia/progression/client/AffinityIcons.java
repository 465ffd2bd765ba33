/*
 * Draws one square icon for an affinity branch: it maps the branch name to a cell of a 4x4 texture
 * atlas and emits one textured quad, saving and restoring GL state around the drawing.
 */
package com.PelreRia.progression.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

final class AffinityIcons {
    private static final ResourceLocation ATLAS = new ResourceLocation(
            "crowprogression:textures/gui/affinity_atlas.png");
    private static final String[] IDS = {
        "katon", "suiton", "futon", "doton", "raiton", "mokuton", "jiton", "ranton",
        "futton", "hyoton", "yoton", "shoton", "bakuton", "jinton", "general"
    };

    static void draw(String branch, int x, int y, int size) {
        // unknown branches fall back to the "general" cell
        int cell = 14;
        // This is a linear search over IDS. A null branch never matches, because equals is called
        // on the array entry, so it also falls back to cell 14.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(branch)) {
                cell = i;
                break;
            }
        }
        // the atlas is a 4x4 grid of icons
        double u = (cell % 4) / 4.0D;
        // Integer division picks the row. For "hyoton" at index 9, u = 1/4 = 0.25 and v = 2/4 =
        // 0.5, and the quad spans 0.25 in each direction from there.
        double v = (cell / 4) / 4.0D;
        Minecraft.func_71410_x().func_110434_K().func_110577_a(ATLAS);
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            Tessellator tessellator = Tessellator.field_78398_a;
            tessellator.func_78382_b();
            tessellator.func_78374_a(x, y + size, 0.0D, u, v + 0.25D);
            tessellator.func_78374_a(x + size, y + size, 0.0D, u + 0.25D, v + 0.25D);
            tessellator.func_78374_a(x + size, y, 0.0D, u + 0.25D, v);
            tessellator.func_78374_a(x, y, 0.0D, u, v);
            tessellator.func_78381_a();
        } finally {
            // This restores the blend, alpha-test and colour state even if drawing throws, so the
            // caller's GL settings are unchanged afterwards.
            GL11.glPopAttrib();
        }
    }
}
