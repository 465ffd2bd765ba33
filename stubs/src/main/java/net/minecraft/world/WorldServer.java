// Stand-in for the game: a world on the server.
package net.minecraft.world;

import net.minecraft.world.storage.MapStorage;

public class WorldServer extends World {
  public WorldServer(MapStorage storage) { super(storage); }
}
