// Stand-in for the game's Commands: the server's command dispatcher and the tree builders.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class Commands {

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** The players whose command tree was resent, in order. */
    public final List<ServerPlayer> resent = new ArrayList<>();

    /** A literal node matching exactly this word. */
    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    /** An argument node named so, read with the given type. */
    public static ArgumentBuilder<CommandSourceStack> m_82129_(String name, StringArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }

    /** Resends a player's command tree; the stand-in only records it. */
    public void m_82095_(ServerPlayer player) {
        resent.add(player);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
