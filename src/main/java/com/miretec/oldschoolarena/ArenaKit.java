/*
 * Defines the four kits a fighter can pick and puts one kit's gear on a player. fromName maps a
 * typed name to a kit. apply picks the kit's four armour items, its shield flag and its extra
 * stacks. equip writes them: the armour into the head, chest, legs and feet slots, an optional
 * item into the offhand, then the stacks and a final stack of 8 into the inventory.
 */
package com.miretec.oldschoolarena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public enum ArenaKit {
    KNIGHT("Knight", "iron sword, shield and iron armour"),
    ARCHER("Archer", "bow, 64 arrows, stone sword and leather armour"),
    TANK("Tank", "iron axe, shield and iron armour with a diamond chestplate"),
    ALCHEMIST("Alchemist", "stone sword, healing and regeneration potions and leather armour");

    private final String displayName;
    private final String description;

    ArenaKit(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Case-insensitive; null for an unknown name.
     */
    public static ArenaKit fromName(String name) {
        // Compares against the constant name, so "tank", "Tank" and "TANK" all give TANK. A null
        // name matches nothing, because equalsIgnoreCase(null) is false.
        for (ArenaKit kit : values()) {
            if (kit.name().equalsIgnoreCase(name)) {
                return kit;
            }
        }
        return null;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public void apply(ServerPlayer player) {
        // Knight and Tank pass true and get the offhand item. Archer and Alchemist pass false and
        // get only their listed stacks plus equip's fixed stack.
        switch (this) {
            case KNIGHT -> equip(player, true, Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_, new ItemStack(Items.f_42383_));
            case ARCHER -> equip(player, false, Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_,
                    new ItemStack(Items.f_42411_), new ItemStack(Items.f_42412_, 64), new ItemStack(Items.f_42425_));
            case TANK -> equip(player, true, Items.f_42468_, Items.f_42473_, Items.f_42470_, Items.f_42471_, new ItemStack(Items.f_42386_));
            case ALCHEMIST -> equip(player, false, Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_,
                    new ItemStack(Items.f_42425_), potion(Items.f_42736_, Potions.f_43623_, 4), potion(Items.f_42589_, Potions.f_43587_, 2));
        }
    }

    private static void equip(ServerPlayer player, boolean shield, Item helmet, Item chestplate, Item leggings, Item boots, ItemStack... items) {
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(helmet));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chestplate));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(leggings));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(boots));
        if (shield) {
            player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        }
        for (ItemStack stack : items) {
            player.m_150109_().m_36054_(stack);
        }
        // Every kit gets this stack of 8 last, after its own stacks and whatever its shield flag.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42580_, 8));
    }

    private static ItemStack potion(Item item, Potion potion, int count) {
        // The count goes on the new stack before m_43549_ is applied, so potion(..., 4) yields a
        // single stack of four carrying the same potion.
        return PotionUtils.m_43549_(new ItemStack(item, count), potion);
    }
}
