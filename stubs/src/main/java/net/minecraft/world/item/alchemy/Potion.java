// Stand-in for Minecraft's Potion: a named potion.
package net.minecraft.world.item.alchemy;

public class Potion {
    public final String name;

    Potion(String name) { this.name = name; }
}
