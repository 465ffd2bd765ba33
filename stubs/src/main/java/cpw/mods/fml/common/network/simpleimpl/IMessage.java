// Stand-in for the game's mod loader (FML): a message that writes and reads itself.
package cpw.mods.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
  void fromBytes(ByteBuf buf);
  void toBytes(ByteBuf buf);
}
