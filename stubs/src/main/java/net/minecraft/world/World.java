// Stand-in for the game: a world, with the storage of its saved data.
package net.minecraft.world;

import net.minecraft.world.storage.MapStorage;

public class World {
  public final MapStorage field_72988_C;
  public World(MapStorage storage) { field_72988_C = storage; }
}
