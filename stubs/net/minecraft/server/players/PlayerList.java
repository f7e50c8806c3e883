// Stand-in for the game's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    /** The players online, in the order they joined. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** The player online under this name, or null. */
    public ServerPlayer m_11255_(String name) {
        // Matches case exactly here; the game ignores case.
        for (ServerPlayer p : players)
            if (p.m_7755_().getString().equals(name)) return p;
        return null;
    }
}
