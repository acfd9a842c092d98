// Stand-in for Minecraft's CommandSourceStack: a player running a command at a permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }
    public ServerPlayer m_81375_() throws CommandSyntaxException { return player; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public void m_81352_(Component message) { player.m_213846_(message); }
    /**
     * The broadcastToOps flag is ignored here, while Minecraft also tells operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { player.m_213846_(message.get()); }
    public MinecraftServer m_81377_() { return player.f_8924_; }
}
