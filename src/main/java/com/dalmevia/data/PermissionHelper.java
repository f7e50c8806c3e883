/*
 * Decides staff status for a command source or a player: op is the result of the source's or
 * player's check called with 1, and mod means op or a display name in PlayerData's mod list.
 */
package com.dalmevia.data;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class PermissionHelper {

    public static boolean isOp(CommandSourceStack src) {
        return src.m_6761_(1);
    }

    public static boolean isOp(ServerPlayer player) {
        return player.m_20310_(1);
    }

    public static boolean isMod(CommandSourceStack src) {
        if (isOp(src)) return true;
        // A source that is not a player can only count as a mod through the op check.
        if (src.m_81373_() instanceof ServerPlayer p)
            return PlayerData.isMod(p.m_7755_().getString());
        return false;
    }

    public static boolean isMod(ServerPlayer player) {
        return isOp(player) || PlayerData.isMod(player.m_7755_().getString());
    }
}
