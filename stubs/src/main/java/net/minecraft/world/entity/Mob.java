// Stand-in for Minecraft's Mob: a living entity of a named type.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final String type;

    public Mob(String type, Level level) {
        super(level);
        this.type = type;
    }
    public void m_21530_() {}
    public void m_21553_(boolean canPickUpLoot) {}
}
