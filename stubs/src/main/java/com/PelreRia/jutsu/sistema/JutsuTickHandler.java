// Replacement for the base mod crow: sends a player's unlocked ids to the client's jutsu menu.
package com.PelreRia.jutsu.sistema;

import com.PelreRia.jutsu.sistema.gui.GuiJutsu;
import com.PelreRia.jutsu.sistema.storage.ServerJutsuStorage;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

public class JutsuTickHandler {
  public static void syncPlayerToClient(EntityPlayerMP p) { GuiJutsu.known = new ArrayList<String>(ServerJutsuStorage.getData(p).jutsuDesbloqueados); }
}
