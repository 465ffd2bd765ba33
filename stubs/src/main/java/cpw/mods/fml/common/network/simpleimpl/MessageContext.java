// Stand-in for the game's mod loader (FML): where a received message came from.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {
  public final Side side; private final NetHandlerPlayServer handler;
  public MessageContext(NetHandlerPlayServer handler, Side side) { this.handler = handler; this.side = side; }
  public NetHandlerPlayServer getServerHandler() { return handler; }
}
