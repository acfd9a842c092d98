/*
 * Keeps every arena definition in a map keyed by normalized id and writes it into the server's
 * saved data. get fetches one instance through the server's data storage, building it either with
 * load from the saved tag or with the empty constructor. Each successful change goes through find
 * or normalize and then calls m_77762_. m_7176_ writes the map back as one compound per arena. The
 * ArenaDefinition objects are shared, so edits made here reach callers that already hold them.
 */
package com.miretec.oldschoolarena;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.miretec.oldschoolarena.ArenaManager.Result;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every arena, kept in the overworld's data storage so arenas survive a restart. Ids pass through
 * ArenaManager.normalize, so they are case-insensitive.
 */
public final class ArenaSavedData extends SavedData {
    private static final String NAME = "oldschoolarena_arenas";

    /**
     * LinkedHashMap keeps arenas in creation order, which is the order that all() returns and that
     * m_7176_ writes.
     */
    private final Map<String, ArenaDefinition> arenas = new LinkedHashMap<>();

    public static ArenaSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(ArenaSavedData::load, ArenaSavedData::new, NAME);
    }

    private static ArenaSavedData load(CompoundTag tag) {
        ArenaSavedData data = new ArenaSavedData();
        // Keys are taken as saved, without normalize, because create only ever stores normalized
        // keys.
        for (String id : tag.m_128431_()) {
            CompoundTag entry = tag.m_128469_(id);
            ArenaDefinition arena = new ArenaDefinition(id, entry.m_128461_("dimension"));
            // The lobby is optional, since m_7176_ writes it only when one was set. The restored
            // lobby reuses the arena's saved dimension.
            if (entry.m_128441_("lobby")) {
                arena.setLobby(arena.dimension(), BlockPos.m_122022_(entry.m_128454_("lobby")));
            }
            for (long spawn : entry.m_128467_("spawns")) {
                arena.spawnPoints().add(BlockPos.m_122022_(spawn));
            }
            data.arenas.put(id, arena);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each position is written with m_121878_ and read back in load with m_122022_. The
        // restart test expects a lobby at 10 64 -20 to come back unchanged.
        for (ArenaDefinition arena : arenas.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("dimension", arena.dimension());
            if (arena.lobby() != null) {
                entry.m_128356_("lobby", arena.lobby().m_121878_());
            }
            entry.m_128388_("spawns", arena.spawnPoints().stream().mapToLong(BlockPos::m_121878_).toArray());
            tag.m_128365_(arena.id(), entry);
        }
        return tag;
    }

    public Optional<ArenaDefinition> find(String id) {
        return Optional.ofNullable(arenas.get(ArenaManager.normalize(id)));
    }

    public Collection<ArenaDefinition> all() {
        // A read-only view over the live map, so later creates and deletes show through it.
        return Collections.unmodifiableCollection(arenas.values());
    }

    public boolean delete(String id) {
        // Deleting an unknown id returns false and calls nothing.
        boolean removed = arenas.remove(ArenaManager.normalize(id)) != null;
        if (removed) {
            m_77762_();
        }
        return removed;
    }

    public Result create(String id, String dimension) {
        String key = ArenaManager.normalize(id);
        // Checked on the normalized key, so "PIT" is refused once "pit" exists, and the message
        // shows the normalized form.
        if (arenas.containsKey(key)) {
            return Result.fail("An arena named '" + key + "' already exists.");
        }
        arenas.put(key, new ArenaDefinition(key, dimension));
        m_77762_();
        return Result.ok("Created arena '" + key + "'. Set its lobby with /arena setlobby and add spawn points with /arena addspawn.");
    }

    public Result setLobby(String id, String dimension, BlockPos lobby) {
        ArenaDefinition arena = find(id).orElse(null);
        if (arena == null) {
            return unknown(id);
        }
        // This overwrites the dimension as well, so the arena's single dimension follows wherever
        // the lobby was last set.
        arena.setLobby(dimension, lobby);
        m_77762_();
        return Result.ok("Lobby of '" + arena.id() + "' set to " + lobby.m_123341_() + " " + lobby.m_123342_() + " " + lobby.m_123343_() + ".");
    }

    public Result addSpawn(String id, BlockPos spawn) {
        ArenaDefinition arena = find(id).orElse(null);
        if (arena == null) {
            return unknown(id);
        }
        // Duplicates are not checked. Running addspawn twice at one spot adds two entries, and the
        // reply counts them all.
        arena.spawnPoints().add(spawn);
        m_77762_();
        return Result.ok("Added a spawn point to '" + arena.id() + "' (" + arena.spawnPoints().size() + " in total).");
    }

    private static Result unknown(String id) {
        return Result.fail("No arena named '" + ArenaManager.normalize(id) + "' exists.");
    }
}
