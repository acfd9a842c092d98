// Stand-in for Minecraft's CompoundTag: named strings, longs, long arrays and tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public Tag m_128365_(String key, Tag value) { return (Tag) values.put(key, value); }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    /**
     * Keys come back in insertion order here, while Minecraft's tag keeps them in a hash map with
     * no set order.
     */
    public Set<String> m_128431_() { return values.keySet(); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public long m_128454_(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public void m_128388_(String key, long[] value) { values.put(key, value); }
    public long[] m_128467_(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }
}
