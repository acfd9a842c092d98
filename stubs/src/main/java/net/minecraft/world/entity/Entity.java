// Stand-in for Minecraft's Entity: UUID, level, position, rotation, custom name and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    protected UUID uuid = UUID.randomUUID();
    public Level level;
    public double x, y, z;
    public float yRot, xRot;
    public boolean removed;
    public Component customName;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }
    public void m_146870_() { removed = true; }
    public void m_6593_(Component name) { customName = name; }
    /**
     * Does nothing here, while Minecraft stores the flag and shows the name above the entity.
     */
    public void m_20340_(boolean visible) {}
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public CompoundTag getPersistentData() { return persistentData; }
    public boolean m_6084_() { return !removed; }
}
