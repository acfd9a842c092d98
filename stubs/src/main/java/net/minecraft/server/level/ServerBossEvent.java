// Stand-in for Minecraft's ServerBossEvent: a boss bar's players, name, progress and visibility.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent {
    public final Set<ServerPlayer> players = new LinkedHashSet<>();
    public Component name;
    public float progress;
    public boolean visible = true;

    /**
     * Colour and overlay are dropped here, while Minecraft keeps both and shows them.
     */
    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) { this.name = name; }
    public void m_8321_(boolean visible) { this.visible = visible; }
    public void m_142711_(float progress) { this.progress = progress; }
    public void m_6456_(Component name) { this.name = name; }
    public void m_6543_(ServerPlayer player) { players.add(player); }
    public void m_6539_(ServerPlayer player) { players.remove(player); }
    public void m_7706_() { players.clear(); }
}
