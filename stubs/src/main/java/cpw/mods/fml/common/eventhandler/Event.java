// Stand-in for the game's mod loader (FML): the base of every posted event.
package cpw.mods.fml.common.eventhandler;

public class Event {
  private boolean canceled;
  public boolean isCanceled() { return canceled; }
  public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
