// Stand-in for the game: a world's saved data by key. The "disk" is a map of compounds that lives
// as long as the process, so a later server in the same process reads back what an earlier saved.
package net.minecraft.world.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

public class MapStorage {
  private final Map<String, NBTTagCompound> disk;
  private final Map<String, WorldSavedData> loaded = new LinkedHashMap<String, WorldSavedData>();
  public MapStorage(Map<String, NBTTagCompound> disk) { this.disk = disk; }

  public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String key) {
    WorldSavedData data = loaded.get(key);
    if (data != null || !disk.containsKey(key)) return data;
    try { data = type.getConstructor(String.class).newInstance(key); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    data.func_76184_a(disk.get(key)); loaded.put(key, data); return data;
  }
  public void func_75745_a(String key, WorldSavedData data) { loaded.put(key, data); }

  /** Writes each data marked changed. */
  public void func_75744_a() {
    for (Map.Entry<String, WorldSavedData> e : loaded.entrySet()) if (e.getValue().func_76188_b()) {
      NBTTagCompound tag = new NBTTagCompound(); e.getValue().func_76187_b(tag); disk.put(e.getKey(), tag); e.getValue().func_76186_a(false);
    }
  }
}
