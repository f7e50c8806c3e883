// Stand-in for the game's dedicated server: a world folder, its players, its commands, and the
// output that reaches players' chat and the console.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {

    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    /** Each line sent, in order: "[to NAME] text" for a player's chat, "[console] text" for the console. */
    public final List<String> output = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** The players online. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** The folder of the given resource in the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.path).normalize();
    }

    /** The server's commands. */
    public Commands m_129892_() {
        return commands;
    }
}
