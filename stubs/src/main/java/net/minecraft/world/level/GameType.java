// Stand-in for Minecraft's GameType: game modes by id.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int m_46392_() { return ordinal(); }
    public static GameType m_46393_(int id) { return values()[id]; }
}
