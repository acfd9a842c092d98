// Stand-in for Minecraft's server: one overworld, the player list and a task queue run at the next tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final List<Runnable> tasks = new ArrayList<>();

    public MinecraftServer(Map<String, CompoundTag> savedData) { overworld = new ServerLevel(Level.f_46428_, savedData); }
    /**
     * Only the overworld exists here, so other dimension keys give null, though Minecraft also
     * loads the nether and the end.
     */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return dimension.equals(overworld.m_46472_()) ? overworld : null; }
    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return playerList; }
    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }
}
