// Stand-in for Forge: posted before a screen opens; a handler may replace the screen.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.client.gui.GuiScreen;

public class GuiOpenEvent extends Event {
  public GuiScreen gui;
  public GuiOpenEvent(GuiScreen gui) { this.gui = gui; }
}
