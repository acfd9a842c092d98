/*
 * Copies a server player's state into immutable fields through the static capture factory and
 * later writes that state back onto a player through restore. Restore first resolves the saved
 * dimension string to a level, then applies the inventory, game mode, food, experience and health,
 * and moves the player last.
 */
package com.miretec.oldschoolarena;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Final, with a private constructor, so instances come only from capture.
 */
public final class PlayerSnapshot {
    private final ListTag inventory;
    private final String dimension;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    /**
     * Kept as an int id and turned back into a GameType with GameType.m_46393_ during restore.
     */
    private final int gameType;
    private final float health;
    private final int food;
    private final float saturation;
    private final int experienceLevel;
    private final float experienceProgress;
    private final int totalExperience;

    private PlayerSnapshot(ServerPlayer player) {
        this.inventory = player.m_150109_().m_36026_(new ListTag());
        // Stored as the level key's text form, which restore parses back with new
        // ResourceLocation.
        this.dimension = player.m_284548_().m_46472_().m_135782_().toString();
        this.x = player.m_20185_();
        this.y = player.m_20186_();
        this.z = player.m_20189_();
        this.yaw = player.m_146908_();
        this.pitch = player.m_146909_();
        this.gameType = player.f_8941_.m_9290_().m_46392_();
        this.health = player.m_21223_();
        this.food = player.m_36324_().m_38702_();
        this.saturation = player.m_36324_().m_38722_();
        this.experienceLevel = player.f_36078_;
        this.experienceProgress = player.f_36080_;
        this.totalExperience = player.f_36079_;
    }

    public static PlayerSnapshot capture(ServerPlayer player) {
        return new PlayerSnapshot(player);
    }

    public void restore(ServerPlayer player) {
        // Falls back to the overworld if the saved dimension is invalid or no longer loaded.
        ServerLevel destination = player.f_8924_.m_129783_();
        // Any exception from parsing or lookup is swallowed, and a null lookup result is ignored,
        // so destination keeps the default set just above.
        try {
            ResourceLocation id = new ResourceLocation(this.dimension);
            ServerLevel configured = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
            if (configured != null) {
                destination = configured;
            }
        } catch (Exception ignored) {
        }

        player.m_21219_();
        player.m_150109_().m_6211_();
        player.m_150109_().m_36035_(this.inventory.m_6426_());

        player.m_143403_(GameType.m_46393_(this.gameType));
        player.m_36324_().m_38705_(this.food);
        player.m_36324_().m_38717_(this.saturation);
        player.f_36078_ = this.experienceLevel;
        player.f_36080_ = this.experienceProgress;
        player.f_36079_ = this.totalExperience;
        // Health is capped by the value from m_21233_, so a saved 20.0 against a cap of 10.0
        // restores 10.0.
        player.m_21153_(Math.min(this.health, player.m_21233_()));
        // Runs after every other field is written, using the level chosen at the top of this
        // method.
        player.m_8999_(destination, this.x, this.y, this.z, this.yaw, this.pitch);
    }
}
