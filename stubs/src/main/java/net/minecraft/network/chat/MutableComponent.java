// Stand-in for Minecraft's MutableComponent: literal text and the styles put on it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    public final List<ChatFormatting> styles = new ArrayList<>();
    MutableComponent(String text) { this.text = text; }
    /**
     * Stacks styles in a list; Minecraft merges them into one Style.
     */
    public MutableComponent m_130940_(ChatFormatting style) { styles.add(style); return this; }
    public MutableComponent m_130944_(ChatFormatting... style) { styles.addAll(List.of(style)); return this; }
    @Override public String getString() { return text; }
}
