/*
 * Runs wave-survival arena rounds on a server. A player joins a named arena, has their state
 * captured, picks a kit and readies up, then fights 20 growing waves of tagged mobs before being
 * restored with any rewards. ArenaManager keeps one instance per MinecraftServer and sends
 * commands and player events to the ArenaSession for the normalized arena id, finding a player's
 * session through playerArenaIds. Repeated tick() calls drive each session through COUNTDOWN, WAVE
 * and INTERMISSION and back to WAITING. A player who is not alive at exit (m_6084_ false) has the
 * snapshot and rewards parked in pendingExits until a later respawn or live login.
 */
package com.miretec.oldschoolarena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

public final class ArenaManager {
    /**
     * Persistent-data key that spawnMob writes with the arena id on every mob it spawns;
     * countArenaMobs and cleanupArenaMobs only match mobs whose value equals this arena's id.
     */
    public static final String ARENA_MOB_TAG = "oldschoolarena:arena_id";

    /**
     * One manager per server, with weak keys as WeakHashMap provides; restoreEveryoneForShutdown
     * also removes the entry explicitly.
     */
    private static final Map<MinecraftServer, ArenaManager> INSTANCES = new WeakHashMap<>();

    private final MinecraftServer server;
    /**
     * Sessions keyed by normalized id, created on first join and kept after they empty so the next
     * join reuses them; only deleteArena removes one. Insertion order fixes the order tick visits
     * them.
     */
    private final Map<String, ArenaSession> sessions = new LinkedHashMap<>();
    /**
     * The only route from a player to their session. Every exit path (removePlayer, finish)
     * removes the entry, because join refuses anyone still listed here.
     */
    private final Map<UUID, String> playerArenaIds = new HashMap<>();
    /**
     * Exits waiting for a player who was not alive when the round ended or they left; each entry
     * is removed before it is applied, so it runs once.
     */
    private final Map<UUID, PendingExit> pendingExits = new HashMap<>();

    private ArenaManager(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Creates the manager on first request for a server; synchronized guards the shared INSTANCES
     * map.
     */
    public static synchronized ArenaManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, ArenaManager::new);
    }

    /**
     * Checks run in order: already in an arena, arena saved, arena configured, session joinable. A
     * new session is built from the definition found here, but an existing session keeps the
     * definition it was made with.
     */
    public Result join(ServerPlayer player, String requestedId) {
        // Lowercasing with Locale.ROOT makes "Pit" and "pit" the same arena regardless of server
        // locale.
        String id = normalize(requestedId);
        if (playerArenaIds.containsKey(player.m_20148_())) {
            return Result.fail("Leave your current arena before joining another one.");
        }

        ArenaDefinition definition = ArenaSavedData.get(server).find(id).orElse(null);
        if (definition == null) {
            return Result.fail("No arena named '" + id + "' exists.");
        }
        if (!definition.isConfigured()) {
            return Result.fail("That arena needs a lobby and at least one spawn point first.");
        }

        ArenaSession session = sessions.computeIfAbsent(id, ignored -> new ArenaSession(definition));
        if (!session.isJoinable()) {
            return Result.fail("That arena is already in progress. Wait for the next round.");
        }

        // addPlayer captures the snapshot and changes the player before the mapping is stored, so
        // the player counts as in this arena only after setup.
        session.addPlayer(player);
        playerArenaIds.put(player.m_20148_(), id);
        return Result.ok("Joined " + id + ". Choose a kit with /arena kit <knight|archer|tank|alchemist>, then /arena ready.");
    }

    public Result leave(ServerPlayer player) {
        ArenaSession session = sessionFor(player.m_20148_());
        if (session == null) {
            return Result.fail("You are not in an arena.");
        }
        // Passes false for rewards, so anything earned so far is dropped on a voluntary leave; if
        // the player is dead, the restore is parked in pendingExits instead.
        session.removePlayer(player, false, "You left the arena.");
        return Result.ok("You left the arena and your original inventory was restored.");
    }

    public Result chooseKit(ServerPlayer player, String kitName) {
        // The kit name is checked first, so an unknown kit is reported even to a player outside
        // any arena.
        ArenaKit kit = ArenaKit.fromName(kitName);
        if (kit == null) {
            return Result.fail("Unknown kit. Use knight, archer, tank, or alchemist.");
        }
        ArenaSession session = sessionFor(player.m_20148_());
        if (session == null) {
            return Result.fail("Join an arena before choosing a kit.");
        }
        return session.chooseKit(player, kit);
    }

    public Result ready(ServerPlayer player) {
        ArenaSession session = sessionFor(player.m_20148_());
        if (session == null) {
            return Result.fail("Join an arena before readying up.");
        }
        return session.toggleReady(player);
    }

    /**
     * force is handed to session.start, which skips only the ready check; state and configuration
     * are still enforced there.
     */
    public Result start(String requestedId, boolean force) {
        ArenaSession session = sessions.get(normalize(requestedId));
        if (session == null || session.participantCount() == 0) {
            return Result.fail("Nobody is waiting in that arena.");
        }
        return session.start(force);
    }

    public Result stop(String requestedId) {
        ArenaSession session = sessions.get(normalize(requestedId));
        if (session == null || session.participantCount() == 0) {
            return Result.fail("That arena has no active or waiting players.");
        }
        // ABORT restores every snapshot but hands out no rewards.
        session.finish(Outcome.ABORT, "An administrator ended the arena.");
        return Result.ok("Arena stopped.");
    }

    public Result deleteArena(String requestedId) {
        String id = normalize(requestedId);
        ArenaSession session = sessions.get(id);
        // An idle session, with no participants, does not block deletion; it is dropped from
        // sessions only after the saved data reports the arena was removed.
        if (session != null && session.participantCount() > 0) {
            return Result.fail("Stop the arena and have every player leave before deleting it.");
        }
        if (!ArenaSavedData.get(server).delete(id)) {
            return Result.fail("No arena named '" + id + "' exists.");
        }
        sessions.remove(id);
        return Result.ok("Deleted arena '" + id + "'.");
    }

    public boolean isArenaParticipant(UUID playerId) {
        return playerArenaIds.containsKey(playerId);
    }

    public Collection<ArenaDefinition> configuredArenas() {
        return ArenaSavedData.get(server).all();
    }

    public String status(String requestedId) {
        String id = normalize(requestedId);
        ArenaDefinition arena = ArenaSavedData.get(server).find(id).orElse(null);
        if (arena == null) {
            return "No arena named '" + id + "' exists.";
        }
        ArenaSession session = sessions.get(id);
        if (session == null || session.participantCount() == 0) {
            // An emptied session is reported as idle, the same as one never created.
            return "Arena " + id + ": idle, " + arena.spawnPoints().size() + " spawn point(s), " + (arena.isConfigured() ? "configured" : "not configured") + ".";
        }
        return session.statusLine();
    }

    public void tick() {
        // Iterates a copy, so a change to sessions during a session tick cannot break the loop.
        for (ArenaSession session : new ArrayList<>(sessions.values())) {
            session.tick();
        }
    }

    /**
     * A death only marks the player defeated; they stay a participant and keep their snapshot
     * until the round ends.
     */
    public void onPlayerDeath(ServerPlayer player) {
        ArenaSession session = sessionFor(player.m_20148_());
        if (session != null) {
            session.playerDied(player);
        }
    }

    public void onPlayerRespawn(ServerPlayer player) {
        // A parked exit takes priority over arena respawn handling. The restore is queued with
        // server.execute instead of running inside the event.
        PendingExit pending = pendingExits.remove(player.m_20148_());
        if (pending != null) {
            server.execute(() -> pending.restore(player));
            return;
        }

        ArenaSession session = sessionFor(player.m_20148_());
        if (session != null) {
            session.handleRespawn(player);
        }
    }

    public void onPlayerLoggedOut(ServerPlayer player) {
        ArenaSession session = sessionFor(player.m_20148_());
        if (session != null) {
            // A disconnect is treated like a leave with no rewards; if the player is dead at
            // logout, the exit is parked for their next respawn.
            session.removePlayer(player, false, "A fighter disconnected.");
        }
    }

    public void onPlayerLoggedIn(ServerPlayer player) {
        // A player who logs back in still dead keeps the exit parked until the respawn.
        if (!player.m_6084_()) {
            return;
        }
        // Only a live login reaches this point, so a parked exit is consumed and its restore
        // queued.
        PendingExit pending = pendingExits.remove(player.m_20148_());
        if (pending != null) {
            server.execute(() -> pending.restore(player));
        }
    }

    public void restoreEveryoneForShutdown() {
        // Sessions with no participants only reset in finish; the others restore each player's
        // snapshot with no rewards.
        for (ArenaSession session : new ArrayList<>(sessions.values())) {
            session.finish(Outcome.ABORT, "The server is shutting down; your items have been restored.");
        }
        INSTANCES.remove(server);
    }

    private ArenaSession sessionFor(UUID playerId) {
        String arenaId = playerArenaIds.get(playerId);
        // Null when the player has no mapping, or when the mapped session has since been removed
        // by deleteArena.
        return arenaId == null ? null : sessions.get(arenaId);
    }

    static String normalize(String raw) {
        return raw.toLowerCase(Locale.ROOT);
    }

    /**
     * Outcome of a command; the message is shown to the caller for both success and failure.
     */
    public record Result(boolean success, String message) {
        public static Result ok(String message) {
            return new Result(true, message);
        }

        public static Result fail(String message) {
            return new Result(false, message);
        }
    }

    /**
     * A round moves WAITING to COUNTDOWN to WAVE, then alternates WAVE and INTERMISSION until
     * finish or resetSession puts it back to WAITING.
     */
    private enum State {
        WAITING,
        COUNTDOWN,
        WAVE,
        INTERMISSION
    }

    /**
     * ABORT withholds all rewards; VICTORY shows the final message in gold, the others in red.
     */
    private enum Outcome {
        VICTORY,
        LOSS,
        ABORT
    }

    /**
     * Exit parked for a player who could not be restored at once (m_6084_ was false); applied on
     * the next respawn, or on a login while alive.
     */
    private record PendingExit(PlayerSnapshot snapshot, List<ItemStack> rewards, String message) {
        /**
         * Restores the snapshot first, then gives each reward through m_41777_ and giveOrDrop, as
         * at the direct restore points, and finally shows the stored message in gold.
         */
        void restore(ServerPlayer player) {
            snapshot.restore(player);
            for (ItemStack reward : rewards) {
                giveOrDrop(player, reward.m_41777_());
            }
            player.m_213846_(Component.m_237113_(message).m_130940_(ChatFormatting.GOLD));
        }
    }

    /**
     * Round state for one arena. As an inner class it shares the manager's server, playerArenaIds
     * and pendingExits, and it clears playerArenaIds entries itself on exit.
     */
    private final class ArenaSession {
        /**
         * Completing this wave ends the round in VICTORY.
         */
        private static final int FINAL_WAVE = 20;

        private final ArenaDefinition arena;
        /**
         * Everyone in the round, including defeated spectators; participants, snapshots and
         * earnedRewards are filled together in addPlayer.
         */
        private final Set<UUID> participants = new LinkedHashSet<>();
        /**
         * Always a subset of participants. Cleared for a player when they pick a kit, since
         * choosing a kit un-readies them.
         */
        private final Set<UUID> readyPlayers = new LinkedHashSet<>();
        /**
         * Players knocked out this round. livingFighters excludes them, and handleRespawn turns
         * them into spectators.
         */
        private final Set<UUID> defeatedPlayers = new LinkedHashSet<>();
        private final Map<UUID, ArenaKit> kits = new HashMap<>();
        private final Map<UUID, PlayerSnapshot> snapshots = new HashMap<>();
        /**
         * Rewards queued per player during the round, paid only on a non-ABORT finish.
         */
        private final Map<UUID, List<ItemStack>> earnedRewards = new HashMap<>();
        /**
         * Hidden until start makes it visible; players are added on join and removed on leave.
         */
        private final ServerBossEvent bossBar = new ServerBossEvent(
                Component.m_237113_("Old School Arena"),
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS
        );
        private final Random random = new Random();

        private State state = State.WAITING;
        /**
         * Ticks left in the current COUNTDOWN or INTERMISSION.
         */
        private int phaseTicks;
        private int wave;
        private int totalMobs;
        private int spawnedMobs;
        /**
         * Ticks until the next spawn attempt in a wave; see tickWave for the resulting spacing.
         */
        private int spawnCooldown;
        private int tickCount;

        private ArenaSession(ArenaDefinition arena) {
            this.arena = arena;
            // The bar stays hidden while players gather in the lobby.
            bossBar.m_8321_(false);
        }

        private boolean isJoinable() {
            return state == State.WAITING;
        }

        private int participantCount() {
            return participants.size();
        }

        /**
         * Clears any ready or defeated mark left from earlier and defaults the kit to KNIGHT.
         */
        private void addPlayer(ServerPlayer player) {
            UUID id = player.m_20148_();
            participants.add(id);
            readyPlayers.remove(id);
            defeatedPlayers.remove(id);
            kits.put(id, ArenaKit.KNIGHT);
            earnedRewards.put(id, new ArrayList<>());
            // The snapshot is taken before the player changes below, so it holds the player's
            // state from before the arena.
            snapshots.put(id, PlayerSnapshot.capture(player));

            player.m_21219_();
            player.m_150109_().m_6211_();
            // Participants are held in ADVENTURE; start sets it again, and only defeated players
            // are moved to SPECTATOR.
            player.m_143403_(GameType.ADVENTURE);
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(5.0F);
            teleportToLobby(player);
            bossBar.m_6543_(player);

            player.m_213846_(Component.m_237113_("Class selected: Knight. You can change it with /arena kit.").m_130940_(ChatFormatting.AQUA));
            broadcast(Component.m_237113_(player.m_7755_().getString() + " joined the arena lobby (" + participants.size() + " fighter(s)).")
                    .m_130940_(ChatFormatting.GRAY));
        }

        /**
         * Kits lock once the state leaves WAITING. Any change un-readies the player, so a ready
         * mark always refers to the current kit.
         */
        private Result chooseKit(ServerPlayer player, ArenaKit kit) {
            if (state != State.WAITING) {
                return Result.fail("Classes lock once the countdown begins.");
            }
            kits.put(player.m_20148_(), kit);
            readyPlayers.remove(player.m_20148_());
            return Result.ok("Selected " + kit.displayName() + " — " + kit.description() + ". You are no longer marked ready.");
        }

        /**
         * Toggles the mark. When the last participant readies, the round starts at once through
         * start(false). If that start fails, its failure is returned and the player stays marked
         * ready.
         */
        private Result toggleReady(ServerPlayer player) {
            if (state != State.WAITING) {
                return Result.fail("The round has already started.");
            }
            UUID id = player.m_20148_();
            if (readyPlayers.remove(id)) {
                broadcast(Component.m_237113_(player.m_7755_().getString() + " is no longer ready.").m_130940_(ChatFormatting.YELLOW));
                return Result.ok("You are no longer ready.");
            }

            readyPlayers.add(id);
            broadcast(Component.m_237113_(player.m_7755_().getString() + " is ready (" + readyPlayers.size() + "/" + participants.size() + ").")
                    .m_130940_(ChatFormatting.GREEN));
            // containsAll is true only when every participant, including this one, is ready.
            if (readyPlayers.containsAll(participants)) {
                Result result = start(false);
                return result.success ? Result.ok("Everyone is ready. " + result.message) : result;
            }
            return Result.ok("Ready. Waiting for the other fighters.");
        }

        /**
         * Kits are applied here rather than on selection, and only to online participants; offline
         * ones stay in the set but never count as living.
         */
        private Result start(boolean force) {
            if (state != State.WAITING) {
                return Result.fail("That arena is already running.");
            }
            if (participants.isEmpty()) {
                return Result.fail("Nobody is waiting in that arena.");
            }
            if (!arena.isConfigured()) {
                return Result.fail("That arena is missing its lobby or spawn points.");
            }
            if (!force && !readyPlayers.containsAll(participants)) {
                return Result.fail("Not every fighter is ready. Use /arena ready or have an operator force-start it.");
            }

            defeatedPlayers.clear();
            wave = 0;
            for (UUID id : participants) {
                ServerPlayer player = onlinePlayer(id);
                if (player != null) {
                    player.m_143403_(GameType.ADVENTURE);
                    teleportToLobby(player);
                    kits.getOrDefault(id, ArenaKit.KNIGHT).apply(player);
                }
            }

            state = State.COUNTDOWN;
            // 200 ticks; with tickCountdown dividing by 20, that is the 10 seconds the messages
            // announce.
            phaseTicks = 200;
            bossBar.m_8321_(true);
            bossBar.m_142711_(0.0F);
            bossBar.m_6456_(Component.m_237113_("Arena begins in 10 seconds").m_130940_(ChatFormatting.GOLD));
            broadcast(Component.m_237113_("The gates close in 10 seconds. Survive 20 waves to win!").m_130940_(ChatFormatting.GOLD));
            return Result.ok("Arena countdown started.");
        }

        /**
         * The loss check runs before the phase step on every non-waiting tick, so a round with no
         * undefeated online participant ends even during countdown.
         */
        private void tick() {
            if (state == State.WAITING) {
                return;
            }
            tickCount++;

            if (livingFighters().isEmpty()) {
                finish(Outcome.LOSS, "Every gladiator fell. The arena claims this round.");
                return;
            }

            switch (state) {
                case COUNTDOWN -> tickCountdown();
                case WAVE -> tickWave();
                case INTERMISSION -> tickIntermission();
                default -> {
                }
            }
        }

        /**
         * Decrements first, then announces at 100, 80, 60, 40 and 20 ticks (5 down to 1 seconds).
         * From 200 to 101 the bar keeps the "10 seconds" title set by start. Wave 1 begins on the
         * tick phaseTicks reaches 0.
         */
        private void tickCountdown() {
            phaseTicks--;
            if (phaseTicks % 20 == 0 && phaseTicks <= 100 && phaseTicks > 0) {
                int seconds = phaseTicks / 20;
                bossBar.m_6456_(Component.m_237113_("Arena begins in " + seconds + " seconds").m_130940_(ChatFormatting.GOLD));
                if (seconds <= 5) {
                    broadcast(Component.m_237113_("Wave 1 in " + seconds + "...").m_130940_(ChatFormatting.YELLOW));
                }
            }
            if (phaseTicks <= 0) {
                beginWave(1);
            }
        }

        /**
         * The post-decrement compares the old value: after beginWave sets 0, the first mob spawns
         * at once, and after each reset to 10 the old values 10 through 1 skip, so mobs appear
         * every 11 ticks. Once everything has spawned, the short-circuit stops the cooldown from
         * changing.
         */
        private void tickWave() {
            if (spawnedMobs < totalMobs && spawnCooldown-- <= 0) {
                spawnMob();
                spawnCooldown = 10;
            }

            // The wave ends when every mob has spawned and none are counted alive; a tagged mob
            // outside the search box of countArenaMobs counts as gone.
            int alive = countArenaMobs();
            updateWaveBossBar(alive);
            if (spawnedMobs >= totalMobs && alive == 0) {
                completeWave();
            }
        }

        /**
         * 160 ticks; the bar title updates at 140 down to 20 ticks, showing 7 down to 1 seconds,
         * and the next wave begins at 0.
         */
        private void tickIntermission() {
            phaseTicks--;
            if (phaseTicks % 20 == 0 && phaseTicks > 0) {
                bossBar.m_6456_(Component.m_237113_("Restock: " + (phaseTicks / 20) + " seconds").m_130940_(ChatFormatting.GREEN));
            }
            if (phaseTicks <= 0) {
                beginWave(wave + 1);
            }
        }

        /**
         * Size scales with fighters alive at wave start (at least 1) and the wave number. For
         * example, 2 fighters on wave 5 give 6 + 6 + 10 = 22 mobs, plus 1 on a boss wave for 23.
         */
        private void beginWave(int newWave) {
            wave = newWave;
            int fighters = Math.max(1, livingFighters().size());
            totalMobs = 6 + fighters * 3 + wave * 2;
            if (isBossWave()) {
                totalMobs++;
            }
            spawnedMobs = 0;
            // Zero lets tickWave spawn the first mob on the very next tick.
            spawnCooldown = 0;
            state = State.WAVE;
            bossBar.m_142711_(0.0F);
            bossBar.m_6456_(Component.m_237113_("Wave " + wave + " — incoming").m_130940_(isBossWave() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.RED));

            String heading = isBossWave() ? "BOSS WAVE " + wave + "!" : "Wave " + wave + " begins!";
            broadcast(Component.m_237113_(heading + " Defeat " + totalMobs + " foes.")
                    .m_130940_(isBossWave() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.RED));
        }

        /**
         * Picks a random spawn point and spawns either the boss or a regular mob, tagging it with
         * the arena id before it is added to the level.
         */
        private void spawnMob() {
            ServerLevel level = arenaLevel();
            List<BlockPos> spawnPoints = arena.spawnPoints();
            if (spawnPoints.isEmpty()) {
                finish(Outcome.ABORT, "Arena stopped because it has no spawn points.");
                return;
            }

            // The last mob of a boss wave is the boss.
            boolean boss = isBossWave() && spawnedMobs == totalMobs - 1;
            Mob mob = boss ? EntityType.f_20497_.m_20615_(level) : regularMob();
            // Counted before the null check, so a mob that fails to be created is skipped rather
            // than retried and the wave can still complete.
            spawnedMobs++;
            if (mob == null) {
                return;
            }

            BlockPos point = spawnPoints.get(random.nextInt(spawnPoints.size()));
            // Centred on the block and one block up, with a random yaw.
            mob.m_7678_(point.m_123341_() + 0.5, point.m_123342_() + 1.0, point.m_123343_() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            mob.m_21530_();
            mob.m_21553_(false);
            // Tagged before m_7967_ adds it, so countArenaMobs sees it from its first tick in the
            // level.
            mob.getPersistentData().m_128359_(ARENA_MOB_TAG, arena.id());

            if (boss) {
                // Grows with the wave: 70 + 5 * 8 = 110 on wave 5 and 230 on wave 20.
                double bossHealth = 70.0 + wave * 8.0;
                if (mob.m_21051_(Attributes.f_22276_) != null) {
                    mob.m_21051_(Attributes.f_22276_).m_22100_(bossHealth);
                }
                mob.m_21153_((float) bossHealth);
                mob.m_6593_(Component.m_237113_("Grave Warden").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
                mob.m_20340_(true);
            } else if (wave >= 10 && random.nextInt(6) == 0) {
                if (mob.m_21051_(Attributes.f_22276_) != null) {
                    double eliteHealth = mob.m_21233_() * 1.65;
                    mob.m_21051_(Attributes.f_22276_).m_22100_(eliteHealth);
                    mob.m_21153_((float) eliteHealth);
                }
                mob.m_6593_(Component.m_237113_("Arena Elite").m_130940_(ChatFormatting.DARK_RED));
                mob.m_20340_(true);
            }

            level.m_7967_(mob);
        }

        private Mob regularMob() {
            // Widens the pool as waves rise: waves 1 to 2 use cases 0 to 3, waves 3 to 6 cases 0
            // to 5, and wave 7 onward all eight, with the default branch covering case 7.
            int choiceBound = wave < 3 ? 4 : wave < 7 ? 6 : 8;
            return switch (random.nextInt(choiceBound)) {
                case 0 -> EntityType.f_20501_.m_20615_(arenaLevel());
                case 1 -> EntityType.f_20524_.m_20615_(arenaLevel());
                case 2 -> EntityType.f_20479_.m_20615_(arenaLevel());
                case 3 -> EntityType.f_20458_.m_20615_(arenaLevel());
                case 4 -> EntityType.f_20558_.m_20615_(arenaLevel());
                case 5 -> EntityType.f_20481_.m_20615_(arenaLevel());
                case 6 -> EntityType.f_20495_.m_20615_(arenaLevel());
                default -> EntityType.f_20562_.m_20615_(arenaLevel());
            };
        }

        private void completeWave() {
            // Runs before the final-wave check, so the last wave pays its normal reward in
            // addition to the winners' bonus.
            rewardWave();
            if (wave >= FINAL_WAVE) {
                for (ServerPlayer winner : livingFighters()) {
                    queueReward(winner.m_20148_(), new ItemStack(Items.f_42415_, 5));
                    queueReward(winner.m_20148_(), new ItemStack(Items.f_42686_));
                }
                finish(Outcome.VICTORY, "The crowd roars — you conquered all 20 waves!");
                return;
            }

            state = State.INTERMISSION;
            phaseTicks = 160;
            bossBar.m_142711_(1.0F);
            bossBar.m_6456_(Component.m_237113_("Wave " + wave + " cleared — restock").m_130940_(ChatFormatting.GREEN));
            broadcast(Component.m_237113_("Wave " + wave + " cleared. Rewards are secured; next wave in 8 seconds.")
                    .m_130940_(ChatFormatting.GREEN));

            // Heals survivors by up to 6, capped at the value from m_21233_, before the restock
            // period.
            for (ServerPlayer player : livingFighters()) {
                player.m_21153_(Math.min(player.m_21233_(), player.m_21223_() + 6.0F));
                player.m_36324_().m_38705_(20);
            }
        }

        /**
         * Only fighters alive at completion are paid. The count is 1 + wave / 2 in integer
         * division: wave 1 gives 1, wave 4 gives 3, wave 20 gives 11. Boss waves add a second
         * stack of 4.
         */
        private void rewardWave() {
            int emeralds = 1 + wave / 2;
            for (ServerPlayer player : livingFighters()) {
                queueReward(player.m_20148_(), new ItemStack(Items.f_42616_, emeralds));
                if (isBossWave()) {
                    queueReward(player.m_20148_(), new ItemStack(Items.f_42417_, 4));
                }
            }
        }

        private void queueReward(UUID playerId, ItemStack stack) {
            // The stored stack passes through m_41777_ first, so the caller's stack is not the one
            // kept in the list.
            earnedRewards.computeIfAbsent(playerId, ignored -> new ArrayList<>()).add(stack.m_41777_());
        }

        /**
         * Deaths while WAITING and repeat deaths are ignored; the loss check itself happens in
         * tick.
         */
        private void playerDied(ServerPlayer player) {
            if (state == State.WAITING || defeatedPlayers.contains(player.m_20148_())) {
                return;
            }
            defeatedPlayers.add(player.m_20148_());
            broadcast(Component.m_237113_(player.m_7755_().getString() + " has been knocked out and will spectate.").m_130940_(ChatFormatting.DARK_RED));
        }

        /**
         * Only defeated players are changed. The change is queued with server.execute and moves
         * them to SPECTATOR at the lobby until the round ends.
         */
        private void handleRespawn(ServerPlayer player) {
            if (!defeatedPlayers.contains(player.m_20148_())) {
                return;
            }
            server.execute(() -> {
                player.m_143403_(GameType.SPECTATOR);
                teleportToLobby(player);
                player.m_213846_(Component.m_237113_("You are spectating until the round ends.").m_130940_(ChatFormatting.GRAY));
            });
        }

        /**
         * Returns early for non-participants, so repeated calls are harmless. The playerArenaIds
         * entry is removed before restoring, so the player is free to join again whatever happens
         * next.
         */
        private void removePlayer(ServerPlayer player, boolean deliverRewards, String reason) {
            UUID id = player.m_20148_();
            if (!participants.remove(id)) {
                return;
            }
            readyPlayers.remove(id);
            defeatedPlayers.remove(id);
            kits.remove(id);
            bossBar.m_6539_(player);
            playerArenaIds.remove(id);

            PlayerSnapshot snapshot = snapshots.remove(id);
            List<ItemStack> rewards = earnedRewards.remove(id);
            if (snapshot != null) {
                // A dead player cannot be restored now, so the snapshot, the rewards if allowed,
                // and the reason are parked for onPlayerRespawn or onPlayerLoggedIn.
                if (player.m_6084_()) {
                    snapshot.restore(player);
                    if (deliverRewards && rewards != null) {
                        rewards.forEach(stack -> giveOrDrop(player, stack.m_41777_()));
                    }
                } else {
                    pendingExits.put(id, new PendingExit(snapshot, deliverRewards && rewards != null ? List.copyOf(rewards) : List.of(), reason));
                }
            }
            player.m_213846_(Component.m_237113_(reason).m_130940_(ChatFormatting.YELLOW));

            // The last player leaving removes the tagged mobs and returns the session to WAITING.
            // Otherwise a running round with no living fighter left ends in LOSS.
            if (participants.isEmpty()) {
                cleanupArenaMobs();
                resetSession();
            } else if (state != State.WAITING && livingFighters().isEmpty()) {
                finish(Outcome.LOSS, "Every remaining gladiator left or fell. The arena claims this round.");
            }
        }

        /**
         * Removes arena mobs, hides the bar, and restores each online participant, giving rewards
         * unless the outcome is ABORT. A dead player's exit is parked; every participant's mapping
         * is cleared before the reset.
         */
        private void finish(Outcome outcome, String message) {
            if (participants.isEmpty()) {
                cleanupArenaMobs();
                resetSession();
                return;
            }

            cleanupArenaMobs();
            bossBar.m_8321_(false);
            bossBar.m_7706_();
            List<UUID> playerIds = new ArrayList<>(participants);
            for (UUID id : playerIds) {
                ServerPlayer player = onlinePlayer(id);
                PlayerSnapshot snapshot = snapshots.remove(id);
                // The rewards are copied here, because resetSession clears earnedRewards while
                // parked exits may still need them.
                List<ItemStack> rewards = outcome == Outcome.ABORT ? List.of() : List.copyOf(earnedRewards.getOrDefault(id, List.of()));
                if (player != null && snapshot != null) {
                    if (player.m_6084_()) {
                        snapshot.restore(player);
                        rewards.forEach(stack -> giveOrDrop(player, stack.m_41777_()));
                        player.m_213846_(Component.m_237113_(message).m_130940_(outcome == Outcome.VICTORY ? ChatFormatting.GOLD : ChatFormatting.RED));
                    } else {
                        pendingExits.put(id, new PendingExit(snapshot, rewards, message));
                    }
                }
                playerArenaIds.remove(id);
            }
            resetSession();
        }

        /**
         * Returns the session to WAITING with empty sets. The object itself stays in sessions and
         * is reused by the next join.
         */
        private void resetSession() {
            participants.clear();
            readyPlayers.clear();
            defeatedPlayers.clear();
            kits.clear();
            snapshots.clear();
            earnedRewards.clear();
            state = State.WAITING;
            phaseTicks = 0;
            wave = 0;
            totalMobs = 0;
            spawnedMobs = 0;
            spawnCooldown = 0;
            bossBar.m_8321_(false);
            bossBar.m_142711_(0.0F);
        }

        /**
         * Participants that are neither defeated nor offline, in join order.
         */
        private List<ServerPlayer> livingFighters() {
            List<ServerPlayer> living = new ArrayList<>();
            for (UUID id : participants) {
                if (defeatedPlayers.contains(id)) {
                    continue;
                }
                ServerPlayer player = onlinePlayer(id);
                if (player != null) {
                    living.add(player);
                }
            }
            return living;
        }

        private ServerPlayer onlinePlayer(UUID id) {
            return server.m_6846_().m_11259_(id);
        }

        /**
         * True for waves 5, 10, 15 and 20; wave 0 is excluded explicitly.
         */
        private boolean isBossWave() {
            return wave > 0 && wave % 5 == 0;
        }

        /**
         * Counts tagged mobs in a box around the lobby that reaches 192 blocks below and 193 above
         * the lobby coordinates on X and Z, and 96 below and 97 above on Y. Without a lobby it
         * returns 0.
         */
        private int countArenaMobs() {
            ServerLevel level = arenaLevel();
            BlockPos lobby = arena.lobby();
            if (lobby == null) {
                return 0;
            }
            AABB bounds = new AABB(
                    lobby.m_123341_() - 192.0,
                    lobby.m_123342_() - 96.0,
                    lobby.m_123343_() - 192.0,
                    lobby.m_123341_() + 193.0,
                    lobby.m_123342_() + 97.0,
                    lobby.m_123343_() + 193.0
            );
            return level.m_6443_(Mob.class, bounds, mob -> arena.id().equals(mob.getPersistentData().m_128461_(ARENA_MOB_TAG))).size();
        }

        /**
         * Removes, via m_146870_, every mob carrying this arena's tag inside the same box
         * countArenaMobs uses; tagged mobs outside it are left alone.
         */
        private void cleanupArenaMobs() {
            ServerLevel level = arenaLevel();
            BlockPos lobby = arena.lobby();
            if (lobby == null) {
                return;
            }
            AABB bounds = new AABB(
                    lobby.m_123341_() - 192.0,
                    lobby.m_123342_() - 96.0,
                    lobby.m_123343_() - 192.0,
                    lobby.m_123341_() + 193.0,
                    lobby.m_123342_() + 97.0,
                    lobby.m_123343_() + 193.0
            );
            for (Mob mob : level.m_6443_(Mob.class, bounds, candidate -> arena.id().equals(candidate.getPersistentData().m_128461_(ARENA_MOB_TAG)))) {
                mob.m_146870_();
            }
        }

        private void updateWaveBossBar(int alive) {
            // Progress is the share of the wave's mobs already killed. For example, 23 total, 10
            // spawned and 4 alive give 6 / 23, about 0.26, clamped to between 0 and 1.
            int complete = Math.max(0, spawnedMobs - alive);
            float progress = totalMobs == 0 ? 0.0F : Math.min(1.0F, (float) complete / totalMobs);
            bossBar.m_142711_(progress);
            bossBar.m_6456_(Component.m_237113_("Wave " + wave + " — " + alive + " alive, " + Math.max(0, totalMobs - spawnedMobs) + " incoming")
                    .m_130940_(isBossWave() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.RED));
        }

        /**
         * Resolves the arena's dimension string to a level; a lookup that returns null or throws
         * falls back to m_129783_.
         */
        private ServerLevel arenaLevel() {
            try {
                ResourceLocation location = new ResourceLocation(arena.dimension());
                ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, location));
                if (level != null) {
                    return level;
                }
            } catch (Exception ignored) {
                // Fall back to the overworld if the dimension key is malformed.
            }
            return server.m_129783_();
        }

        private void teleportToLobby(ServerPlayer player) {
            BlockPos lobby = arena.lobby();
            if (lobby == null) {
                return;
            }
            // Centres the player on the lobby block, 0.1 above it, keeping their current rotation
            // values.
            player.m_8999_(arenaLevel(), lobby.m_123341_() + 0.5, lobby.m_123342_() + 0.1, lobby.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        }

        /**
         * Sends to all participants, defeated spectators included; offline players are skipped.
         */
        private void broadcast(Component message) {
            for (UUID id : participants) {
                ServerPlayer player = onlinePlayer(id);
                if (player != null) {
                    player.m_213846_(message);
                }
            }
        }

        private String statusLine() {
            String phase = switch (state) {
                case COUNTDOWN -> "countdown";
                case WAVE -> "wave " + wave;
                case INTERMISSION -> "between waves";
                case WAITING -> "waiting";
            };
            // The "still fighting" count uses livingFighters, so it excludes both defeated and
            // offline participants.
            return "Arena " + arena.id() + ": " + phase + ", " + participants.size() + " participant(s), " + livingFighters().size() + " still fighting.";
        }
    }

    /**
     * If m_36054_ reports false, the stack is passed to m_36176_ instead of being lost.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }
}
