// Stand-in for the game's mod loader (FML): where a received message came from.
package cpw.mods.fml.common.network.simpleimpl;

import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {
  private final NetHandlerPlayServer handler;
  public MessageContext(NetHandlerPlayServer handler) { this.handler = handler; }
  public NetHandlerPlayServer getServerHandler() { return handler; }
}
