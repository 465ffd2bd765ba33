// Stand-in for the game: an NBT list tag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
  private final List<NBTBase> tags = new ArrayList<NBTBase>();
  public byte func_74732_a() { return 9; }
  byte elementType() { return tags.isEmpty() ? 0 : tags.get(0).func_74732_a(); }
  public void func_74742_a(NBTBase tag) { tags.add(tag); }
  public int func_74745_c() { return tags.size(); }
  /** The string at index i, or "" when it is none. */
  public String func_150307_f(int i) { return i >= 0 && i < tags.size() && tags.get(i) instanceof NBTTagString ? ((NBTTagString) tags.get(i)).value : ""; }
}
