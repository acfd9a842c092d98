package com.miretec.oldschoolarena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * One arena's layout. ArenaSavedData edits it in place, so a session that already holds it sees
 * the new lobby and spawn points.
 */
public final class ArenaDefinition {
    private final String id;
    private String dimension;
    private BlockPos lobby;
    private final List<BlockPos> spawnPoints = new ArrayList<>();

    ArenaDefinition(String id, String dimension) {
        this.id = id;
        this.dimension = dimension;
    }

    public String id() {
        return id;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos lobby() {
        return lobby;
    }

    public List<BlockPos> spawnPoints() {
        return spawnPoints;
    }

    public boolean isConfigured() {
        return lobby != null && !spawnPoints.isEmpty();
    }

    void setLobby(String dimension, BlockPos lobby) {
        this.dimension = dimension;
        this.lobby = lobby;
    }
}
