// Stand-in for Minecraft's Items: the items the mod hands out.
package net.minecraft.world.item;

public class Items {
    /**
     * These items hold only a name, lacking the stack size and durability Minecraft's items carry.
     */
    public static final Item f_42616_ = Item.byName("emerald"), f_42417_ = Item.byName("gold_ingot"),
            f_42415_ = Item.byName("diamond"), f_42686_ = Item.byName("nether_star"),
            f_42383_ = Item.byName("iron_sword"), f_42425_ = Item.byName("stone_sword"), f_42386_ = Item.byName("iron_axe"),
            f_42740_ = Item.byName("shield"), f_42411_ = Item.byName("bow"), f_42412_ = Item.byName("arrow"),
            f_42468_ = Item.byName("iron_helmet"), f_42469_ = Item.byName("iron_chestplate"),
            f_42470_ = Item.byName("iron_leggings"), f_42471_ = Item.byName("iron_boots"),
            f_42407_ = Item.byName("leather_helmet"), f_42408_ = Item.byName("leather_chestplate"),
            f_42462_ = Item.byName("leather_leggings"), f_42463_ = Item.byName("leather_boots"),
            f_42473_ = Item.byName("diamond_chestplate"), f_42580_ = Item.byName("cooked_beef"),
            f_42736_ = Item.byName("splash_potion"), f_42589_ = Item.byName("potion");
}
