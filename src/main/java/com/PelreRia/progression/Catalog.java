/*
 * Turns the jutsu definitions from JutsuConfigLoader into tree nodes grouped by elemental branch,
 * and draws branches by weight. build gives each definition a branch, either from a config rule or
 * from keyword matching in classify. It then filters the definition and assigns its position,
 * cost, rank and parent within that branch, and a second pass applies parents set by rules. pool
 * lists the branches of one kind that still have unlockable nodes and that the state doesn't own,
 * and pick draws one of them with chance proportional to weight.
 */
package com.PelreRia.progression;

import com.PelreRia.jutsu.sistema.config.JutsuConfigLoader;
import com.PelreRia.jutsu.sistema.config.JutsuDef;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Projects the Crow jutsu catalogue into elemental branch nodes. */
public final class Catalog {
  /**
   * Fixed branch descriptor. Kind 0 is used only by general, kind 1 by the five basic elements and
   * kind 2 by the rest. The icon is stored as a full resource path built from the short name.
   */
  public static final class Branch {
    public final String id, name, icon; public final int kind, color, weight;
    Branch(String id, String name, String icon, int kind, int color, int weight) { this.id = id; this.name = name; this.icon = "crow:outros/gui/elementos/" + icon + ".png"; this.kind = kind; this.color = color; this.weight = weight; }
  }
  public static final List<Branch> BRANCHES = Collections.unmodifiableList(Arrays.asList(
    new Branch("general", "Fundamentos", "bg3", 0, 0xE3C68E, 0), new Branch("katon", "Katon • Fogo", "fire", 1, 0xF27850, 20),
    new Branch("suiton", "Suiton • Água", "water", 1, 0x53BDED, 20), new Branch("futon", "Fūton • Vento", "wind", 1, 0x8DDED1, 20),
    new Branch("doton", "Doton • Terra", "earth", 1, 0xCAA36C, 20), new Branch("raiton", "Raiton • Raio", "light", 1, 0xB59AFF, 20),
    new Branch("mokuton", "Mokuton • Madeira", "wood", 2, 0x77C58C, 10), new Branch("jiton", "Jiton • Magnetismo", "magn", 2, 0xD6B975, 24),
    new Branch("ranton", "Ranton • Tempestade", "storm", 2, 0x9BA9FF, 18), new Branch("futton", "Futton • Vapor", "boil", 2, 0xD5DCD9, 20),
    new Branch("hyoton", "Hyōton • Gelo", "ice", 2, 0x91DDF9, 20), new Branch("yoton", "Yōton • Lava", "lava", 2, 0xFF8E52, 18),
    new Branch("shoton", "Shōton • Cristal", "cristal", 2, 0xEB9FD9, 16), new Branch("bakuton", "Bakuton • Explosão", "explosion", 2, 0xE8AF62, 14),
    new Branch("jinton", "Jinton • Poeira", "dust", 2, 0xE3D3FF, 3)));

  public static Branch branch(String id) { for (Branch b : BRANCHES) if (b.id.equals(id)) return b; return null; }
  /**
   * Decomposes accents and strips combining marks before lowercasing, so "Fūton" becomes "futon",
   * and null becomes an empty string.
   */
  public static String norm(String s) { return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT); }

  public static String classify(JutsuDef d) {
    String explicit = norm(d.id + ' ' + d.nome + ' ' + d.tipo);
    // Rows are checked in order and the first keyword hit wins, so the rarer branches come before
    // the basic ones: text containing both "lava" and "fogo" goes to yoton. Index 0 of each row is
    // the result, and the id itself is also listed as a keyword.
    String[][] aliases = {{"mokuton","mokuton","madeira"},{"jiton","jiton","magnetismo","areia"},{"jinton","jinton","poeira"},
      {"ranton","ranton","tempestade"},{"futton","futton","vapor"},{"hyoton","hyoton","gelo"},{"yoton","yoton","lava"},
      {"shoton","shoton","cristal"},{"bakuton","bakuton","explosao"},{"katon","katon","fogo"},{"suiton","suiton","agua"},
      {"futon","futon","fuuton","vento"},{"doton","doton","terra"},{"raiton","raiton","relampago","raio"}};
    for (String[] row : aliases) for (int i = 1; i < row.length; i++) if (explicit.contains(row[i])) return row[0];
    // The class name is inspected only when no keyword matched, and anything still unmatched falls
    // into general.
    String classe = norm(d.classe);
    if (classe.contains("rasenshuriken") || classe.contains("laminavacuo") || classe.contains("tornado")) return "futon";
    if (classe.contains("katon") || classe.contains("fireshuriken")) return "katon";
    if (classe.contains("mizurappa") || classe.contains("dragaoagua") || classe.contains("tubarao")) return "suiton";
    if (classe.contains("earthwall")) return "doton";
    if (classe.contains("chidori") || classe.contains("relampago")) return "raiton";
    if (classe.contains("dragaomadeira")) return "mokuton";
    return "general";
  }

  public static final class Node {
    public String id, name, description, icon, branch, parent, rank; public int cost, index; public boolean standard, available;
  }

  public static List<Node> build(Config config) {
    List<Node> nodes = new ArrayList<Node>(); Map<String, List<Node>> grouped = new LinkedHashMap<String, List<Node>>(); Set<String> seen = new HashSet<String>();
    for (List<JutsuDef> list : JutsuConfigLoader.getByTipo().values()) for (JutsuDef d : list) {
      // Skips null, over-long and repeated ids, and stops accepting once 512 nodes exist. The
      // first definition seen with a given id wins.
      if (d.id == null || d.id.length() > 128 || !seen.add(d.id) || nodes.size() >= 512) continue;
      // A rule's branch is used only if it names a known branch; otherwise classify decides.
      Config.Rule rule = config.rules.get(d.id); String bid = rule != null && branch(rule.branch) != null ? rule.branch : classify(d);
      // General nodes are kept only for standard definitions or when a rule explicitly places them
      // in general.
      if ("general".equals(bid) && !d.padrao && (rule == null || !"general".equals(rule.branch))) continue;
      Node n = new Node(); n.id = d.id; n.name = cut(d.nome == null ? d.id : d.nome, 80); n.description = cut(d.descricao == null ? "" : d.descricao, 400); n.icon = cut(d.icone == null ? "" : d.icone, 192); n.branch = bid; n.standard = d.padrao;
      // A node is available if it has a non-blank command or effect, or if its class file resolves
      // on this class's loader.
      n.available = d.comando != null && !d.comando.trim().isEmpty() || d.efeito != null && !d.efeito.trim().isEmpty() || d.classe != null && Catalog.class.getClassLoader().getResource(d.classe.replace('.', '/') + ".class") != null;
      if (!n.available && !n.standard) continue;
      // index is the node's position within its branch, taken before the node is appended.
      List<Node> group = grouped.get(bid); if (group == null) { group = new ArrayList<Node>(); grouped.put(bid, group); } n.index = group.size();
      // Index 0 is tier 0, and each later run of three indexes shares a tier: 1–3 are tier 1 and
      // 4–6 are tier 2.
      int tier = n.index == 0 ? 0 : 1 + (n.index - 1) / 3; int ceiling = Math.max(Config.MIN_TP, Math.min(Config.MAX_TP, config.maxTp));
      // Computed in long so a large tier cannot overflow. With a base of 25,000,000 and tier 2
      // (indexes 4–6) the cost is 75,000,000 before clamping to the ceiling.
      long requested = rule != null && rule.cost >= 0 ? rule.cost : (long) Math.max(Config.MIN_TP, config.baseTp) * (tier + 1);
      // Standard nodes are free. A rule cost of 0 or more replaces the tiered price but is still
      // clamped, so a rule cost of 0 becomes 25,000,000.
      n.cost = n.standard ? 0 : (int) Math.max(Config.MIN_TP, Math.min(ceiling, requested));
      // Tiers map to ranks D through S, with tier 4 and above all rank S, unless a rule names the
      // rank.
      n.rank = rule != null && rule.rank != null ? rule.rank : new String[]{"D","C","B","A","S"}[Math.min(4, tier)];
      // Indexes 1–3 hang off the root, and from index 4 on each parent is three places back, so
      // index 4 links to 1 and index 7 links to 4.
      n.parent = n.index == 0 ? "" : group.get(n.index <= 3 ? 0 : n.index - 3).id; group.add(n); nodes.add(n);
    }
    Map<String, Node> map = index(nodes);
    // A rule parent replaces the computed one only if it is empty, which makes the node a root, or
    // if it names a node in the same branch with a lower index, which keeps links pointing
    // backwards.
    for (Node n : nodes) { Config.Rule r = config.rules.get(n.id); if (r == null || r.parent == null) continue; Node p = map.get(r.parent); if (!r.parent.isEmpty() && (p == null || !p.branch.equals(n.branch) || p.index >= n.index)) continue; n.parent = r.parent; }
    return nodes;
  }
  public static Map<String, Node> index(List<Node> nodes) { Map<String, Node> map = new LinkedHashMap<String, Node>(); for (Node n : nodes) map.put(n.id, n); return map; }
  private static String cut(String text, int max) { return text.length() <= max ? text : text.substring(0, max); }

  public static List<Branch> pool(List<Node> nodes, State state, int kind) {
    List<Branch> pool = new ArrayList<Branch>(); Set<String> available = new HashSet<String>();
    // Standard nodes don't count, so a branch whose only nodes are standard is never offered.
    for (Node n : nodes) if (n.available && !n.standard) available.add(n.branch);
    for (Branch b : BRANCHES) if (b.kind == kind && available.contains(b.id) && !state.owned.contains(b.id)) pool.add(b);
    return pool;
  }
  public static Branch pick(List<Branch> pool, Random rng) {
    // Draws a number below the total weight and subtracts weights in order until the number goes
    // negative. With katon 20 and suiton 20, a roll of 25 leaves 5 after katon and -15 after
    // suiton, so suiton is returned. An empty pool or all-zero weights gives null.
    int total = 0; for (Branch b : pool) total += b.weight; if (total <= 0) return null; int roll = rng.nextInt(total);
    for (Branch b : pool) { roll -= b.weight; if (roll < 0) return b; } throw new IllegalStateException("Unreachable weighted draw");
  }
}
