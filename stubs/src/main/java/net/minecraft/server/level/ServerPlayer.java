// Stand-in for Minecraft's ServerPlayer: game mode, teleport, and the messages it is told, printed as [name] text.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.m_129783_(), name);
        f_8924_ = server;
        m_7678_(0, 64, 0, 0, 0);
    }
    public boolean m_143403_(GameType type) {
        boolean changed = f_8941_.type != type;
        f_8941_.type = type;
        return changed;
    }
    public void m_8999_(ServerLevel destination, double x, double y, double z, float yaw, float pitch) {
        level = destination;
        m_7678_(x, y, z, yaw, pitch);
    }
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    /**
     * Prints to standard output and records the text, where Minecraft sends a chat packet to the
     * client.
     */
    public void m_213846_(Component message) {
        messages.add(message.getString());
        System.out.println("[" + name + "] " + message.getString());
    }
}
