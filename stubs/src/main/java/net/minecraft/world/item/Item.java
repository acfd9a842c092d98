// Stand-in for Minecraft's Item and its registry: one item per registry name.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private static final Map<String, Item> REGISTRY = new HashMap<>();
    public final String name;

    private Item(String name) { this.name = name; }
    public static Item byName(String name) { return REGISTRY.computeIfAbsent(name, Item::new); }
}
