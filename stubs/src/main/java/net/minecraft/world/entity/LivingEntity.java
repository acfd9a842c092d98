// Stand-in for Minecraft's LivingEntity: health capped by a max-health attribute of 20.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance();
    private float health = 20;

    public LivingEntity(Level level) { super(level); }
    public boolean m_21219_() { return false; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(value, m_21233_())); }
    public float m_21233_() { return (float) maxHealth.value; }
    public float m_21223_() { return health; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    /**
     * Only max health exists here, so any other attribute gives null, though Minecraft's living
     * entities carry several more.
     */
    public AttributeInstance m_21051_(Attribute attribute) { return attribute == Attributes.f_22276_ ? maxHealth : null; }
}
