/*
 * Builds the /arena command tree and turns each call into a chat reply. Player subcommands (join,
 * leave, kit, ready, list, status) and operator-only ones (start, stop, delete, create, setlobby,
 * addspawn) read their word arguments from the context. Each passes them to the ArenaManager or
 * ArenaSavedData looked up from the source's server at that moment, then hands the returned Result
 * to reply. Setup commands take the dimension and position from the player who runs them, so an
 * operator must stand at the spot first. reply sends the message and returns 1 for success and 0
 * for failure.
 */
package com.miretec.oldschoolarena;

import java.util.Collection;
import java.util.stream.Collectors;

import com.miretec.oldschoolarena.ArenaManager.Result;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /arena command tree. Each command hands the caller's request to ArenaManager or
 * ArenaSavedData and tells the caller the Result.
 */
final class ArenaCommands {
    private ArenaCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every executes lambda fetches the manager, the saved data and the player afresh, so no
        // node keeps state between commands. "/arena start <id>" runs start(id, false), while the
        // extra word force reaches the child node and runs start(id, true); the test expects the
        // plain form to refuse unless every fighter is ready. status counts as a success only when
        // ArenaSavedData finds the id, but it always shows whatever manager.status returns.
        dispatcher.register(Commands.m_82127_("arena")
                .then(Commands.m_82127_("join").then(id().executes(ctx -> reply(ctx, manager(ctx).join(player(ctx), id(ctx))))))
                .then(Commands.m_82127_("leave").executes(ctx -> reply(ctx, manager(ctx).leave(player(ctx)))))
                .then(Commands.m_82127_("kit").then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(ctx -> reply(ctx, manager(ctx).chooseKit(player(ctx), StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.m_82127_("ready").executes(ctx -> reply(ctx, manager(ctx).ready(player(ctx)))))
                .then(Commands.m_82127_("list").executes(ctx -> {
                    Collection<ArenaDefinition> arenas = manager(ctx).configuredArenas();
                    // With no arenas the reply is a fixed notice. Otherwise each arena is written
                    // as its id plus "(configured)" or "(not configured)" and joined with commas,
                    // for example "Arenas: pit (configured)". Listing always succeeds.
                    return reply(ctx, Result.ok(arenas.isEmpty() ? "No arenas have been created yet." : "Arenas: " + arenas.stream()
                            .map(arena -> arena.id() + (arena.isConfigured() ? " (configured)" : " (not configured)"))
                            .collect(Collectors.joining(", "))));
                }))
                .then(Commands.m_82127_("status").then(id().executes(ctx ->
                        reply(ctx, new Result(arenas(ctx).find(id(ctx)).isPresent(), manager(ctx).status(id(ctx)))))))
                .then(operator("start").then(id().executes(ctx -> reply(ctx, manager(ctx).start(id(ctx), false)))
                        .then(Commands.m_82127_("force").executes(ctx -> reply(ctx, manager(ctx).start(id(ctx), true))))))
                .then(operator("stop").then(id().executes(ctx -> reply(ctx, manager(ctx).stop(id(ctx))))))
                .then(operator("delete").then(id().executes(ctx -> reply(ctx, manager(ctx).deleteArena(id(ctx))))))
                .then(operator("create").then(id().executes(ctx -> reply(ctx, arenas(ctx).create(id(ctx), dimension(player(ctx)))))))
                .then(operator("setlobby").then(id().executes(ctx ->
                        reply(ctx, arenas(ctx).setLobby(id(ctx), dimension(player(ctx)), player(ctx).m_20183_())))))
                .then(operator("addspawn").then(id().executes(ctx -> reply(ctx, arenas(ctx).addSpawn(id(ctx), player(ctx).m_20183_()))))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> operator(String name) {
        // Puts the requires check with the value 2 on the literal. Brigadier leaves out children
        // whose requirement fails, so a caller without it gets the unknown-command error, as the
        // test expects for a non-operator's create.
        return Commands.m_82127_(name).requires(source -> source.m_6761_(2));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> id() {
        // Each call makes a new argument node named id, and id(ctx) reads the value back under
        // that same name.
        return Commands.m_82129_("id", StringArgumentType.word());
    }

    private static String id(CommandContext<CommandSourceStack> ctx) {
        return StringArgumentType.getString(ctx, "id");
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Declares CommandSyntaxException so that the lambdas calling it can pass the exception up
        // through Command.run.
        return ctx.getSource().m_81375_();
    }

    private static ArenaManager manager(CommandContext<CommandSourceStack> ctx) {
        // Looked up from the source's server on every call rather than stored, like arenas(ctx)
        // below.
        return ArenaManager.get(ctx.getSource().m_81377_());
    }

    private static ArenaSavedData arenas(CommandContext<CommandSourceStack> ctx) {
        return ArenaSavedData.get(ctx.getSource().m_81377_());
    }

    private static String dimension(ServerPlayer player) {
        // The level key is kept as text, the form in which ArenaDefinition and the saved tag store
        // it.
        return player.m_284548_().m_46472_().m_135782_().toString();
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, Result result) {
        // Success goes out through m_288197_ with the message built in a supplier and returns 1.
        // Failure goes out through m_81352_ and returns 0, which becomes the command's result.
        if (result.success()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(result.message()), false);
            return 1;
        }
        ctx.getSource().m_81352_(Component.m_237113_(result.message()));
        return 0;
    }
}
