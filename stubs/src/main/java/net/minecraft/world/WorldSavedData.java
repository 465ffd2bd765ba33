// Stand-in for the game: data saved with the world under a name while marked changed.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
  private boolean dirty;
  public WorldSavedData(String name) { }
  public abstract void func_76184_a(NBTTagCompound tag);
  public abstract void func_76187_b(NBTTagCompound tag);
  public void func_76185_a() { dirty = true; }
  public void func_76186_a(boolean dirty) { this.dirty = dirty; }
  public boolean func_76188_b() { return dirty; }
}
