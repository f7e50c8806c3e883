// Stand-in for the game's ServerPlayer: a player online on the stand-in server.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {

    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;

    /** Joins the server: 4 is an operator's permission level, 0 a regular player's. */
    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        // Joins the list on construction here; in the game, PlayerList adds the player.
        server.m_6846_().m_11314_().add(this);
    }

    /** The player's name. */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** The player's UUID, the same for the same name on every run. */
    public UUID m_20148_() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The server the player is on. */
    public MinecraftServer m_20194_() {
        return server;
    }

    /** Whether the player has at least this permission level. */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** Adds a line to the player's chat, kept in the server's output. */
    public void m_213846_(Component message) {
        server.output.add("[to " + name + "] " + message.getString());
    }
}
