// Stand-in for the game's mod loader (FML): player login, respawn and logout events.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerEvent extends Event {
  public final EntityPlayer player;
  public PlayerEvent(EntityPlayer player) { this.player = player; }
  public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(EntityPlayer p) { super(p); } }
  public static class PlayerRespawnEvent extends PlayerEvent { public PlayerRespawnEvent(EntityPlayer p) { super(p); } }
  public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(EntityPlayer p) { super(p); } }
}
