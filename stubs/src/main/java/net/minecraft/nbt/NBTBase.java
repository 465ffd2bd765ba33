// Stand-in for the game: the base of NBT tags, kept as in-memory trees.
package net.minecraft.nbt;

public abstract class NBTBase {
  public abstract byte func_74732_a();
}
