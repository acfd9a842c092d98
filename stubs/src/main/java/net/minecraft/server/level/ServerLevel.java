// Stand-in for Minecraft's ServerLevel: a level with entities and saved-data storage.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(ResourceKey<Level> dimension, Map<String, CompoundTag> savedData) {
        super(dimension);
        dataStorage = new DimensionDataStorage(savedData);
    }
    /**
     * This always adds the entity and returns true, even for a duplicate UUID, which Minecraft
     * refuses.
     */
    public boolean m_7967_(Entity entity) { return entities.add(entity); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
}
