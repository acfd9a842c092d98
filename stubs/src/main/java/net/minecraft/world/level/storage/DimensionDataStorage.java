// Stand-in for Minecraft's DimensionDataStorage: cached SavedData, loaded from the tags saved by the last server.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    public final Map<String, CompoundTag> saved;

    public DimensionDataStorage(Map<String, CompoundTag> saved) { this.saved = saved; }
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            data = saved.containsKey(name) ? load.apply(saved.get(name)) : create.get();
            cache.put(name, data);
        }
        return data;
    }
    /**
     * Writes dirty data into the map, not to files, and leaves it dirty, where Minecraft resets
     * the flag.
     */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                saved.put(name, data.m_7176_(new CompoundTag()));
            }
        });
    }
}
