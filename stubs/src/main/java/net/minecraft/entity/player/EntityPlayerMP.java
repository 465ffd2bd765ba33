// Stand-in for the game: a player on the server.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
  public EntityPlayerMP(World world, String name, UUID id, NBTTagCompound entityData) { super(world, name, id, entityData); }
}
