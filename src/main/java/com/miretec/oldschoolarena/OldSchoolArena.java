/*
 * Connects the server's events to the arenas. The constructor registers this instance on Forge's
 * event bus, and each handler looks up the ArenaManager for the event's server and forwards to it.
 * Commands are registered when Forge asks, and the manager ticks once per server tick. Death,
 * respawn, login and logout reach it only for server players, and server shutdown restores
 * everyone.
 */
package com.miretec.oldschoolarena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's entry point: hands the server's events and commands to ArenaManager.
 */
@Mod("oldschoolarena")
public final class OldSchoolArena {
    public OldSchoolArena() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ArenaCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire once at START and once at END, so reacting only to END keeps the
        // manager at one tick per game tick.
        if (event.phase == TickEvent.Phase.END) {
            ArenaManager.get(event.getServer()).tick();
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // LivingDeathEvent fires for every living entity, so mobs and other creatures stop here.
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaManager.get(player.f_8924_).onPlayerDeath(player);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaManager.get(player.f_8924_).onPlayerRespawn(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaManager.get(player.f_8924_).onPlayerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArenaManager.get(player.f_8924_).onPlayerLoggedOut(player);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        ArenaManager.get(event.getServer()).restoreEveryoneForShutdown();
    }
}
