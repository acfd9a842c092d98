// Stand-in for Minecraft's Player: name, offline UUID, inventory, food, experience, worn items and drops.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final String name;
    public int f_36078_, f_36079_;
    public float f_36080_;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return foodData; }
    public Component m_7755_() { return Component.m_237113_(name); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.worn.put(slot, stack); }
    /**
     * The throwRandomly flag is ignored and the item sits at the player's feet, while Minecraft
     * drops it from near eye height with motion.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        ItemEntity dropped = new ItemEntity(level, stack);
        dropped.m_7678_(x, y, z, 0, 0);
        level.entities.add(dropped);
        return dropped;
    }
}
