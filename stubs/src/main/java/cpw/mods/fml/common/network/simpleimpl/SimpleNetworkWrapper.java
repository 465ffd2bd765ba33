// Stand-in for the game's mod loader (FML): a channel of discriminated messages. Client and server
// share one process, as in single-player, so a message is encoded into a buffer, decoded into a
// new instance and handed to a new handler of the receiving side at once.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

public class SimpleNetworkWrapper {
  private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
  private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
  private final Map<String, Class<?>> handlers = new HashMap<String, Class<?>>();

  public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
    types.put(discriminator, type); discriminators.put(type, discriminator); handlers.put(side + ":" + discriminator, handler);
  }
  public void sendTo(IMessage message, EntityPlayerMP player) { deliver(message, Side.CLIENT, player); }
  public void sendToServer(IMessage message) { deliver(message, Side.SERVER, (EntityPlayerMP) Minecraft.func_71410_x().field_71439_g); }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private void deliver(IMessage message, Side side, EntityPlayerMP player) {
    ByteBuf buf = Unpooled.buffer(); buf.writeByte(discriminators.get(message.getClass())); message.toBytes(buf);
    int discriminator = buf.readUnsignedByte(); Class<?> handler = handlers.get(side + ":" + discriminator);
    if (handler == null) return;
    try {
      IMessage received = types.get(discriminator).newInstance(); received.fromBytes(buf);
      ((IMessageHandler) handler.newInstance()).onMessage(received, new MessageContext(new NetHandlerPlayServer(player)));
    } catch (InstantiationException | IllegalAccessException e) { throw new IllegalStateException(e); }
  }
}
