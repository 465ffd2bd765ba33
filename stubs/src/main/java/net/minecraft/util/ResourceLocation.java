// Stand-in for the game: names a texture or sound as "domain:path".
package net.minecraft.util;

public class ResourceLocation {
  public ResourceLocation(String location) { }
}
