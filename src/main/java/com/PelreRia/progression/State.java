package com.PelreRia.progression;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Per-player progression: awakened branches, ledger-learned techniques, remaining roulette rolls,
 * a revision counter, and the end time and result of the last spin.
 */
public final class State {
    public final Set<String> owned = new LinkedHashSet<>(), learned = new LinkedHashSet<>();
    public int elementRolls, kekkeiRolls, revision;
    public long spinUntil;
    public String result = "";

    public State() {
        // Every state starts owning the "general" branch.
        owned.add("general");
    }

    /**
     * Starting roll counts come from config only here; read uses the no-argument constructor, so
     * loaded rolls come solely from the saved tag.
     */
    public State(Config c) {
        this();
        elementRolls = c.initialElementRolls;
        kekkeiRolls = c.initialKekkeiRolls;
    }

    /**
     * Checks run in a fixed order and the first failure wins, so an unknown node, an active spin
     * or an already known technique are reported before availability, branch, parent or TP.
     */
    public String canLearn(Catalog.Node n, Set<String> nativeLearned, int tp, long now) {
        if (n == null)
            return "Técnica não encontrada.";
        if (now < spinUntil)
            return "Aguarde a roleta terminar.";
        if (n.standard || learned.contains(n.id) || nativeLearned.contains(n.id))
            return "Você já conhece esta técnica.";
        if (!n.available)
            return "O jutsu não está disponível nesta configuração do servidor.";
        if (!owned.contains(n.branch))
            return "Desperte esta afinidade na roleta.";
        // A parent counts as met if it was learned through the ledger or is known natively; an
        // empty or null parent means no prerequisite.
        if (n.parent != null && !n.parent.isEmpty() && !learned.contains(n.parent)
                && !nativeLearned.contains(n.parent))
            return "Aprenda primeiro a técnica anterior.";
        if (tp < n.cost)
            return "TP insuficiente.";
        return null;
    }

    public NBTTagCompound write() {
        NBTTagCompound n = new NBTTagCompound();
        n.func_74782_a("Owned", list(owned));
        n.func_74782_a("Learned", list(learned));
        n.func_74768_a("ElementRolls", elementRolls);
        n.func_74768_a("KekkeiRolls", kekkeiRolls);
        n.func_74768_a("Revision", revision);
        n.func_74772_a("SpinUntil", spinUntil);
        n.func_74778_a("Result", result);
        return n;
    }

    /**
     * Bounds loaded data: at most 32 owned and 512 learned ids, each 1 to 128 chars, rolls clamped
     * to 0..1000000 and revision to at least 0; "general" stays owned because the constructor adds
     * it.
     */
    public static State read(NBTTagCompound n) {
        State s = new State();
        readList(n, "Owned", s.owned, 32);
        readList(n, "Learned", s.learned, 512);
        s.elementRolls = Math.max(0, Math.min(1000000, n.func_74762_e("ElementRolls")));
        s.kekkeiRolls = Math.max(0, Math.min(1000000, n.func_74762_e("KekkeiRolls")));
        s.revision = Math.max(0, n.func_74762_e("Revision"));
        s.spinUntil = n.func_74763_f("SpinUntil");
        s.result = n.func_74779_i("Result");
        return s;
    }

    private static NBTTagList list(Set<String> values) {
        NBTTagList list = new NBTTagList();
        for (String v : values)
            list.func_74742_a(new NBTTagString(v));
        return list;
    }

    private static void readList(NBTTagCompound n, String key, Set<String> out, int max) {
        // Type 8 reads string entries only; when the key is absent the list is empty and nothing
        // is added.
        NBTTagList list = n.func_150295_c(key, 8);
        for (int i = 0; i < Math.min(max, list.func_74745_c()); i++) {
            String id = list.func_150307_f(i);
            if (!id.isEmpty() && id.length() <= 128)
                out.add(id);
        }
    }
}
