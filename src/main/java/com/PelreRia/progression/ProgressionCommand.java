/*
 * A chat command registered under a given name that, for a player sender only, reconciles
 * progression and opens the screen at the view fixed at construction.
 */
package com.PelreRia.progression;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;

public final class ProgressionCommand extends CommandBase {
    private final String name;
    private final int view;

    public ProgressionCommand(String name, int view) {
        this.name = name;
        this.view = view;
    }

    @Override
    public String func_71517_b() {
        return name;
    }

    public String func_71518_a(ICommandSender s) {
        return "/" + name;
    }

    public int func_82362_a() {
        return 0;
    }

    /**
     * Only server-side player senders may run it; the permission level of 0 requires no operator
     * rights.
     */
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayerMP;
    }

    public void func_71515_b(ICommandSender s, String[] args) {
        // Delegates to Server.open, which reconciles state and sends an opening snapshot.
        Server.open(func_71521_c(s), view);
    }
}
