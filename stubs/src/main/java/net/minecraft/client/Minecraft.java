// Stand-in for the game's client: its world, player, open screen and a display of 854×480 at GUI
// scale 1. No renderer: textures are bound to nothing. Each screen opened or closed is printed.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
  private static final Minecraft INSTANCE = new Minecraft();
  public World field_71441_e; public EntityPlayer field_71439_g; public GuiScreen field_71462_r;
  public final GameSettings field_71474_y = new GameSettings(); public final FontRenderer field_71466_p = new FontRenderer();
  public int field_71443_c = 854, field_71440_d = 480;
  private final TextureManager textures = new TextureManager();
  public static Minecraft func_71410_x() { return INSTANCE; }
  public TextureManager func_110434_K() { return textures; }

  public void func_147108_a(GuiScreen screen) {
    GuiOpenEvent event = new GuiOpenEvent(screen);
    if (MinecraftForge.EVENT_BUS.post(event)) return;
    field_71462_r = event.gui;
    System.out.println("[screen] " + (event.gui == null ? "closed" : "opened " + event.gui.getClass().getSimpleName()));
    if (event.gui != null) event.gui.func_146280_a(this, field_71443_c, field_71440_d);
  }
}
