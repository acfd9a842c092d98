// Stand-in for Minecraft's Potions: the ones the mod hands out.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43623_ = new Potion("healing"), f_43587_ = new Potion("regeneration");
}
