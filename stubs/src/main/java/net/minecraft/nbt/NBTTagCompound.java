// Stand-in for the game: an NBT compound tag. Ints and longs are kept boxed; absent values read as
// 0, "" or an empty compound or list.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();
  public byte func_74732_a() { return 10; }
  private static int type(Object v) { return v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof String ? 8 : v instanceof NBTBase ? ((NBTBase) v).func_74732_a() : 0; }

  public void func_74782_a(String key, NBTBase tag) { values.put(key, tag); }
  public void func_74768_a(String key, int value) { values.put(key, value); }
  public void func_74772_a(String key, long value) { values.put(key, value); }
  public void func_74778_a(String key, String value) { values.put(key, value); }
  public int func_74762_e(String key) { Object v = values.get(key); return v instanceof Number ? ((Number) v).intValue() : 0; }
  public long func_74763_f(String key) { Object v = values.get(key); return v instanceof Number ? ((Number) v).longValue() : 0L; }
  public String func_74779_i(String key) { Object v = values.get(key); return v instanceof String ? (String) v : ""; }
  public NBTTagCompound func_74775_l(String key) { Object v = values.get(key); return v instanceof NBTTagCompound ? (NBTTagCompound) v : new NBTTagCompound(); }
  public Set<String> func_150296_c() { return values.keySet(); }
  public boolean func_150297_b(String key, int type) { return values.containsKey(key) && type(values.get(key)) == type; }
  /** The list under key when its elements are of that type (or it is empty), else an empty list. */
  public NBTTagList func_150295_c(String key, int type) {
    Object v = values.get(key);
    if (v instanceof NBTTagList && (((NBTTagList) v).func_74745_c() == 0 || ((NBTTagList) v).elementType() == type)) return (NBTTagList) v;
    return new NBTTagList();
  }
}
