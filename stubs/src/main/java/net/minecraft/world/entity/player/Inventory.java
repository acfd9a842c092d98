// Stand-in for Minecraft's Inventory: 36 slots of stacks up to 64 and the worn items, saved to and loaded from a ListTag.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    public final Map<EquipmentSlot, ItemStack> worn = new EnumMap<>(EquipmentSlot.class);

    public void m_6211_() {
        items.clear();
        worn.clear();
    }
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack held : items) {
            // Merges matching stacks up to 64, while Minecraft uses each item's own limit, such as
            // 1 for swords.
            if (held.item == stack.item && Objects.equals(held.potion, stack.potion) && held.count + stack.count <= 64) {
                held.count += stack.count;
                return true;
            }
        }
        return items.size() < 36 && items.add(stack);
    }
    public ListTag m_36026_(ListTag list) {
        items.forEach(stack -> list.add(save(stack, "")));
        worn.forEach((slot, stack) -> list.add(save(stack, slot.name())));
        return list;
    }
    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag entry : list) {
            CompoundTag tag = (CompoundTag) entry;
            ItemStack stack = new ItemStack(Item.byName(tag.m_128461_("id")), (int) tag.m_128454_("Count"));
            stack.potion = tag.m_128441_("Potion") ? tag.m_128461_("Potion") : null;
            if (tag.m_128461_("Slot").isEmpty()) {
                items.add(stack);
            } else {
                worn.put(EquipmentSlot.valueOf(tag.m_128461_("Slot")), stack);
            }
        }
    }
    private static CompoundTag save(ItemStack stack, String slot) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", stack.item.name);
        tag.m_128356_("Count", stack.count);
        // Slots are saved by enum name, left empty for main items, where Minecraft saves a numeric
        // byte.
        tag.m_128359_("Slot", slot);
        if (stack.potion != null) {
            tag.m_128359_("Potion", stack.potion);
        }
        return tag;
    }
}
