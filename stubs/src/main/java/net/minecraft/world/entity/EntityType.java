// Stand-in for Minecraft's EntityType: the mob types the arena spawns.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> f_20501_ = new EntityType<>("zombie"), f_20524_ = new EntityType<>("skeleton"),
            f_20479_ = new EntityType<>("spider"), f_20458_ = new EntityType<>("husk"), f_20558_ = new EntityType<>("creeper"),
            f_20481_ = new EntityType<>("stray"), f_20495_ = new EntityType<>("witch"), f_20562_ = new EntityType<>("drowned"),
            f_20497_ = new EntityType<>("wither_skeleton");
    private final String name;

    private EntityType(String name) { this.name = name; }
    /**
     * Always builds a plain Mob, where Minecraft builds each type's own entity class.
     */
    @SuppressWarnings("unchecked")
    public T m_20615_(Level level) { return (T) new Mob(name, level); }
}
