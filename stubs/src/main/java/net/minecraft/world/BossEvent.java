// Stand-in for Minecraft's BossEvent: its colour and overlay.
package net.minecraft.world;

public class BossEvent {
    public enum BossBarColor { RED }
    public enum BossBarOverlay { PROGRESS }
}
