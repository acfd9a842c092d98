// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public ListTag m_6426_() { ListTag copy = new ListTag(); copy.addAll(this); return copy; }
}
