/*
 * Each test runs on the one shared launcher from Game: fresh switches to a new player with a set
 * TP, type runs verbs and returns what they printed, and click and node press on text the open
 * screen last drew. Assertions read four places: the printed output, the server-side State, the
 * unlocked set in the jutsu storage, and the client's last Net snapshot. The definitions and
 * config are shared by every test, so each test that changes them puts the shipped files back in a
 * finally block.
 */
package com.PelreRia.progression;

import static com.PelreRia.progression.Game.*;
import static org.junit.Assert.*;

import com.PelreRia.progression.client.ClientProxy;

import cpw.mods.fml.client.registry.ClientRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/** One test a job of ../shared/JOBS.md, played through the launcher as a player would. */
public class JobsTest {
  /**
   * Copies the revision, nonce and catalog token from the client's last snapshot, so only action,
   * view, sequence and id vary. Tests then change nonce or catalogToken on the result to build
   * foreign or stale frames.
   */
  private static Net.Request request(int action, int view, int sequence, String id) {
    Net.Request r = new Net.Request(action, view, data().revision, sequence, data().nonce, id); r.catalogToken = data().catalogToken; return r;
  }

  /**
   * boot alone writes the default config, so two of its defaults are checked in the file's text
   * before any player exists.
   */
  @Test public void loadingWritesDefaultsOpensTheChannelAndBindsTheKey() throws Exception {
    boot();
    String config = new String(Files.readAllBytes(new File(dir, "config/crow/progression.json").toPath()), StandardCharsets.UTF_8);
    assertTrue(config.contains("\"baseTp\": 25000000") && config.contains("\"spinMillis\": 4200"));
    assertNotNull(Net.channel); assertTrue(ClientRegistry.BINDINGS.contains(ClientProxy.KEY));
  }

  /**
   * Appending two entries shows how new definitions are placed. katon_new, which has a comando, is
   * chained under katon_ryuuka. suiton_off has no comando and is left out of the catalog.
   */
  @Test public void catalogFollowsTheDefinitions() throws Exception {
    fresh(0); Map<String, Catalog.Node> nodes = Catalog.index(Server.catalog());
    Catalog.Node fourth = nodes.get("katon_haisekishou");
    assertEquals("katon", fourth.branch); assertEquals("B", fourth.rank); assertEquals(75_000_000, fourth.cost); assertEquals("katon_housenka", fourth.parent);
    assertEquals(0, nodes.get("kawarimi").cost); assertNull("non-standard foundation jutsus are dropped", nodes.get("henge"));
    try {
      definitions("{\"id\":\"katon_new\",\"tipo\":\"katon\",\"comando\":\"x\"}", "{\"id\":\"suiton_off\",\"tipo\":\"suiton\"}");
      nodes = Catalog.index(Server.catalog());
      assertEquals("katon_ryuuka", nodes.get("katon_new").parent); assertNull("unavailable jutsus are dropped", nodes.get("suiton_off"));
    } finally { definitions(); }
  }

  /**
   * Key 1 closes the open screen before the next command. From the console the player command is
   * refused with a permission message.
   */
  @Test public void commandsOpenEachView() throws Exception {
    fresh(0);
    assertTrue(type("/skilltree").contains("opened GuiProgression")); assertTrue(screen().contains("Fundamentos"));
    type("key 1", "wait 200", "/elements"); assertTrue(screen().contains("DESPERTAR ELEMENTO"));
    type("key 1", "wait 200", "/kekkei"); assertTrue(screen().contains("DESPERTAR LINHAGEM"));
    assertTrue(type("console skilltree").contains("do not have permission"));
  }

  @Test public void treeScreenBrowsesSelectsScrollsAndCloses() throws Exception {
    fresh(0);
    // Twelve extra raiton entries make the raiton branch tall enough for the wheel to scroll it.
    StringBuilder more = new StringBuilder(); for (int i = 0; i < 12; i++) more.append(i == 0 ? "" : ",").append("{\"id\":\"raiton_").append(i).append("\",\"tipo\":\"raiton\",\"comando\":\"x\"}");
    try {
      definitions(more.toString()); type("/skilltree"); click("Suiton");
      String shown = screen(); assertTrue(shown.contains("Suiton • Água") && shown.contains("Desperte esta afinidade"));
      // The selected node's title is also drawn with the §e colour code, which is how the test
      // tells selected from merely shown.
      node("C"); shown = screen(); assertTrue(shown.contains("Suiton: Suijinheki") && shown.contains("§eSuiton: Suijinheki"));
      click("Elementos"); assertTrue(screen().contains("DESPERTAR ELEMENTO")); click("Árvore");
      // The line of the first node ranked B is captured, so that after scrolling a different line
      // ending in " B" proves the view moved.
      click("Raiton"); String top = lineWith(" B\n");
      type("wheel down 400 300"); assertNotEquals(top, lineWith(" B\n"));
      assertTrue(type("key 18", "wait 200").contains("[screen] closed"));
      type("/skilltree"); assertTrue(type("key 1", "wait 200").contains("[screen] closed"));
    } finally { definitions(); }
  }
  /**
   * Returns the text of the screen line that ends just before end. For example, a dump holding
   * "\nKaton: Housenka B\n" with end " B\n" gives "Katon: Housenka".
   */
  private static String lineWith(String end) throws Exception { String s = screen(); int i = s.indexOf(end); return s.substring(s.lastIndexOf('\n', i) + 1, i); }

  @Test public void learningSpendsTpAndUnlocksTheJutsu() throws Exception {
    // 25,000,000 TP is exactly goukakyuu's price, so TP drops to 0 and the id appears in both the
    // jutsu storage and the ledger state.
    fresh(25_000_000); learnGoukakyuu();
    assertTrue(screen().contains("Técnica aprendida: Katon: Goukakyuu"));
    assertEquals(0, tp()); assertTrue(unlocked().contains("katon_goukakyuu") && state().learned.contains("katon_goukakyuu"));
    // TP is raised so the next node can be opened, then set to 0 before the click. The server must
    // then refuse with a deny packet and the TP message, and nothing is learned.
    type("tp 50000000", "/skilltree"); node("C"); type("tp 0");
    assertTrue(click("Aprender").contains("crowprogression:deny")); assertTrue(screen().contains("TP insuficiente."));
    assertFalse(state().learned.contains("katon_housenka"));
  }

  @Test public void elementRouletteAwakensAnUnownedElement() throws Exception {
    fresh(0); type("/elements"); click("Girar");
    State s = state(); Catalog.Branch won = Catalog.branch(s.result);
    // One spin takes the starting three element rolls to 2. The won branch is owned on the server
    // while the screen still shows the spin, and it is revealed only after a wait longer than the
    // default 4200 ms.
    assertEquals(2, s.elementRolls); assertEquals(1, won.kind); assertTrue(s.owned.contains(won.id)); assertTrue(screen().contains("Despertando…"));
    assertTrue(type("wait 4500").contains("crowprogression:reveal")); assertTrue(screen().contains(won.name));
    click("Árvore"); assertTrue(screen().contains(won.name));
    // With every element granted, a further spin request is answered with a message and does not
    // spend a roll.
    type("console progressionadmin grant @ katon", "console progressionadmin grant @ suiton", "console progressionadmin grant @ futon", "console progressionadmin grant @ raiton");
    ClientProxy.request(1, 1, ""); type("wait 100");
    assertEquals("Todas as afinidades disponíveis já foram despertadas.", data().message); assertEquals(2, state().elementRolls);
  }

  @Test public void kekkeiRouletteAwakensACombinedElement() throws Exception {
    fresh(0); type("/kekkei"); click("Girar");
    Catalog.Branch won = Catalog.branch(state().result);
    // The single kekkei roll is spent, so a second request gets the no-spins message.
    assertEquals(0, state().kekkeiRolls); assertEquals(2, won.kind); assertTrue(state().owned.contains(won.id));
    type("wait 4500"); assertTrue(screen().contains(won.name));
    ClientProxy.request(2, 2, ""); type("wait 100"); assertEquals("Você não tem giros disponíveis.", data().message);
  }

  @Test public void refreshStaleDataAndUnansweredRequests() throws Exception {
    fresh(75_000_000); learnGoukakyuu();
    // A refresh request with action 0 must make a new sync arrive, seen as a change in the
    // received counter.
    long before = ClientProxy.received; ClientProxy.request(0, 0, ""); type("wait 100"); assertNotEquals(before, ClientProxy.received);
    // A request the server takes but throttles leaves the screen's next one behind its sequence.
    ClientProxy.request(3, 0, "none"); Net.channel.sendToServer(request(3, 0, ClientProxy.sequence + 50, "none"));
    // The learn click carries a sequence the server has already passed, so no answer comes. After
    // more than five seconds the screen gives up and refreshes.
    type("wait 200"); node("C"); click("Aprender"); assertTrue(screen().contains("Aguarde…"));
    type("wait 5100"); assertTrue(screen().contains("Sem resposta. Atualizando os dados…"));
    // Removing goukakyuu on the server changes the data, so the retried learn of housenka is
    // answered with the data-changed message and not carried out.
    type("console jutsuadmin tirar @ katon_goukakyuu"); click("Aprender");
    assertTrue(screen().contains("Os dados mudaram. Confira e tente novamente.")); assertFalse(state().learned.contains("katon_housenka"));
  }

  @Test public void serverDropsReplaysFloodsAndThrottledRequests() throws Exception {
    fresh(0); type("/skilltree"); int n = ClientProxy.sequence + 1;
    // Sequence n is accepted and acknowledged. Sending n again and sending n+1 under a different
    // nonce must both get no reply at all.
    Net.channel.sendToServer(request(3, 0, n, "none")); type("wait 200"); assertEquals(n, data().ackSequence);
    long before = ClientProxy.received; Net.channel.sendToServer(request(3, 0, n, "none"));
    Net.Request other = request(3, 0, n + 1, "none"); other.nonce++; Net.channel.sendToServer(other);
    type("wait 200"); assertEquals("replays and foreign nonces get no answer", before, ClientProxy.received);
    // Of the six frames n+1..n+6, only n+1 is answered within 200 ms.
    for (int i = 1; i <= 6; i++) Net.channel.sendToServer(request(3, 0, n + i, "none"));
    type("wait 200"); assertEquals(n + 1, data().ackSequence);
    // Four were queued (the three throttled still used their numbers); the two past the queue's cap did not.
    Net.channel.sendToServer(request(3, 0, n + 5, "none")); type("wait 200"); assertEquals(n + 5, data().ackSequence);
    // Only the catalog token is off by one, which is enough for the server to answer with the
    // data-changed message instead of acting on kawarimi.
    Net.Request stale = request(3, 0, n + 6, "kawarimi"); stale.catalogToken++; Net.channel.sendToServer(stale);
    type("wait 200"); assertEquals("Os dados mudaram. Confira e tente novamente.", data().message);
  }

  @Test public void adminGivesRolls() throws Exception {
    fresh(0);
    assertTrue(type("console progressionadmin give @ element 2").contains("Atualizado para " + name()));
    // The counts show the starting values: element 3 + 2 = 5 and kekkei 1 + 3 = 4. The same give
    // typed as a player command is refused and changes nothing.
    type("console progressionadmin give @ kekkei 3"); assertEquals(5, state().elementRolls); assertEquals(4, state().kekkeiRolls);
    assertTrue(type("/progressionadmin give @ element 2").contains("do not have permission")); assertEquals(5, state().elementRolls);
  }

  @Test public void adminCommandUsageErrors() throws Exception {
    fresh(0); String usage = "/progressionadmin give <player>";
    assertTrue(type("console progressionadmin").contains(usage)); assertTrue(type("console progressionadmin give @ element").contains(usage));
    // Missing arguments, an unknown kind and an unknown player each print usage or an error. A
    // count of 0 is refused as too small. Every one of them leaves the starting 3 element rolls
    // untouched.
    assertTrue(type("console progressionadmin give @ fire 2").contains(usage)); assertTrue(type("console progressionadmin give @ element 0").contains("too small"));
    assertTrue(type("console progressionadmin give Nobody element 1").contains("cannot be found")); assertTrue(type("console progressionadmin grant @ nowhere").contains("Afinidade inválida."));
    assertEquals(3, state().elementRolls);
  }

  @Test public void adminGrantsAnAffinityButNotTheFoundation() throws Exception {
    fresh(0); type("console progressionadmin grant @ suiton"); assertTrue(state().owned.contains("suiton"));
    // A refused grant of the foundation must not bump the revision, so clients holding that
    // revision stay current.
    int revision = state().revision; assertTrue(type("console progressionadmin grant @ general").contains("Afinidade inválida.")); assertEquals(revision, state().revision);
  }

  @Test public void adminReloadRereadsTheConfig() throws Exception {
    fresh(0); File file = new File(dir, "config/crow/progression.json"); byte[] original = Files.readAllBytes(file.toPath());
    try {
      // The file holds only a rule for henge, which the shipped catalog leaves out. After the
      // reload henge appears under katon at rank S for 30,000,000.
      Files.write(file.toPath(), "{\"rules\": {\"henge\": {\"branch\": \"katon\", \"rank\": \"S\", \"cost\": 30000000}}}".getBytes(StandardCharsets.UTF_8));
      assertTrue(type("console progressionadmin reload").contains("Progressão recarregada."));
      Catalog.Node henge = Catalog.index(Server.catalog()).get("henge"); assertEquals("katon", henge.branch); assertEquals("S", henge.rank); assertEquals(30_000_000, henge.cost);
    } finally { Files.write(file.toPath(), original); type("console progressionadmin reload"); }
  }

  @Test public void jutsuadminRemovalsReachTheLedger() throws Exception {
    // 75,000,000 TP pays for goukakyuu and housenka. Each jutsuadmin removal must then show up
    // both in the storage and in the ledger's learned list.
    fresh(75_000_000); learnGoukakyuu(); node("C"); click("Aprender"); assertEquals(2, state().learned.size());
    type("console jutsuadmin tirar @ katon_housenka"); assertEquals("[katon_goukakyuu]", state().learned.toString()); assertFalse(unlocked().contains("katon_housenka"));
    type("console jutsuadmin limpar @"); assertTrue(state().learned.isEmpty() && unlocked().isEmpty());
  }

  @Test public void loginAndRespawnRestoreAndOwn() throws Exception {
    // Clearing the storage and respawning restores it from the ledger. Relogging with a suiton
    // jutsu unlocked makes suiton an owned branch.
    fresh(25_000_000); learnGoukakyuu(); unlocked().clear();
    type("respawn"); assertTrue(unlocked().contains("katon_goukakyuu"));
    unlocked().add("suiton_mizurappa"); assertFalse(state().owned.contains("suiton"));
    type("relog"); assertTrue(state().owned.contains("suiton"));
  }

  @Test public void logoutDropsTheSessionAndItsQueue() throws Exception {
    // The spin frame is sent once before the relog and once after. Neither run is carried out, so
    // the rolls stay at the starting 3.
    fresh(0); type("/elements"); Net.Request spin = request(1, 1, ClientProxy.sequence + 1, "");
    Net.channel.sendToServer(spin); type("relog");
    Net.channel.sendToServer(spin); type("wait 200");
    assertEquals(3, state().elementRolls);
  }

  @Test public void restartClearsSessionsAndReadsTheLedgerBack() throws Exception {
    // After a restart the world's ledger is a new object but still holds goukakyuu, and reopening
    // the tree brings a new nonce.
    fresh(25_000_000); learnGoukakyuu(); long nonce = data().nonce; Object ledger = Ledger.get(game.player.field_70170_p);
    type("restart", "/skilltree");
    assertNotSame(ledger, Ledger.get(game.player.field_70170_p)); assertTrue(state().learned.contains("katon_goukakyuu")); assertNotEquals(nonce, data().nonce);
  }

  @Test public void keyBindingOpensTheTree() throws Exception {
    // Key 37 opens nothing until it is bound.
    fresh(0); assertFalse(type("key 37").contains("opened"));
    type("bind 37"); assertTrue(type("key 37").contains("opened GuiProgression"));
  }

  @Test public void jutsuMenuLinksToTheTree() throws Exception {
    fresh(0); assertTrue(type("jutsus").contains("opened GuiJutsuLink"));
    assertTrue(click("Árvore de jutsus").contains("opened GuiProgression"));
  }
}
