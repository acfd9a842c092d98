// Stand-in for the dedicated server's console: loads the mod, turns typed lines into logins, commands, deaths and ticks.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public final class ServerConsole {
    private static Object mod;
    public MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Set<String> operators = new HashSet<>();

    public ServerConsole(String modClass) throws ReflectiveOperationException {
        if (mod == null) {
            mod = Class.forName(modClass).getConstructor().newInstance();
        }
        start(new HashMap<>());
    }

    public static void main(String[] args) throws Exception {
        ServerConsole console = new ServerConsole(args[0]);
        System.out.println("Server started with " + args[0] + ". Type 'stop' to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && console.run(line); line = in.readLine()) {
        }
    }

    private void start(Map<String, CompoundTag> savedData) {
        server = new MinecraftServer(savedData);
        dispatcher = new CommandDispatcher<>();
        players.clear();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " has logged in.");
        }
        return player;
    }

    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "login" -> {
                    ServerPlayer player = players.computeIfAbsent(words[1], name -> new ServerPlayer(server, name));
                    server.m_6846_().online.put(player.m_20148_(), player);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                }
                case "logout" -> {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player(words[1])));
                    server.m_6846_().online.remove(player(words[1]).m_20148_());
                }
                case "op" -> operators.add(words[1]);
                case "tp" -> player(words[1]).m_8999_(server.m_129783_(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
                case "give" -> player(words[1]).m_150109_().m_36054_(new ItemStack(Item.byName(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "kill" -> {
                    player(words[1]).m_21153_(0);
                    MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player(words[1])));
                }
                // Unlike the game, which makes a new ServerPlayer on respawn and lets Forge copy
                // data across with a PlayerEvent.Clone, this reuses the same player object,
                // empties its inventory, refills its health and posts no Clone event.
                case "respawn" -> {
                    ServerPlayer player = player(words[1]);
                    player.m_150109_().m_6211_();
                    player.m_21153_(player.m_21233_());
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                }
                case "killmobs" -> mobs().forEach(mob -> {
                    mob.m_21153_(0);
                    MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob));
                    mob.m_146870_();
                });
                // Each pass runs only the queued tasks and posts the START and END tick events
                // with nothing between them. A real server ticks its levels and entities between
                // those two events, so mobs and players never move or update here on their own.
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.runTasks();
                        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
                        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
                    }
                }
                case "show" -> {
                    ServerPlayer p = player(words[1]);
                    System.out.printf("%s: %s, health %.1f, food %d, level %d, at %.1f %.1f %.1f%n  inventory %s%n  worn %s%n", p.name,
                            p.f_8941_.m_9290_(), p.m_21223_(), p.m_36324_().m_38702_(), p.f_36078_, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            p.m_150109_().items, p.m_150109_().worn);
                }
                case "mobs" -> mobs().forEach(mob -> System.out.printf("%s%s, health %.1f, at %.1f %.1f %.1f, arena %s%n", mob.type,
                        mob.customName == null ? "" : " '" + mob.customName.getString() + "'", mob.m_21223_(), mob.m_20185_(), mob.m_20186_(),
                        mob.m_20189_(), mob.getPersistentData().m_128461_("oldschoolarena:arena_id")));
                case "restart" -> {
                    MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                    server.m_129783_().m_8895_().save();
                    start(server.m_129783_().m_8895_().saved);
                }
                case "stop" -> {
                    MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                    return false;
                }
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new IllegalArgumentException("Unknown line: " + line);
                    }
                    ServerPlayer player = player(words[0]);
                    try {
                        dispatcher.execute(line.substring(line.indexOf('/') + 1), new CommandSourceStack(player, operators.contains(words[0]) ? 4 : 0));
                    } catch (CommandSyntaxException e) {
                        player.m_213846_(Component.m_237113_(e.getMessage()));
                    }
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(e.getMessage());
        }
        return true;
    }

    public List<Mob> mobs() {
        return server.m_129783_().m_6443_(Mob.class, new AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), mob -> true);
    }
}
