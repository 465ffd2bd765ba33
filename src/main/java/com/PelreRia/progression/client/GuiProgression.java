/*
 * Draws and drives a jutsu progression screen: a tabbed panel showing either a technique tree for
 * one affinity branch or a weighted roulette that awakens new branches. All the data comes from
 * the shared snapshot in ClientProxy.data. updated() turns each new snapshot into a notice, a
 * sound, and possibly a reel animation. Each frame, layout() recomputes the geometry, the draw
 * methods paint the panel, and they refill the hits list with clickable rectangles tagged by
 * action strings. func_73864_a then matches the mouse against those rectangles and sends requests
 * through send(), which marks the screen busy until the next snapshot or a five-second timeout.
 */
package com.PelreRia.progression.client;

import com.PelreRia.internal.CrowAuth;
import com.PelreRia.progression.Catalog;
import com.PelreRia.progression.Net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class GuiProgression extends GuiScreen {
    private static final int BG = 0xff0c1119, PANEL = 0xff141d29, LINE = 0xff2d3a49, TEXT = 0xe6ecf3, MUTED = 0x8d9fb0, GOLD = 0xe7be70;
    private static final ResourceLocation SEAL = new ResourceLocation("crowprogression:textures/gui/chakra_seal.png");
    /**
     * Geometry fields are rebuilt by layout() every frame. seqTick holds the last reel index that
     * played a tick sound. shownRevision stops one snapshot from restarting the same spin.
     * scrollMax and branchMax are recomputed while drawing and bound the wheel-driven scroll
     * values.
     */
    private int view, x, y, w, h, side, detail, treeX, treeY, treeW, treeH, scroll, branchScroll, seqTick = -1, shownRevision = -1, scrollMax, branchMax;
    /**
     * Millisecond timestamps that drive the animations: the open slide, the close fade (0 means
     * not closing), the request timeout, the reveal burst and the learn pulse.
     */
    private long opened, closeAt, requestAt, flashAt, learnAt;
    private boolean processing;
    private String branch = "katon", laidBranch = "", selected = "", notice = ""; private long noticeAt;
    private final List<Hit> hits = new ArrayList<Hit>();
    private final Map<String, ResourceLocation> textures = new HashMap<String, ResourceLocation>();
    private final List<Catalog.Node> visible = new ArrayList<Catalog.Node>();
    private final Map<String, int[]> nodePositions = new HashMap<String, int[]>();
    /**
     * Reel state for the roulette. reel is the strip of cards, result is the branch it lands on,
     * and rolling() stays true for rollDuration ms after rollStart.
     */
    private List<Catalog.Branch> reel = Collections.emptyList(); private Catalog.Branch result; private long rollStart; private int rollDuration = 4200; private boolean revealed;
    /**
     * view is clamped to 0..2, matching the three tabs: 0 is the tree, 1 the element roulette and
     * 2 the bloodline roulette. Outside the tree, the view number doubles as the Branch.kind that
     * the roulette filters on.
     */
    public GuiProgression(int view) { this.view = Math.max(0, Math.min(2, view)); }

    /**
     * On open it stamps the slide-in start, asks for data with action code 0, plays a sound and
     * computes the initial geometry.
     */
    @Override public void func_73866_w_() {
        opened = System.currentTimeMillis();
        ClientProxy.request(0, view, "");
        ClientProxy.sound("open");
        layout();
    }
    /**
     * Sizes the panel to the screen minus a 10 px margin, clamped to 280..760 by 180..440. For
     * example, a 400x300 screen gives w=380 and h=280. That makes side=88 (w<490) and detail=0
     * (w<570), so details move below the tree: treeW=380-88-0-26=266 and treeH=280-98-62=120.
     */
    private void layout() {
        w = Math.min(760, Math.max(280, field_146294_l - 20));
        h = Math.min(440, Math.max(180, field_146295_m - 20));
        x = (field_146294_l - w) / 2; y = (field_146295_m - h) / 2;
        side = w < 490 ? 88 : 112; detail = w >= 570 ? 174 : 0;
        treeX = x + side + 10; treeY = y + 57; treeW = w - side - detail - 26; treeH = h - 98 - (detail == 0 ? 62 : 0);
    }
    private Net.Snapshot data() { return ClientProxy.data; }
    /**
     * The spin counts as running only while a result exists and less than rollDuration ms have
     * passed. Clicks, keys and the wheel are all blocked during this window.
     */
    private boolean rolling() { return result != null && System.currentTimeMillis() - rollStart < rollDuration; }
    public void updated() {
        // Any snapshot arrival clears the busy flag, even one without data, so the buttons unlock.
        Net.Snapshot data = data(); processing = false; if (data == null) return;
        // A non-empty message becomes the notice for 5.5 s. A notice starting with the learned
        // prefix also starts the 700 ms learn pulse and plays the learn sound; every other message
        // plays the deny sound.
        if (data.message != null && !data.message.isEmpty()) { notice = data.message; noticeAt = System.currentTimeMillis(); if (notice.startsWith("Técnica aprendida")) learnAt = noticeAt; ClientProxy.sound(notice.startsWith("Técnica aprendida") ? "learn" : "deny"); }
        // A spin starts only if time remains, the result names a known branch, and this revision
        // was not shown before. The revision check keeps repeated updates from resetting the reel.
        if (data.remaining > 0L && data.result != null && Catalog.branch(data.result) != null && shownRevision != data.revision) {
            // rollStart is backdated so the animation resumes where the server says it is. With
            // spinMillis 4200 and remaining 3000, it starts as if launched 1200 ms ago.
            shownRevision = data.revision; result = Catalog.branch(data.result); rollDuration = data.spinMillis; rollStart = System.currentTimeMillis() - (rollDuration - data.remaining);
            // The seed depends only on revision and result, so the same snapshot always builds the
            // same filler strip.
            Random rng = new Random(data.revision * 9011L + data.result.hashCode()); List<Catalog.Branch> options = options(result.kind), strip = new ArrayList<Catalog.Branch>();
            // The strip has 65 cards and index 48 is forced to the result. The easing in
            // drawRoulette scrolls exactly 48 cards, so the reel stops on it. With no options,
            // every card is the result.
            for (int i = 0; i < 65; i++) strip.add(options.isEmpty() ? result : options.get(rng.nextInt(options.size()))); strip.set(48, result); reel = strip; seqTick = -1; revealed = false;
        }
    }
    /**
     * Lists the catalog branches of this kind that own at least one available, non-standard node
     * in the snapshot. The result keeps catalog order, and is empty when there is no data.
     */
    private List<Catalog.Branch> options(int kind) {
        Net.Snapshot data = data(); Set<String> available = new HashSet<String>(); if (data != null) for (Catalog.Node node : data.nodes) if (node.available && !node.standard) available.add(node.branch);
        List<Catalog.Branch> out = new ArrayList<Catalog.Branch>(); for (Catalog.Branch option : Catalog.BRANCHES) if (option.kind == kind && available.contains(option.id)) out.add(option); return out;
    }
    /**
     * If a request gets no reply within 5000 ms, it unlocks the screen, shows a notice and
     * re-sends the code-0 data request.
     */
    @Override public void func_73876_c() { if (processing && System.currentTimeMillis() - requestAt > 5000L) { processing = false; notice = "Sem resposta. Atualizando os dados…"; noticeAt = System.currentTimeMillis(); ClientProxy.request(0, view, ""); } }
    @Override public boolean func_73868_f() { return false; }
    @Override public void func_73863_a(int mx, int my, float partial) {
        layout(); long now = System.currentTimeMillis();
        double open = Math.min(1D, (now - opened) / 180D);
        // Closing fades over 150 ms. Once fully closed, the screen is replaced with null and
        // drawing stops for this frame.
        if (closeAt > 0L) { open = Math.max(0D, 1D - (now - closeAt) / 150D); if (open <= 0D) { field_146297_k.func_147108_a(null); return; } }
        // The quadratic drop slides the panel up from 9 px below its place, e.g. open=0.5 gives
        // round(0.25*9)=2. Shifting y here is safe only because layout() rebuilt it at the top of
        // this frame.
        int drop = (int) Math.round((1D - open) * (1D - open) * 9D); y += drop; treeY += drop;
        // hits is cleared before any button is drawn, so clicks always match what was painted in
        // the latest frame.
        hits.clear(); func_73734_a(x - 3, y - 3, x + w + 3, y + h + 3, 0x55000000); panel(x, y, w, h, BG, LINE); func_73734_a(x + 1, y + 1, x + w - 1, y + 3, 0xffe7be70);
        field_146289_q.func_78261_a("PROGRESSÃO DE JUTSUS", x + 12, y + 13, GOLD); Net.Snapshot data = data(); right(data == null ? "Conectando…" : format(data.tp) + " TP", x + w - 42, y + 14, MUTED);
        button(x + w - 28, y + 9, 18, 18, "×", "close", false, mx, my);
        String[] labels = { "Árvore", "Elementos", "Kekkei Genkai" }; int tx = x + 10;
        for (int i = 0; i < 3; i++) { int bw = i == 2 ? 92 : 66; button(tx, y + 32, bw, 18, labels[i], "tab:" + i, view == i, mx, my); tx += bw + 4; }
        // Without a snapshot, only the header and tabs are drawn (and can be clicked); the tree
        // and roulette are skipped.
        if (data == null) { center("Carregando suas afinidades…", x + w / 2, y + h / 2, MUTED); return; }
        if (view == 0) drawTree(mx, my); else drawRoulette(mx, my);
        if (!notice.isEmpty() && now - noticeAt < 5500L) { String shown = field_146289_q.func_78269_a(notice, w - 24); field_146289_q.func_78276_b(shown, x + 12, y + h - 23, notice.startsWith("Técnica aprendida") ? 0x8de2ad : 0xd5b989); }
        // Runs once per spin when the reel stops: it fires the reveal burst and sound, and sets
        // the tree's branch to the won one.
        if (result != null && !rolling() && !revealed) { revealed = true; flashAt = now; ClientProxy.sound("reveal"); branch = result.id; }
        if (view == 0) tooltip(mx, my);
    }
    private void drawTree(int mx, int my) {
        Net.Snapshot data = data(); panel(x + 9, y + 56, side - 5, h - 91, PANEL, LINE);
        List<Catalog.Branch> branches = new ArrayList<Catalog.Branch>();
        // Only catalog branches that have at least one node in the snapshot get a row, in catalog
        // order.
        for (Catalog.Branch candidate : Catalog.BRANCHES) for (Catalog.Node node : data.nodes) if (node.branch.equals(candidate.id)) { branches.add(candidate); break; }
        // When the branch changes, the list scrolls just enough to bring its row into the
        // (h-101)/27 visible rows, and the tree scroll resets to the top.
        if (!branch.equals(laidBranch)) { int index = 0; for (int i = 0; i < branches.size(); i++) if (branches.get(i).id.equals(branch)) index = i; int rows = Math.max(1, (h - 101) / 27); if (index < branchScroll) branchScroll = index; if (index >= branchScroll + rows) branchScroll = index - rows + 1; scroll = 0; laidBranch = branch; }
        // Clamping here also absorbs any overshoot from the mouse wheel, which changes
        // branchScroll without bounds.
        int ay = y + 61; branchMax = Math.max(0, branches.size() - Math.max(1, (h - 101) / 27)); branchScroll = Math.max(0, Math.min(branchMax, branchScroll));
        // Rows stop once the next 24 px row would cross y+h-39. The 2 px stripe uses the branch
        // colour only for owned branches.
        for (int i = branchScroll; i < branches.size(); i++) { Catalog.Branch branchItem = branches.get(i); if (ay + 24 > y + h - 39) break; boolean owned = data.owned.contains(branchItem.id); button(x + 13, ay, side - 18, 24, field_146289_q.func_78269_a(branchItem.name.split(" • ")[0], side - 46), "branch:" + branchItem.id, branchItem.id.equals(branch), mx, my); AffinityIcons.draw(branchItem.id, x + 16, ay + 5, 14); func_73734_a(x + 14, ay + 3, x + 16, ay + 21, 0xff000000 | (owned ? branchItem.color : 0x384353)); ay += 27; }
        // The thumb height shrinks with the number of hidden rows (minimum 12). Its offset is
        // proportional to branchScroll/branchMax.
        if (branchMax > 0) { int track = y + 61, trackH = h - 101, thumb = Math.max(12, trackH / (branchMax + 1)); func_73734_a(x + side - 8, track, x + side - 5, track + trackH, LINE); int thumbY = track + (trackH - thumb) * branchScroll / branchMax; func_73734_a(x + side - 8, thumbY, x + side - 5, thumbY + thumb, 0xff75899d); }
        // If the current branch has no nodes, it falls back to the first listed branch so the tree
        // is never blank while branches exist.
        visible.clear(); for (Catalog.Node node : data.nodes) if (node.branch.equals(branch)) visible.add(node); if (visible.isEmpty() && !branches.isEmpty()) { branch = branches.get(0).id; for (Catalog.Node node : data.nodes) if (node.branch.equals(branch)) visible.add(node); }
        Catalog.Branch current = Catalog.branch(branch); field_146289_q.func_78276_b(current == null ? "Técnicas" : current.name, treeX + 3, treeY + 2, current == null ? GOLD : current.color);
        // Row count is 1 for the root plus groups of three. Five nodes give 2+3/3=3 rows. With
        // step 48 and areaH 100, scrollMax=2*48+42+4-100=42. scroll is clamped here, which also
        // bounds wheel and button scrolling.
        int top = treeY + 20, areaH = treeH - 20, step = detail == 0 ? 48 : 62, rows = visible.size() <= 1 ? 1 : 2 + (visible.size() - 2) / 3; scrollMax = Math.max(0, (rows - 1) * step + 42 - areaH + 4); scroll = Math.max(0, Math.min(scrollMax, scroll));
        // Node 0 sits alone in the middle column. The others fill rows of three, so node 4 lands
        // at row 2, column 0. Column centres fall at 1/6, 3/6 and 5/6 of treeW-8, shifted 14 px
        // left to centre the 28 px tile.
        nodePositions.clear(); for (int i = 0; i < visible.size(); i++) { int row = i == 0 ? 0 : 1 + (i - 1) / 3, col = i == 0 ? 1 : (i - 1) % 3; nodePositions.put(visible.get(i).id, new int[] { treeX + (treeW - 8) * ((col * 2) + 1) / 6 - 14, top + 4 + row * step - scroll }); }
        // Drawing is clipped to the tree area from here until the scissor test is switched off
        // after the learn pulse.
        scissor(treeX, top, treeW, areaH);
        // Edges are drawn before tiles so the tiles cover the line ends. They join tile centres
        // (+14, +15), and an edge is green once its child is learned.
        for (Catalog.Node node : visible) if (node.parent != null && !node.parent.isEmpty()) { int[] from = nodePositions.get(node.parent), to = nodePositions.get(node.id); if (from != null && to != null) line(from[0] + 14, from[1] + 15, to[0] + 14, to[1] + 15, data.learned.contains(node.id) ? 0xbb72cca2 : 0x663f5266); }
        for (Catalog.Node node : visible) {
            // Tiles entirely outside the clip area are skipped.
            int[] point = nodePositions.get(node.id); if (point[1] + 44 < top || point[1] > top + areaH) continue; boolean known = data.learned.contains(node.id) || node.standard, accessible = data.owned.contains(node.branch);
            boolean over = mx >= point[0] - 2 && mx < point[0] + 30 && my >= point[1] - 2 && my < point[1] + 31;
            // Border colour priority: learned or standard is green; reachable and available uses
            // the branch colour (gold if the branch is unknown); everything else is grey.
            int border = known ? 0x75d3a2 : accessible && node.available ? current == null ? GOLD : current.color : 0x455568;
            panel(point[0] - 2, point[1] - 2, 32, 32, node.id.equals(selected) ? 0xff293542 : PANEL, 0xff000000 | border);
            techniqueIcon(node, point[0] + 2, point[1] + 2, 24);
            if (point[1] + 42 <= top + areaH) center(node.rank, point[0] + 14, point[1] + 34, border);
            if (known) func_73734_a(point[0] + 22, point[1] + 22, point[0] + 29, point[1] + 29, 0xff75d3a2);
            // Only tiles fully inside the area get a hit box, so a half-clipped tile cannot be
            // clicked through the clip edge.
            if (point[1] >= top && point[1] + 29 <= top + areaH) hits.add(new Hit(point[0] - 2, point[1] - 2, 32, 32, "node:" + node.id));
            if (over && !node.id.equals(selected)) func_73734_a(point[0], point[1] + 29, point[0] + 28, point[1] + 30, 0xff000000 | border);
        }
        int[] selectedPoint = nodePositions.get(selected); long pulse = System.currentTimeMillis() - learnAt;
        // After a learn, lines above and below the selected tile spread from 3 to 13 px and fade
        // from alpha 200 to 0 over 700 ms.
        if (selectedPoint != null && pulse >= 0L && pulse < 700L) { double p = pulse / 700D; int expand = (int) (3 + p * 10); int alpha = (int) ((1D - p) * 200); int color = (alpha << 24) | 0x75d3a2; func_73734_a(selectedPoint[0] - expand, selectedPoint[1] - expand, selectedPoint[0] + 28 + expand, selectedPoint[1] - expand + 1, color); func_73734_a(selectedPoint[0] - expand, selectedPoint[1] + 28 + expand, selectedPoint[0] + 28 + expand, selectedPoint[1] + 29 + expand, color); }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // The scrollbar's two halves act as page buttons: the upper half scrolls up and the lower
        // half down, by 40 px per click.
        if (scrollMax > 0) { int thumb = Math.max(12, areaH * areaH / (areaH + scrollMax)); func_73734_a(treeX + treeW - 4, top, treeX + treeW - 1, top + areaH, LINE); int thumbY = top + (areaH - thumb) * scroll / scrollMax; func_73734_a(treeX + treeW - 4, thumbY, treeX + treeW - 1, thumbY + thumb, 0xff75899d); hits.add(new Hit(treeX + treeW - 7, top, 9, areaH / 2, "treeup")); hits.add(new Hit(treeX + treeW - 7, top + areaH / 2, 9, areaH - areaH / 2, "treedown")); }
        if (visible.isEmpty()) center("Sem jutsus nesta afinidade.", treeX + treeW / 2, top + 20, MUTED);
        // If the selection is not in this branch, the first node becomes selected, so the details
        // panel always has a node when the tree has any.
        Catalog.Node chosen = null; for (Catalog.Node node : visible) if (node.id.equals(selected)) chosen = node; if (chosen == null && !visible.isEmpty()) { chosen = visible.get(0); selected = chosen.id; }
        drawDetails(chosen, mx, my);
    }
    private void drawDetails(Catalog.Node node, int mx, int my) {
        // A wide layout puts a full-height column on the right. A narrow one uses a 61 px strip
        // below the tree, where only the name and the button fit.
        int px = detail > 0 ? x + w - detail - 9 : treeX, py = detail > 0 ? treeY : y + h - 96, pw = detail > 0 ? detail : treeW, ph = detail > 0 ? h - 94 : 61;
        panel(px, py, pw, ph, PANEL, LINE); if (node == null) return; boolean learned = node.standard || data().learned.contains(node.id);
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(node.name, pw - 14), px + 7, py + 8, GOLD);
        if (detail > 0) {
            techniqueIcon(node, px + 9, py + 27, 28); field_146289_q.func_78276_b("Rank " + node.rank, px + 46, py + 29, TEXT); field_146289_q.func_78276_b(learned ? "Aprendido" : format(node.cost) + " TP", px + 46, py + 42, learned ? 0x7ed6a4 : MUTED);
            // Description lines stop before they run into the reason block reserved in the bottom
            // 76 px.
            int textY = py + 67; for (Object line : field_146289_q.func_78271_c(node.description, pw - 16)) { if (textY > py + ph - 76) break; field_146289_q.func_78276_b((String) line, px + 8, textY, MUTED); textY += 11; }
        }
        String reason = reason(node); if (detail > 0 && !reason.isEmpty()) { int ry = py + ph - 68; for (Object line : field_146289_q.func_78271_c(reason, pw - 16)) { if (ry > py + ph - 35) break; field_146289_q.func_78276_b((String) line, px + 8, ry, 0xc6ab83); ry += 10; } }
        // The learn action is attached only when the node is unlearned and reason() finds no
        // blocker. Otherwise the button is tagged disabled, and clicks on it are ignored.
        button(px + 7, py + ph - 26, pw - 14, 19, learned ? "Já aprendido" : processing ? "Aguarde…" : "Aprender • " + format(node.cost) + " TP", !learned && reason.isEmpty() ? "learn:" + node.id : "disabled", false, mx, my);
    }
    /**
     * Returns an empty string when the node is learned or can be learned. Otherwise it returns the
     * first failing check, in this order: availability, owned branch, parent learned, enough TP. A
     * missing parent is reported only if the parent node is found and is not standard; otherwise
     * the check falls through to the TP test.
     */
    private String reason(Catalog.Node node) {
        Net.Snapshot data = data(); if (node.standard || data.learned.contains(node.id)) return "";
        if (!node.available) return "Indisponível no catálogo do servidor."; if (!data.owned.contains(node.branch)) return "Desperte esta afinidade na roleta."; if (node.parent != null && !node.parent.isEmpty() && !data.learned.contains(node.parent)) { for (Catalog.Node parent : data.nodes) if (parent.id.equals(node.parent) && !parent.standard) return "Requer: " + parent.name; } if (data.tp < node.cost) return "TP insuficiente."; return "";
    }
    private void drawRoulette(int mx, int my) {
        Net.Snapshot data = data(); int kind = view; List<Catalog.Branch> options = options(kind); boolean spinning = rolling(); long now = System.currentTimeMillis();
        // The reel row sits at least 77 px below the top, otherwise near mid-height. The spin
        // count shown comes from the counter that matches this tab.
        int stripY = y + Math.max(77, (h - 40) / 2), left = x + 12, right = x + w - 12; int spins = view == 1 ? data.elementRolls : data.kekkeiRolls;
        String title = view == 1 ? "DESPERTAR ELEMENTO" : "DESPERTAR LINHAGEM"; center(title, x + w / 2, y + 64, GOLD);
        center(spins + " " + (spins == 1 ? "giro disponível" : "giros disponíveis"), x + w / 2, y + 79, MUTED);
        // Below 290 px height, cards shrink to 44 px and sit at a fixed offset, and the secondary
        // texts are hidden.
        boolean compactHeight = h < 290; int cw = w < 440 ? 68 : 86, ch = compactHeight ? 44 : Math.min(82, h - 175), cy = compactHeight ? y + 99 : stripY - 10;
        int sealSize = Math.min(190, h - 95); image(SEAL, x + w / 2 - sealSize / 2, cy + ch / 2 - sealSize / 2, sealSize, sealSize, 0.13F);
        scissor(left, cy - 4, right - left, ch + 10);
        // The animated reel is shown only on the tab whose kind matches the result. The other tab
        // shows the static option row.
        if (result != null && view == result.kind && !reel.isEmpty()) {
            // A quartic ease-out maps time to a position of 0..48 cards. At half time,
            // eased=1-0.5^4=0.9375, so the reel is at card 45 and slowing down.
            double progress = Math.max(0D, Math.min(1D, (now - rollStart) / (double) rollDuration)); double eased = 1D - Math.pow(1D - progress, 4D); double scroll = 48D * eased; int newTick = (int) scroll;
            // A tick sounds each time a new card reaches the centre, and only while the spin runs.
            if (spinning && newTick != seqTick) { seqTick = newTick; ClientProxy.sound("tick"); }
            // Only the 13 cards around the centre are drawn. Each card is offset by (i-scroll)
            // card widths from the centred slot, and card 48 is highlighted once progress reaches
            // 0.999.
            int start = x + w / 2 - cw / 2; for (int i = Math.max(0, newTick - 6); i < Math.min(reel.size(), newTick + 7); i++) card(reel.get(i), (int) (start + (i - scroll) * (cw + 6)), cy, cw, ch, i == 48 && progress >= 0.999, mx, my);
        } else { int start = x + w / 2 - (options.size() * (cw + 6) - 6) / 2; for (int i = 0; i < options.size(); i++) card(options.get(i), start + i * (cw + 6), cy, cw, ch, false, mx, my); }
        // The gold marker above the strip is drawn after the scissor test is switched off, so the
        // clip cannot cut it.
        GL11.glDisable(GL11.GL_SCISSOR_TEST); func_73734_a(x + w / 2 - 8, cy - 5, x + w / 2 + 8, cy - 2, 0xffe7be70); func_73734_a(x + w / 2 - 2, cy - 2, x + w / 2 + 2, cy + 2, 0xffe7be70);
        if (result != null && view == result.kind && !spinning) {
            center(result.name, x + w / 2, cy + ch + 7, result.color); if (!compactHeight) center("Nova afinidade • adicionada à sua árvore", x + w / 2, cy + ch + 20, MUTED);
            // The reveal burst moves 14 dots outward along an ellipse for 650 ms, fading from
            // alpha 200, in the result colour.
            if (now - flashAt < 650L) for (int i = 0; i < 14; i++) { double angle = i * Math.PI * 2 / 14; int fx = (int) (x + w / 2 + Math.cos(angle) * (25 + (now - flashAt) / 650D * 55)), fy = (int) (cy + ch / 2 + Math.sin(angle) * (15 + (now - flashAt) / 650D * 30)); func_73734_a(fx, fy, fx + 2, fy + 2, ((int) ((1.0 - (now - flashAt) / 650D) * 200) << 24) | result.color); }
        } else if (options.isEmpty()) center("Nenhuma linhagem configurada no catálogo atual.", x + w / 2, cy + ch + 16, MUTED);
        // Only unowned options add to the weight total. An empty option list also leaves allOwned
        // true, so the label checks for emptiness first.
        boolean allOwned = true; int totalWeight = 0; for (Catalog.Branch option : options) if (!data.owned.contains(option.id)) { allOwned = false; totalWeight += option.weight; }
        // The label priority is spinning, then busy, then no options, then complete. Spinning
        // needs no running spin, an unowned option and at least one spin left.
        button(x + w / 2 - 78, y + h - 53, 156, 20, spinning ? "Despertando…" : processing ? "Aguarde…" : options.isEmpty() ? "Sem técnicas configuradas" : allOwned ? "Coleção completa" : "Girar • 1 giro", !spinning && !allOwned && spins > 0 ? "spin" : "disabled", false, mx, my);
        if (!spinning && !processing && !compactHeight) {
            // Shares use the unowned total, rounded to one decimal: weights 3 and 1 give
            // round(750)/10=75.0% and 25.0%. The max(1, …) guard prevents division by zero.
            String odds = ""; for (Catalog.Branch option : options) if (!data.owned.contains(option.id)) { if (!odds.isEmpty()) odds += "  •  "; odds += option.name.split(" • ")[0] + " " + (Math.round(1000D * option.weight / Math.max(1, totalWeight)) / 10D) + "%"; }
            if (!odds.isEmpty()) field_146289_q.func_78276_b(field_146289_q.func_78269_a(odds, w - 30), x + 15, y + h - 66, MUTED);
        }
    }
    private void card(Catalog.Branch branchItem, int cx, int cy, int cw, int ch, boolean selectedCard, int mx, int my) {
        // Short cards (under 50 px) get a 23 px icon instead of 35 px. Owned branches get a small
        // green mark in the top-right corner.
        panel(cx, cy, cw, ch, selectedCard ? 0xff26382f : PANEL, 0xff000000 | (selectedCard ? branchItem.color : 0x364351)); int icon = ch < 50 ? 23 : 35; AffinityIcons.draw(branchItem.id, cx + cw / 2 - icon / 2, cy + 3, icon);
        center(field_146289_q.func_78269_a(branchItem.name.split(" • ")[0], cw - 6), cx + cw / 2, cy + ch - 12, branchItem.color);
        if (data().owned.contains(branchItem.id)) func_73734_a(cx + cw - 9, cy + 4, cx + cw - 5, cy + 8, 0xff75d3a2);
    }
    private void tooltip(int mx, int my) {
        // Shows the tooltip for the first hovered node hit found in the list, then returns, so at
        // most one tooltip is drawn.
        for (Hit hit : hits) if (hit.action.startsWith("node:") && hit.contains(mx, my)) for (Catalog.Node node : visible) if (hit.action.substring(5).equals(node.id)) {
            List<String> lines = new ArrayList<String>(); lines.add("§e" + node.name); lines.add("§7Rank " + node.rank + "  §8•  §f" + format(node.cost) + " TP"); String reason = reason(node); if (!reason.isEmpty()) lines.add("§6" + reason); if (node.standard || data().learned.contains(node.id)) lines.add("§aAprendido • disponível no menu do Crow"); drawHoveringText(lines, mx, my, field_146289_q); return;
        }
    }
    @Override protected void func_73864_a(int mx, int my, int button) {
        // Only the left button counts, and nothing responds while closing or spinning.
        if (button != 0 || closeAt > 0L || rolling()) return;
        // Hits are scanned from last to first, so the most recently drawn, topmost rectangle wins.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i); if (!hit.contains(mx, my)) continue; String action = hit.action;
            // A busy screen swallows every click on a live control. The disabled check comes
            // before the sound, so dead buttons stay silent.
            if (action.equals("disabled") || processing) return; ClientProxy.sound("click");
            if (action.equals("treeup")) { scroll = Math.max(0, scroll - 40); return; }
            if (action.equals("treedown")) { scroll = Math.min(scrollMax, scroll + 40); return; }
            if (action.equals("close")) { closeAt = System.currentTimeMillis(); return; }
            if (action.startsWith("tab:")) { view = Integer.parseInt(action.substring(4)); return; }
            // Picking a branch clears the selection and switches to the tree tab; drawTree then
            // picks that branch's first node.
            if (action.startsWith("branch:")) { branch = action.substring(7); scroll = 0; selected = ""; view = 0; return; }
            if (action.startsWith("node:")) { selected = action.substring(5); return; }
            // A spin sends the current view (1 or 2) as the action code. Learning uses code 3 with
            // the node id.
            if (action.equals("spin")) { send(view, ""); return; }
            if (action.startsWith("learn:")) { send(3, action.substring(6)); return; }
            return;
        }
    }
    /**
     * Sets the busy flag and timestamp that func_73876_c uses for its five-second timeout.
     */
    private void send(int action, String id) { processing = true; requestAt = System.currentTimeMillis(); ClientProxy.request(action, view, id); }
    /**
     * Escape, or the key code from field_151445_Q, starts the close fade. Keys are ignored while
     * spinning or busy.
     */
    @Override protected void func_73869_a(char c, int key) { if (rolling() || processing) return; if (key == Keyboard.KEY_ESCAPE || key == field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) closeAt = System.currentTimeMillis(); }
    /**
     * The wheel's x position is converted from display pixels to GUI units. Left of the tree it
     * moves the branch list one row per notch; elsewhere it moves the tree 28 px. Both are clamped
     * on the next draw.
     */
    @Override public void func_146274_d() { super.func_146274_d(); int wheel = Mouse.getEventDWheel(); if (wheel == 0 || rolling()) return; int mouseX = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c; if (mouseX < treeX) branchScroll += wheel > 0 ? -1 : 1; else scroll += wheel > 0 ? -28 : 28; }
    private void button(int bx, int by, int bw, int bh, String label, String action, boolean active, int mx, int my) {
        // Every button registers a hit, including disabled ones. Their "disabled" action is what
        // makes clicks on them silently ignored.
        boolean disabled = action.equals("disabled"), hover = mx >= bx && mx < bx + bw && my >= by && my < by + bh; int fill = active ? 0xff3e3424 : !disabled && hover ? 0xff273748 : 0xff18222e; panel(bx, by, bw, bh, fill, active ? 0xffe7be70 : LINE); center(field_146289_q.func_78269_a(label, bw - 8), bx + bw / 2, by + (bh - 8) / 2, disabled ? 0x617080 : active ? GOLD : TEXT); hits.add(new Hit(bx, by, bw, bh, action));
    }
    /**
     * Draws the border colour as a full rectangle, then insets the fill by one pixel to leave a 1
     * px outline.
     */
    private void panel(int px, int py, int pw, int ph, int fill, int border) { func_73734_a(px, py, px + pw, py + ph, border); func_73734_a(px + 1, py + 1, px + pw - 1, py + ph - 1, fill); }
    private void center(String text, int cx, int py, int color) { field_146289_q.func_78276_b(text, cx - field_146289_q.func_78256_a(text) / 2, py, color); }
    private void right(String text, int edgeX, int py, int color) { field_146289_q.func_78276_b(text, edgeX - field_146289_q.func_78256_a(text), py, color); }
    /**
     * Groups thousands with dots, e.g. 12345 becomes "12.345".
     */
    private static String format(int value) { return String.format(Locale.US, "%,d", value).replace(',', '.'); }
    private void icon(String location, int px, int py, int size) {
        if (location == null || location.isEmpty()) return; ResourceLocation resource = textures.get(location);
        // Resource locations are cached by string, and the cache is cleared wholesale after 600
        // entries. A location that throws while parsing is skipped without drawing.
        if (resource == null) { try { resource = new ResourceLocation(location); if (textures.size() > 600) textures.clear(); textures.put(location, resource); } catch (RuntimeException ignored) { return; } }
        image(resource, px, py, size, size);
    }
    private void techniqueIcon(Catalog.Node node, int px, int py, int size) {
        // The node's own icon is used only when CrowAuth.isActivated() and an icon path is set.
        // Otherwise the branch's affinity icon is drawn.
        if (CrowAuth.isActivated() && node.icon != null && !node.icon.isEmpty()) icon(node.icon, px, py, size);
        else AffinityIcons.draw(node.branch, px, py, size);
    }
    private void image(ResourceLocation resource, int px, int py, int width, int height) { image(resource, px, py, width, height, 1F); }
    private void image(ResourceLocation resource, int px, int py, int width, int height, float alpha) {
        field_146297_k.func_110434_K().func_110577_a(resource);
        // The colour, enable and current-colour state is saved so the alpha, blend and colour
        // changes inside do not leak into later drawing. The finally block restores it even if
        // drawing throws.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glColor4f(1F, 1F, 1F, alpha);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            Tessellator tessellator = Tessellator.field_78398_a;
            tessellator.func_78382_b();
            // The quad is emitted with texture coordinates 0..1, so the whole texture is stretched
            // over the width by height rectangle.
            tessellator.func_78374_a(px, py + height, 0D, 0D, 1D);
            tessellator.func_78374_a(px + width, py + height, 0D, 1D, 1D);
            tessellator.func_78374_a(px + width, py, 0D, 1D, 0D);
            tessellator.func_78374_a(px, py, 0D, 0D, 0D);
            tessellator.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }
    /**
     * GUI coordinates are scaled to framebuffer pixels by the ratio of field_71443_c to
     * field_146294_l (and field_71440_d to field_146295_m). y is flipped because glScissor
     * measures from the bottom edge. Offsets are rounded down and sizes up, and negatives are
     * clamped to zero.
     */
    private void scissor(int px, int py, int pw, int ph) { int sx = (int) Math.floor((double) (px * field_146297_k.field_71443_c) / field_146294_l); int sy = (int) Math.floor((double) ((field_146295_m - py - ph) * field_146297_k.field_71440_d) / field_146295_m); GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.max(0, sx), Math.max(0, sy), Math.max(0, (int) Math.ceil((double) (pw * field_146297_k.field_71443_c) / field_146294_l)), Math.max(0, (int) Math.ceil((double) (ph * field_146297_k.field_71440_d) / field_146295_m))); }
    /**
     * The ARGB colour is unpacked into GL floats, with alpha taken from the top byte. Texturing is
     * disabled for the line, and the pushed attributes restore it afterwards.
     */
    private void line(int x1, int y1, int x2, int y2, int color) { GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT); GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glLineWidth(2F); GL11.glColor4f(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F, (color >>> 24) / 255F); GL11.glBegin(GL11.GL_LINES); GL11.glVertex2f(x1, y1); GL11.glVertex2f(x2, y2); GL11.glEnd(); GL11.glPopAttrib(); }
    /**
     * Half-open rectangle test, matching the hover checks in button() and drawTree.
     */
    private static final class Hit { int x,y,w,h; String action; Hit(int x,int y,int w,int h,String a){this.x=x;this.y=y;this.w=w;this.h=h;action=a;} boolean contains(int mx,int my){return mx>=x&&mx<x+w&&my>=y&&my<y+h;} }
}
