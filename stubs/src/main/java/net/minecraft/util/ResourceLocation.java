// Stand-in for the game: names a texture or sound as "domain:path".
package net.minecraft.util;

public class ResourceLocation {
  public final String location;
  public ResourceLocation(String location) { this.location = location; }
}
