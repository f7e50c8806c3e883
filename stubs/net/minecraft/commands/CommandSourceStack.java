// Stand-in for the game's CommandSourceStack: who runs a command, a player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;

    /** A player's source, or the console's when player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** The player behind the source, or null for the console. */
    public Entity m_81373_() {
        return player;
    }

    /** The server the command runs on. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** Whether the source has at least this permission level; the console has 4. */
    public boolean m_6761_(int level) {
        return player != null ? player.m_20310_(level) : level <= 4;
    }

    /** Sends feedback to the player's chat or to the console; the stand-in tells no other op. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (player != null) player.m_213846_(message.get());
        else server.output.add("[console] " + message.get().getString());
    }
}
