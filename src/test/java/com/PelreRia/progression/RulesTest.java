/*
 * Calls the mod's classes directly, with no launcher. The tested classes are Config loading,
 * Catalog building, indexing, pick and pool, State checks and NBT round trips, and Net.Request and
 * Net.Sync framing. build writes JSON to a temporary file and loads it into the static
 * JutsuConfigLoader before building, so a later Catalog.build with no new load sees those same
 * definitions.
 */
package com.PelreRia.progression;

import static org.junit.Assert.*;

import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import org.junit.Test;

/** The rules the jobs rest on, through the mod's own classes. */
public class RulesTest {
  private static File write(File file, String text) throws Exception { file.getParentFile().mkdirs(); Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8)); return file; }
  private static String read(File file) throws Exception { return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8); }
  private static String def(String id, String nome, String tipo, String classe) { return "{\"id\":\"" + id + "\",\"nome\":\"" + nome + "\",\"tipo\":\"" + tipo + "\",\"classe\":\"" + classe + "\",\"comando\":\"c\"}"; }
  /**
   * The definitions are loaded as a side effect, so build must come before any Catalog call that
   * reads them.
   */
  private static Map<String, Catalog.Node> build(String json, Config config) throws Exception {
    JutsuConfigLoader.load(write(Files.createTempFile("jutsus", ".json").toFile(), json)); return Catalog.index(Catalog.build(config));
  }

  @Test public void configClampsMigratesOnceAndFallsBack() throws Exception {
    // The backup name is fixed, so the test can check that the first load copies the original text
    // there and later loads leave it alone.
    File dir = Files.createTempDirectory("config").toFile(), file = new File(dir, "crow/progression.json"), backup = new File(file.getPath() + ".pre-1.0.1.bak");
    String first = "{\"initialElementRolls\": 500, \"initialKekkeiRolls\": -3, \"baseTp\": 5, \"maxTp\": 2000000000, \"spinMillis\": 1, \"rules\": null}";
    write(file, first); Config c = Config.load(dir);
    // Each value is pulled into its range: 500 rolls becomes 100, -3 becomes 0, baseTp 5 becomes
    // MIN_TP, maxTp two billion becomes MAX_TP, spinMillis 1 becomes 2200, and a null rules map
    // becomes a real map.
    assertEquals(100, c.initialElementRolls); assertEquals(0, c.initialKekkeiRolls); assertEquals(Config.MIN_TP, c.baseTp); assertEquals(Config.MAX_TP, c.maxTp); assertEquals(2200, c.spinMillis); assertNotNull(c.rules);
    assertEquals(first, read(backup)); assertTrue(read(file).contains("\"baseTp\": 25000000"));
    write(file, "{\"baseTp\": 90000000, \"maxTp\": 30000000}"); c = Config.load(dir);
    // A maxTp of 30,000,000 below a baseTp of 90,000,000 is raised to 90,000,000. A file that does
    // not parse gives the defaults.
    assertEquals(90_000_000, c.maxTp); assertEquals("the backup is made once", first, read(backup));
    write(file, "{ broken"); c = Config.load(dir); assertEquals(Config.MIN_TP, c.baseTp); assertEquals(4200, c.spinMillis);
  }

  @Test public void catalogClassifiesRanksCostsAndChains() throws Exception {
    StringBuilder json = new StringBuilder("[").append(def("wood", "Mokuton Katon", "x", "")).append(',').append(def("bolt", "B", "x", "jutsu.ChidoriImpl")).append(',')
        .append(def("fire", "Katon C", "x", "TubaraoImpl")).append(',').append(def("plain", "D", "x", "")).append(",{\"id\":\"idle\",\"tipo\":\"katon\"},").append(def("fire", "again", "suiton", ""));
    for (int i = 0; i < 10; i++) json.append(',').append(def("k" + i, "K", "katon", ""));
    Map<String, Catalog.Node> n = build(json.append(']').toString(), new Config());
    // The branch comes from the nome ("Mokuton Katon" gives mokuton) or from the classe
    // ("jutsu.ChidoriImpl" gives raiton). An entry with no affinity and one with no comando are
    // both dropped. For the duplicate id "fire", the first entry wins, as its kept name shows.
    assertEquals("mokuton", n.get("wood").branch); assertEquals("raiton", n.get("bolt").branch); assertEquals("katon", n.get("fire").branch);
    assertNull(n.get("plain")); assertNull(n.get("idle")); assertEquals("Katon C", n.get("fire").name);
    // fire is katon's index 0, so k0 is index 1.
    assertEquals("fire", n.get("k2").parent); assertEquals("k0", n.get("k3").parent); assertEquals("k3", n.get("k6").parent);
    // Rank follows the branch index: index 1 is C, 4 is B, 7 is A and 10 is S. Cost climbs from
    // MIN_TP at index 0 through 50,000,000 at 2 and 75,000,000 at 4 up to MAX_TP at 10. Parents
    // sit three places back, so k3 at index 4 hangs from k0 at index 1.
    assertEquals("C", n.get("k0").rank); assertEquals("B", n.get("k3").rank); assertEquals("A", n.get("k6").rank); assertEquals("S", n.get("k9").rank);
    assertEquals(Config.MIN_TP, n.get("fire").cost); assertEquals(50_000_000, n.get("k1").cost); assertEquals(75_000_000, n.get("k3").cost); assertEquals(Config.MAX_TP, n.get("k9").cost);
  }

  @Test public void catalogRulesAndCap() throws Exception {
    Config config = new Config(); config.maxTp = 60_000_000;
    config.rules.put("k0", rule("suiton", null, null, -1)); config.rules.put("k5", rule(null, "k2", "S", 1));
    config.rules.put("k2", rule(null, "k5", null, 99_000_000)); config.rules.put("k4", rule(null, "", null, -1)); config.rules.put("k3", rule("nowhere", null, null, -1));
    StringBuilder json = new StringBuilder("["); for (int i = 0; i < 600; i++) json.append(i == 0 ? "" : ",").append(def("k" + i, "K", "katon", ""));
    Map<String, Catalog.Node> n = build(json.append(']').toString(), config);
    // Of 600 katon entries, only 512 are kept. The rule naming an unknown branch leaves k3 in
    // katon.
    assertEquals(512, n.size()); assertEquals("suiton", n.get("k0").branch); assertEquals("katon", n.get("k3").branch);
    // k5's rule cost of 1 is raised to MIN_TP. k2's cost of 99,000,000 is cut to the maxTp of
    // 60,000,000 set above. An empty parent rule makes k4 a root.
    assertEquals("k2", n.get("k5").parent); assertEquals("S", n.get("k5").rank); assertEquals(Config.MIN_TP, n.get("k5").cost);
    assertEquals("a parent rule must point to an earlier node", "k1", n.get("k2").parent); assertEquals(60_000_000, n.get("k2").cost); assertEquals("", n.get("k4").parent);
  }
  /**
   * Null fields and a cost of -1 are what these tests pass for parts of a rule they leave unset.
   */
  private static Config.Rule rule(String branch, String parent, String rank, int cost) { Config.Rule r = new Config.Rule(); r.branch = branch; r.parent = parent; r.rank = rank; r.cost = cost; return r; }

  @Test public void rouletteDrawsByWeightFromUnownedBranches() throws Exception {
    List<Catalog.Branch> pool = Arrays.asList(Catalog.branch("katon"), Catalog.branch("suiton"), Catalog.branch("mokuton"));
    // With the draw fixed, 19 still lands in katon's share, 20 is the first value of suiton's, and
    // 49 falls in mokuton's, so the pool's weights add to at least 50. An empty pool, or one
    // holding only general, gives null.
    assertEquals("katon", Catalog.pick(pool, fixed(19)).id); assertEquals("suiton", Catalog.pick(pool, fixed(20)).id); assertEquals("mokuton", Catalog.pick(pool, fixed(49)).id);
    assertNull(Catalog.pick(Collections.<Catalog.Branch>emptyList(), fixed(0))); assertNull(Catalog.pick(Arrays.asList(Catalog.branch("general")), fixed(0)));
    State state = new State(); state.owned.add("katon");
    build("[" + def("a", "Katon", "x", "") + "," + def("b", "Suiton", "x", "") + ",{\"id\":\"c\",\"nome\":\"Futon\",\"padrao\":true},{\"id\":\"d\",\"tipo\":\"raiton\"}]", new Config());
    // Katon is owned. Futon comes only from a padrao entry and raiton only from an entry without a
    // comando, so neither enters the pool. That leaves suiton as the only element on offer.
    assertEquals(Arrays.asList(Catalog.branch("suiton")), Catalog.pool(Catalog.build(new Config()), state, 1));
  }
  /**
   * nextInt returns the fixed value whatever bound is passed, so a test picks the exact draw.
   */
  private static Random fixed(int value) { return new Random() { @Override public int nextInt(int bound) { return value; } }; }

  @Test public void canLearnRefusesInOrder() {
    Catalog.Node n = new Catalog.Node(); n.id = "b"; n.branch = "katon"; n.parent = "a"; n.cost = 30; n.available = false; n.standard = true;
    // The arguments are the node, the unlocked ids, the TP and the current time. Each step below
    // clears one refusal to reach the next, which proves the order of the checks.
    State s = new State(); s.spinUntil = 100; Set<String> none = Collections.emptySet();
    assertEquals("Técnica não encontrada.", s.canLearn(null, none, 0, 0));
    assertEquals("Aguarde a roleta terminar.", s.canLearn(n, none, 0, 99));
    assertEquals("Você já conhece esta técnica.", s.canLearn(n, none, 0, 100)); n.standard = false;
    assertEquals("Você já conhece esta técnica.", s.canLearn(n, Collections.singleton("b"), 0, 100));
    assertEquals("O jutsu não está disponível nesta configuração do servidor.", s.canLearn(n, none, 0, 100)); n.available = true;
    assertEquals("Desperte esta afinidade na roleta.", s.canLearn(n, none, 0, 100)); s.owned.add("katon");
    assertEquals("Aprenda primeiro a técnica anterior.", s.canLearn(n, none, 0, 100));
    // A parent found in the unlocked set already passes the parent check, so the refusal moves on
    // to TP. 29 is short of the cost of 30, while exactly 30 is enough.
    assertEquals("TP insuficiente.", s.canLearn(n, Collections.singleton("a"), 29, 100)); s.learned.add("a");
    assertNull(s.canLearn(n, none, 30, 100));
  }

  @Test public void stateReadsWithinBounds() {
    NBTTagCompound tag = new NBTTagCompound(); NBTTagList owned = new NBTTagList(), learned = new NBTTagList();
    for (int i = 0; i < 40; i++) owned.func_74742_a(new NBTTagString("o" + i));
    learned.func_74742_a(new NBTTagString("")); learned.func_74742_a(new NBTTagString(new String(new char[129]).replace('\0', 'x')));
    for (int i = 0; i < 600; i++) learned.func_74742_a(new NBTTagString("l" + i));
    tag.func_74782_a("Owned", owned); tag.func_74782_a("Learned", learned); tag.func_74782_a("Result", new NBTTagList());
    // Out-of-range values are pulled into range on read: 5,000,000 element rolls becomes
    // 1,000,000, while -4 rolls and a revision of -1 become 0. A Result stored as a list instead
    // of a string reads back as "".
    tag.func_74768_a("ElementRolls", 5_000_000); tag.func_74768_a("KekkeiRolls", -4); tag.func_74768_a("Revision", -1);
    State s = State.read(tag);
    // From 40 owned tags, 33 are kept and general is among them. The empty id and the
    // 129-character id are dropped, and of the 602 learned tags 510 are kept.
    assertEquals(33, s.owned.size()); assertTrue(s.owned.contains("general")); assertEquals(510, s.learned.size());
    assertEquals(1_000_000, s.elementRolls); assertEquals(0, s.kekkeiRolls); assertEquals(0, s.revision); assertEquals("", s.result);
    // A round trip through write and read must keep every field set here, including spinUntil and
    // result.
    s = new State(); s.owned.add("katon"); s.learned.add("k"); s.spinUntil = 77; s.result = "katon"; State back = State.read(s.write());
    assertEquals(s.owned, back.owned); assertEquals(s.learned, back.learned); assertEquals(77, back.spinUntil); assertEquals("katon", back.result);
  }

  @Test public void requestFramesAreCheckedWhole() {
    ByteBuf good = Unpooled.buffer(); new Net.Request(3, 2, 4, 5, 6L, "katon_goukakyuu").toBytes(good);
    assertTrue(decode(good.copy()).valid); assertEquals("katon_goukakyuu", decode(good.copy()).id);
    // A frame is valid only if it is consumed whole. One extra trailing byte, or a cut to 20
    // bytes, makes it invalid. An action above 3, a view above 2, a negative revision and an id
    // longer than 128 characters are each refused.
    assertFalse(decode(good.copy().writeByte(0)).valid); assertFalse(decode(good.copy(0, 20)).valid);
    assertFalse(decode(frame(new Net.Request(4, 0, 0, 0, 0L, ""))).valid); assertFalse(decode(frame(new Net.Request(1, 3, 0, 0, 0L, ""))).valid);
    assertFalse(decode(frame(new Net.Request(1, 0, -1, 0, 0L, ""))).valid);
    assertFalse(decode(frame(new Net.Request(3, 0, 0, 0, 0L, new String(new char[129]).replace('\0', 'x')))).valid);
  }
  private static ByteBuf frame(Net.Request r) { ByteBuf b = Unpooled.buffer(); r.toBytes(b); return b; }
  private static Net.Request decode(ByteBuf b) { Net.Request r = new Net.Request(); r.fromBytes(b); return r; }

  @Test public void syncFramesAreBoundedAndWhole() throws Exception {
    ByteBuf good = Unpooled.buffer(); new Net.Sync("{\"tp\":1}").toBytes(good);
    assertEquals("{\"tp\":1}", sync(good.copy()).json); assertNull(sync(good.copy().writeByte(0)).json);
    // The frame is an int length followed by a gzip payload. A zero length, or three bytes that
    // are not gzip, leave json null, as does a trailing byte.
    assertNull(sync(Unpooled.buffer().writeInt(0)).json); assertNull(sync(Unpooled.buffer().writeInt(3).writeBytes(new byte[] { 1, 2, 3 })).json);
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) { zip.write(new byte[1_100_000]); }
    assertNull("inflating past 1 MiB is refused", sync(Unpooled.buffer().writeInt(zipped.size()).writeBytes(zipped.toByteArray())).json);
    // The encoder refuses to send more than 1,048,576 characters, throwing instead of writing.
    try { new Net.Sync(new String(new char[1_048_577])).toBytes(Unpooled.buffer()); fail(); } catch (IllegalArgumentException expected) { }
  }
  private static Net.Sync sync(ByteBuf b) { Net.Sync s = new Net.Sync(); s.fromBytes(b); return s; }
}
