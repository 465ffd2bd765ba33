// Stand-in for the game: a player. Chat and sounds it gets are printed; it may use commands of
// permission level 0 only.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayer implements ICommandSender {
  public World field_70170_p; public boolean field_70128_L; public float health = 20F;
  private final String name; private final UUID id; private final NBTTagCompound entityData;
  public EntityPlayer(World world, String name, UUID id, NBTTagCompound entityData) { field_70170_p = world; this.name = name; this.id = id; this.entityData = entityData; }
  public UUID func_110124_au() { return id; }
  public float func_110143_aJ() { return health; }
  public String func_70005_c_() { return name; }
  public NBTTagCompound getEntityData() { return entityData; }
  public void func_85030_a(String sound, float volume, float pitch) { System.out.println("[sound] " + sound); }
  public void func_145747_a(IChatComponent message) { System.out.println("[chat] " + message); }
  /**
   * Allows level 0 only, as for a non-operator, while the game's server player also checks
   * operator status and level.
   */
  public boolean func_70003_b(int level, String command) { return level <= 0; }
}
