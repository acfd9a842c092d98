// Stand-in for Minecraft's PlayerList: the players online, by UUID.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final Map<UUID, ServerPlayer> online = new LinkedHashMap<>();
    public ServerPlayer m_11259_(UUID id) { return online.get(id); }
}
