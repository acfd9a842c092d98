/*
 * Tests the mod end to end by typing lines into a console. login, op, give, tp, tick, kill,
 * respawn, killmobs, restart, logout and stop drive the world, and "<name> /arena ..." runs a
 * command as that player. Each test gets an operator admin, alice holding 10 dirt, and bob, and
 * builds the arena pit when it needs one. Replies are read as the last message a player received,
 * so each assertion follows the command that produced it.
 */
package com.miretec.oldschoolarena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import standin.ServerConsole;

/**
 * Drives the mod through the stand-in server console, as an operator "admin" and players "alice"
 * (who holds 10 dirt) and "bob" would.
 */
class OldSchoolArenaTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh console and
     * world.
     */
    private final ServerConsole console = new ServerConsole(OldSchoolArena.class.getName());

    OldSchoolArenaTest() throws ReflectiveOperationException {
        run("login admin", "op admin", "login alice", "give alice dirt 10", "login bob");
    }

    private void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    private ServerPlayer player(String name) {
        return console.player(name);
    }

    private String said(String name) {
        List<String> messages = player(name).messages;
        // Returns the newest message. With none, size() - 1 is -1 and get throws
        // IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    private String say(String name, String arenaCommand) {
        run(name + " /arena " + arenaCommand);
        return said(name);
    }

    private int count(String name, String item) {
        // Only the main items list is summed, not the worn slots, so armour never shows up in
        // these counts.
        return player(name).m_150109_().items.stream().filter(stack -> stack.item.name.equals(item)).mapToInt(stack -> stack.count).sum();
    }

    /** Arena "pit": lobby at 10 64 -20, one spawn point at 12 64 -20. */
    private void arena() {
        // The lobby and spawn sit on whole blocks, which is why the tests find players at x 10.5
        // and mobs at x 12.5.
        run("tp admin 10 64 -20", "admin /arena create pit", "admin /arena setlobby pit", "tp admin 12 64 -20", "admin /arena addspawn pit");
    }

    /** Runs the countdown, spawns all of wave 1 and kills it. */
    private void startAndClearWaveOne() {
        say("admin", "start pit force");
        // The first 200 ticks finish the countdown and announce wave 1. The second 200 let all 11
        // mobs appear, and one tick after killmobs lets the clear register.
        run("tick 200", "tick 200", "killmobs", "tick");
    }

    @Test
    void operatorSetsUpAnArena() {
        run("tp admin 10 64 -20");
        // "Pit" is stored as "pit", and later lookups with "pit" and "PIT" find the same arena.
        assertTrue(say("admin", "create Pit").startsWith("Created arena 'pit'."));
        assertEquals("Arena pit: idle, 0 spawn point(s), not configured.", say("admin", "status pit"));
        say("admin", "setlobby pit");
        // One spawn at 12 64 -20 plus the one added below at 8 64 -20 gives the count of 2.
        run("tp admin 12 64 -20", "admin /arena addspawn pit", "tp admin 8 64 -20");
        assertEquals("Added a spawn point to 'pit' (2 in total).", say("admin", "addspawn pit"));
        assertEquals("Arena pit: idle, 2 spawn point(s), configured.", say("admin", "status PIT"));
    }

    @Test
    void arenasSurviveARestart() {
        arena();
        // Players log in again after the restart before issuing commands.
        run("restart", "login admin", "login alice");
        assertEquals("Arena pit: idle, 1 spawn point(s), configured.", say("admin", "status pit"));
        say("alice", "join pit");
        // The lobby saved at 10 64 -20 survives the restart and puts alice at x 10.5, z -19.5.
        assertEquals(List.of(10.5, -19.5), List.of(player("alice").m_20185_(), player("alice").m_20189_()));
    }

    @Test
    void deletingIsRefusedWhileAPlayerWaits() {
        arena();
        say("alice", "join pit");
        assertEquals("Stop the arena and have every player leave before deleting it.", say("admin", "delete pit"));
        say("alice", "leave");
        assertEquals("Deleted arena 'pit'.", say("admin", "delete pit"));
        assertEquals("No arenas have been created yet.", say("admin", "list"));
    }

    @Test
    void setupCommandsRefuseDuplicatesUnknownIdsAndNonOperators() {
        arena();
        assertEquals("An arena named 'pit' already exists.", say("admin", "create PIT"));
        // Each of these looks up the unknown id and gets the same refusal.
        for (String command : List.of("setlobby nope", "addspawn nope", "status nope", "delete nope")) {
            assertEquals("No arena named 'nope' exists.", say("admin", command));
        }
        // create is hidden from a non-operator, so alice gets the dispatcher's unknown-command
        // text instead of an arena message.
        assertEquals("Unknown or incomplete command: arena create x", say("alice", "create x"));
        run("admin /arena create bare");
        // bare has neither a lobby nor a spawn point, so it cannot be joined.
        assertEquals("That arena needs a lobby and at least one spawn point first.", say("alice", "join bare"));
    }

    @Test
    void joiningSavesThePlayerAndLeavingRestoresIt() {
        arena();
        run("tp alice 100 70 100");
        // f_36078_ at 3 and 15 via m_21153_ differ from what joining gives, so the assertions can
        // tell restoring apart from resetting.
        player("alice").f_36078_ = 3;
        player("alice").m_21153_(15);
        assertTrue(say("alice", "join Pit").startsWith("Joined pit."));
        ServerPlayer alice = player("alice");
        assertTrue(alice.messages.contains("Class selected: Knight. You can change it with /arena kit."));
        // After join the test expects an empty items list, ADVENTURE, 20f from m_21223_ and x 10.5
        // at the lobby. After leave it expects 10 dirt, f_36078_ back at 3, SURVIVAL, 15f and x
        // 100.0.
        assertEquals(List.of(0, GameType.ADVENTURE, 20f, 10.5), List.of(alice.m_150109_().items.size(), alice.f_8941_.m_9290_(), alice.m_21223_(), alice.m_20185_()));
        assertEquals("Leave your current arena before joining another one.", say("alice", "join other"));
        say("alice", "leave");
        assertEquals(List.of(10, 3, GameType.SURVIVAL, 15f, 100.0), List.of(count("alice", "dirt"), alice.f_36078_, alice.f_8941_.m_9290_(), alice.m_21223_(), alice.m_20185_()));
    }

    @Test
    void kitChoiceAndReadyStartTheCountdown() {
        arena();
        say("alice", "join pit");
        say("bob", "join pit");
        assertEquals("Unknown kit. Use knight, archer, tank, or alchemist.", say("alice", "kit wizard"));
        say("alice", "ready");
        // Changing kit after readying clears the ready mark, so alice must ready again below.
        assertTrue(say("alice", "kit tank").endsWith("You are no longer marked ready."));
        say("bob", "ready");
        // A plain start is refused while alice is unready. Because bob is already ready, her
        // second ready starts the countdown by itself.
        assertTrue(say("admin", "start pit").startsWith("Not every fighter is ready."));
        assertEquals("Everyone is ready. Arena countdown started.", say("alice", "ready"));
        // Kits are on by the time the countdown starts. alice wears her Tank gear, and bob, who
        // never chose a kit, got the default Knight kit with one iron_sword.
        assertEquals("diamond_chestplate", player("alice").m_150109_().worn.get(EquipmentSlot.CHEST).item.name);
        assertEquals(1, count("bob", "iron_sword"));
    }

    @Test
    void twentyWavesEndInVictoryWithTheEarnedRewards() {
        arena();
        say("alice", "join pit");
        say("alice", "kit alchemist");
        assertEquals("Arena countdown started.", say("admin", "start pit force"));
        // The Alchemist kit is given as soon as the forced start begins the countdown.
        assertEquals(4, count("alice", "splash_potion"));
        run("tick 200");
        assertEquals("Wave 1 begins! Defeat 11 foes.", said("alice"));
        run("tick 200");
        assertEquals(11, console.mobs().size());
        // Every mob stands at the spawn's x 12.5 and carries the arena id under ARENA_MOB_TAG in
        // its persistent data.
        assertTrue(console.mobs().stream().allMatch(mob -> mob.m_20185_() == 12.5 && "pit".equals(mob.getPersistentData().m_128461_(ArenaManager.ARENA_MOB_TAG))));
        player("alice").m_21153_(10);
        run("killmobs", "tick");
        assertTrue(said("alice").startsWith("Wave 1 cleared."));
        // Health set to 10 reads 16 after wave 1 is cleared, a gain of 6.
        assertEquals(16, player("alice").m_21223_());

        Map<UUID, Float> bosses = new LinkedHashMap<>();
        // Runs up to 2000 rounds of 20 ticks, each followed by killing every mob, until the
        // victory message appears. The cap stops a stuck round from looping forever.
        for (int i = 0; i < 2000 && !said("alice").startsWith("The crowd roars"); i++) {
            run("tick 20");
            for (Mob mob : console.mobs()) {
                if (mob.customName != null && mob.customName.getString().equals("Grave Warden")) {
                    // Keyed by UUID in first-seen order, so each Grave Warden appears once however
                    // many rounds it was seen, holding its latest health.
                    bosses.put(mob.m_20148_(), mob.m_21223_());
                }
            }
            run("killmobs");
        }
        // Four Grave Wardens, with health rising by 40 each time: 110, 150, 190, 230.
        assertEquals(List.of(110f, 150f, 190f, 230f), List.copyOf(bosses.values()));
        // Dirt stays at 10, and the rewards are 120 emerald, 16 gold_ingot, 5 diamond and 1
        // nether_star, with no stone_sword left over from the kit.
        assertEquals(List.of(10, 120, 16, 5, 1, 0), Stream.of("dirt", "emerald", "gold_ingot", "diamond", "nether_star", "stone_sword").map(item -> count("alice", item)).toList());
    }

    @Test
    void knockedOutFightersSpectateAndTheRoundIsLostWhenNoneRemain() {
        arena();
        say("alice", "join pit");
        say("bob", "join pit");
        startAndClearWaveOne();
        run("kill alice", "respawn alice", "tick");
        // A fighter who dies and respawns mid-round watches as a spectator from the lobby at x
        // 10.5.
        assertEquals(List.of(GameType.SPECTATOR, 10.5), List.of(player("alice").f_8941_.m_9290_(), player("alice").m_20185_()));
        run("kill bob", "tick");
        assertEquals("Every gladiator fell. The arena claims this round.", said("alice"));
        // Losing still restores alice's own 10 dirt, pays the 1 emerald earned for wave 1, and
        // puts her back in SURVIVAL.
        assertEquals(List.of(10, 1, GameType.SURVIVAL), List.of(count("alice", "dirt"), count("alice", "emerald"), player("alice").f_8941_.m_9290_()));
        run("respawn bob", "tick");
        // bob was dead when the round ended, and his payout arrives after he respawns and a tick
        // passes.
        assertEquals(1, count("bob", "emerald"));
    }

    @Test
    void leavingOrLoggingOutRestoresTheInventoryAndForfeitsRewards() {
        arena();
        run("give bob stone 3");
        say("alice", "join pit");
        say("bob", "join pit");
        startAndClearWaveOne();
        run("tick 200");
        assertEquals("You left the arena and your original inventory was restored.", say("alice", "leave"));
        assertEquals(List.of(10, 0), List.of(count("alice", "dirt"), count("alice", "emerald")));
        // The mobs stay while bob is still fighting.
        assertFalse(console.mobs().isEmpty());
        run("logout bob");
        assertEquals(List.of(3, 0), List.of(count("bob", "stone"), count("bob", "emerald")));
        // bob's logout leaves nobody in the arena, so his 3 stone come back without emeralds and
        // every arena mob is gone.
        assertEquals(List.of(), console.mobs());

        say("alice", "join pit");
        run("kill alice", "logout alice", "login alice", "tick", "respawn alice", "tick");
        // Dying, then logging out and back in before respawning, still ends with alice's 10 dirt
        // and full 20f health.
        assertEquals(List.of(10, 20f), List.of(count("alice", "dirt"), player("alice").m_21223_()));
    }

    @Test
    void stoppingTheArenaOrTheServerRestoresEveryoneWithoutRewards() {
        arena();
        say("alice", "join pit");
        startAndClearWaveOne();
        assertEquals("Arena stopped.", say("admin", "stop pit"));
        // Stopping restores alice's 10 dirt but pays nothing for the wave she cleared.
        assertEquals(List.of(10, 0), List.of(count("alice", "dirt"), count("alice", "emerald")));
        say("alice", "join pit");
        // Stopping the server reaches onServerStopping, which restores alice's items and tells her
        // why.
        assertFalse(console.run("stop"));
        assertEquals("The server is shutting down; your items have been restored.", said("alice"));
        assertEquals(10, count("alice", "dirt"));
    }

    @Test
    void statusAndListFollowTheRound() {
        arena();
        assertEquals("Arenas: pit (configured)", say("alice", "list"));
        say("alice", "join pit");
        String waiting = say("alice", "status pit");
        say("admin", "start pit force");
        String countdown = say("alice", "status pit");
        run("tick 200");
        String wave = say("alice", "status pit");
        run("tick 200", "killmobs", "tick");
        // Only the text before the first comma is compared, which is the phase: waiting,
        // countdown, wave 1, between waves.
        assertEquals(List.of("Arena pit: waiting", "Arena pit: countdown", "Arena pit: wave 1", "Arena pit: between waves"),
                Stream.of(waiting, countdown, wave, say("alice", "status pit")).map(line -> line.split(",")[0]).toList());
    }

    @Test
    void roundCommandsRefuseWhatTheRulesForbid() {
        arena();
        assertEquals("No arena named 'nope' exists.", say("alice", "join nope"));
        assertEquals("You are not in an arena.", say("alice", "leave"));
        assertEquals("Join an arena before choosing a kit.", say("alice", "kit tank"));
        assertEquals("Join an arena before readying up.", say("alice", "ready"));
        assertEquals("Nobody is waiting in that arena.", say("admin", "start pit"));
        assertEquals("That arena has no active or waiting players.", say("admin", "stop pit"));
        // From here the refusals come after a forced start has locked the round.
        say("alice", "join pit");
        say("admin", "start pit force");
        assertEquals("That arena is already in progress. Wait for the next round.", say("bob", "join pit"));
        assertEquals("Classes lock once the countdown begins.", say("alice", "kit tank"));
        assertEquals("The round has already started.", say("alice", "ready"));
        assertEquals("That arena is already running.", say("admin", "start pit force"));
    }
}
