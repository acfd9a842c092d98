// Stand-in for Minecraft's ItemStack: an item, a count and a potion.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public final Item item;
    public int count;
    public String potion;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        // Casts instead of calling asItem, so a block passed as ItemLike throws.
        this.item = (Item) item;
        this.count = count;
    }
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.potion = potion;
        return copy;
    }
    @Override public String toString() { return count + " " + item.name + (potion == null ? "" : " of " + potion); }
}
