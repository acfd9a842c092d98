// Stand-in for Minecraft's PotionUtils: puts a potion on a stack.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.potion = potion.name;
        return stack;
    }
}
