/*
 * Builds the /cmdlog command tree and carries out each subcommand, storing choices through
 * PlayerData and reading group definitions from CommandGroups. register must be called with the
 * dispatcher before any subcommand can run, and each branch parses its arguments and hands them to
 * one private handler. Personal hide lists are keyed by the player's UUID string, while stealth
 * flags and the mod list use name strings, and global hides and console mode are shared. Handlers
 * reply through send and return 1 on success or 0 when they reject the source or the input.
 */
package com.dalmevia.commands;

import com.dalmevia.data.CommandGroups;
import com.dalmevia.data.PermissionHelper;
import com.dalmevia.data.PlayerData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /cmdlog
 * <p>
 * help
 * <p>
 * cmds (Player)
 * list / hide <cmd> / show <cmd>
 * <p>
 * group (Player - personal)
 * available / list / hide <grp> / show <grp>
 * <p>
 * global  (Mod) — affects ALL players
 * list / hide <cmd> / show <cmd>
 * group available / list / hide <grp> / show <grp>
 * <p>
 * stealth on|off  (Mod  - mod stealth)
 * <p>
 * stealth-op on|off  (OP - OP stealth)
 * <p>
 * console hide <cmd> / show <cmd>  (Player)
 * console player|mod|off  (OP)
 * <p>
 * mod  (OP)
 * add <player> / remove <player> / list
 * <p>
 * globalhiddenlist
 */
public class CmdLogCommand {

    /**
     * Offers the group names in CommandGroups.GROUPS as completions for the single-word group
     * argument; the key set is read on each suggestion request rather than captured once at
     * registration.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_GROUPS =
            (ctx, b) -> SharedSuggestionProvider.m_82970_(CommandGroups.GROUPS.keySet(), b);

    /**
     * Builds player completions when they are requested, from the source's m_81377_() chain,
     * turning each entry into the string of its m_7755_() component; a typed word not in the list
     * is still accepted as the argument.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_PLAYERS =
            (ctx, b) -> SharedSuggestionProvider.m_82981_(
                    ctx.getSource().m_81377_().m_6846_().m_11314_()
                            .stream().map(p -> p.m_7755_().getString()), b);

    /**
     * Permission checks sit on individual nodes: global and stealth need PermissionHelper.isMod,
     * stealth-op and mod need isOp, and under console only player, mod and off need isOp while
     * hide and show are open. A node whose requires check fails is unusable for that source, and
     * so are its children.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Arguments named command use greedyString, which takes the rest of the input including
        // spaces, so /cmdlog cmds hide tp @a stores "/tp @a"; group and player arguments use word,
        // which stops at the first space.
        d.register(Commands.m_82127_("cmdlog").requires(s -> true)

                // /cmdlog help
                .then(Commands.m_82127_("help").executes(ctx -> help(ctx.getSource())))

                // /cmdlog cmds list | hide <cmd> | show <cmd>  (PLAYER — personal)
                .then(Commands.m_82127_("cmds")
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> cmdsList(ctx.getSource())))
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> cmdsHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), true))))
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> cmdsHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), false)))))

                // /cmdlog group available | list | hide <grp> | show <grp>  (PLAYER — personal)
                .then(Commands.m_82127_("group")
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> groupList(ctx.getSource(), false)))
                        .then(Commands.m_82127_("available")
                                .executes(ctx -> groupAvailable(ctx.getSource())))
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("group", StringArgumentType.word())
                                        .suggests(SUGGEST_GROUPS)
                                        .executes(ctx -> groupHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "group"), true, false))))
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("group", StringArgumentType.word())
                                        .suggests(SUGGEST_GROUPS)
                                        .executes(ctx -> groupHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "group"), false, false)))))

                // /cmdlog global  (MOD) — affects all players
                .then(Commands.m_82127_("global")
                        .requires(PermissionHelper::isMod)
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> globalList(ctx.getSource())))
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> globalHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), true))))
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> globalHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), false))))
                        // /cmdlog global group ...
                        .then(Commands.m_82127_("group")
                                .then(Commands.m_82127_("list")
                                        .executes(ctx -> groupList(ctx.getSource(), true)))
                                .then(Commands.m_82127_("available")
                                        .executes(ctx -> groupAvailable(ctx.getSource())))
                                .then(Commands.m_82127_("hide")
                                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                                .suggests(SUGGEST_GROUPS)
                                                .executes(ctx -> groupHide(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "group"), true, true))))
                                .then(Commands.m_82127_("show")
                                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                                .suggests(SUGGEST_GROUPS)
                                                .executes(ctx -> groupHide(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "group"), false, true))))))

                // /cmdlog stealth on|off  (MOD — hide player commands from regular players)
                .then(Commands.m_82127_("stealth")
                        .requires(PermissionHelper::isMod)
                        .then(Commands.m_82127_("on").executes(ctx -> stealth(ctx.getSource(), true, false)))
                        .then(Commands.m_82127_("off").executes(ctx -> stealth(ctx.getSource(), false, false))))

                // /cmdlog stealth-op on|off  (OP — hide player commands from mods AND players, visible only to OP)
                .then(Commands.m_82127_("stealth-op")
                        .requires(PermissionHelper::isOp)
                        .then(Commands.m_82127_("on").executes(ctx -> stealth(ctx.getSource(), true, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> stealth(ctx.getSource(), false, true))))

                // /cmdlog console hide|show <cmd>  (PLAYER) | player|mod|off  (OP)
                .then(Commands.m_82127_("console")
                        .then(Commands.m_82127_("hide")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> consoleHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), true))))
                        .then(Commands.m_82127_("show")
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(ctx -> consoleHide(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "command"), false))))
                        .then(Commands.m_82127_("player")
                                .requires(PermissionHelper::isOp)
                                .executes(ctx -> console(ctx.getSource(), "player")))
                        .then(Commands.m_82127_("mod")
                                .requires(PermissionHelper::isOp)
                                .executes(ctx -> console(ctx.getSource(), "mod")))
                        .then(Commands.m_82127_("off")
                                .requires(PermissionHelper::isOp)
                                .executes(ctx -> console(ctx.getSource(), "off"))))

                 // /cmdlog mod add|remove|list
                 .then(Commands.m_82127_("mod")
                        .requires(PermissionHelper::isOp)
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(SUGGEST_PLAYERS)
                                        .executes(ctx -> modManage(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "player"), true))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(SUGGEST_PLAYERS)
                                        .executes(ctx -> modManage(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "player"), false))))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> modList(ctx.getSource()))))

                // /cmdlog globalhiddenlist
                .then(Commands.m_82127_("globalhiddenlist")
                        .executes(ctx -> globalHiddenList(ctx.getSource())))
        );
    }

    // ===================== Implementations =====================

    private static int help(CommandSourceStack src) {
        // Both checks are made up front and the Mod and OP sections are printed independently, so
        // a source passing both sees both sections and one passing neither sees only the personal
        // commands.
        boolean mod = PermissionHelper.isMod(src);
        boolean op = PermissionHelper.isOp(src);

        send(src, ChatFormatting.GOLD, "=== CommandLogger Help ===");

        send(src, ChatFormatting.YELLOW, "/cmdlog cmds list");
        send(src, ChatFormatting.GRAY, "  Show your hidden commands.");
        send(src, ChatFormatting.YELLOW, "/cmdlog cmds hide <command>  |  /cmdlog cmds show <command>");
        send(src, ChatFormatting.GRAY, "  Example: /cmdlog cmds hide tp");

        send(src, ChatFormatting.YELLOW, "/cmdlog group available");
        send(src, ChatFormatting.GRAY, "  List all available groups.");
        send(src, ChatFormatting.YELLOW, "/cmdlog group list");
        send(src, ChatFormatting.GRAY, "  Show your hidden groups.");
        send(src, ChatFormatting.YELLOW, "/cmdlog group hide <group>  |  /cmdlog group show <group>");
        send(src, ChatFormatting.GRAY, "  Example: /cmdlog group hide mob");

        if (mod) {
            send(src, ChatFormatting.AQUA, "-- Mod --");
            send(src, ChatFormatting.YELLOW, "/cmdlog global list");
            send(src, ChatFormatting.GRAY, "  Show globally hidden commands.");
            send(src, ChatFormatting.YELLOW, "/cmdlog global hide <command>  |  /cmdlog global show <command>");
            send(src, ChatFormatting.GRAY, "  Hide from ALL players. Mod/OP still see it.");
            send(src, ChatFormatting.YELLOW, "/cmdlog global group available/list/hide/show <group>");
            send(src, ChatFormatting.GRAY, "  Same but for entire groups.");
            send(src, ChatFormatting.YELLOW, "/cmdlog stealth on|off");
            send(src, ChatFormatting.GRAY, "  Hide YOUR commands from players. Mod/OP see (H).");
        }
        if (op) {
            send(src, ChatFormatting.LIGHT_PURPLE, "-- OP --");
            send(src, ChatFormatting.YELLOW, "/cmdlog console player|mod|off");
            send(src, ChatFormatting.GRAY, "  Control who sees console commands.");
            send(src, ChatFormatting.YELLOW, "/cmdlog stealth-op on|off");
            send(src, ChatFormatting.GRAY, "  Hide from players AND mods. Only OP sees (H).");
            send(src, ChatFormatting.YELLOW, "/cmdlog mod add|remove|list <player>");
            send(src, ChatFormatting.GRAY, "  Manage Mod permission.");
        }
        return 1;
    }

    // ---- Player personal cmds ----

    private static int cmdsList(CommandSourceStack src) {
        // Sources whose m_81373_() result is not a ServerPlayer are rejected with 0, because
        // personal lists are keyed by a player's UUID string.
        if (!(src.m_81373_() instanceof ServerPlayer p)) {
            send(src, ChatFormatting.RED, "Only players can use this.");
            return 0;
        }
        Set<String> hidden = PlayerData.getHidden(p.m_20148_().toString());
        send(src, ChatFormatting.GOLD, "=== Your Hidden Commands ===");
        // Entries print in the returned set's own iteration order; only globalHiddenList sorts its
        // output.
        if (hidden.isEmpty()) send(src, ChatFormatting.GRAY, "  (none)");
        else hidden.forEach(c -> send(src, ChatFormatting.YELLOW, "  " + c));
        return 1;
    }

    private static int cmdsHide(CommandSourceStack src, String input, boolean hide) {
        if (!(src.m_81373_() instanceof ServerPlayer p)) {
            send(src, ChatFormatting.RED, "Only players can use this.");
            return 0;
        }
        String uuid = p.m_20148_().toString();
        // Prefixes a slash unless one is present, so "tp" and "/tp" both become "/tp" and hit the
        // same stored entry; show relies on the same step to match what hide added.
        String cmd = input.startsWith("/") ? input : "/" + input;
        if (hide) PlayerData.addHidden(uuid, cmd);
        else PlayerData.removeHidden(uuid, cmd);
        send(src, hide ? ChatFormatting.GREEN : ChatFormatting.AQUA,
                (hide ? "Hidden" : "Showing") + ": " + cmd);
        return 1;
    }

    // ---- Player personal group ----

    private static int groupAvailable(CommandSourceStack src) {
        send(src, ChatFormatting.GOLD, "=== Available Groups ===");
        // Prints each group name capitalized, then its commands indented; the personal and global
        // available subcommands both call this, since group definitions are not per-player.
        CommandGroups.GROUPS.forEach((name, cmds) -> {
            send(src, ChatFormatting.YELLOW, capitalize(name));
            cmds.forEach(c -> send(src, ChatFormatting.GRAY, "    " + c));
        });
        return 1;
    }

    /**
     * A group counts as hidden only when every one of its commands is in the set, the shared global
     * one when global is true, else the player's. Hiding a group and then showing one of its
     * commands drops it from this list.
     */
    private static int groupList(CommandSourceStack src, boolean global) {
        Set<String> hidden;
        if (global) hidden = PlayerData.getGlobalHidden();
        else if (src.m_81373_() instanceof ServerPlayer p) hidden = PlayerData.getHidden(p.m_20148_().toString());
        else {
            send(src, ChatFormatting.RED, "Only players can use this.");
            return 0;
        }
        send(src, ChatFormatting.GOLD, global ? "=== Globally Hidden Groups ===" : "=== Your Hidden Groups ===");
        boolean found = false;
        for (var entry : CommandGroups.GROUPS.entrySet()) {
            // allMatch is true on an empty stream, so a group with no commands is listed whatever
            // the set holds; for a group of /a and /b with only /a in the set, it is false and the
            // group is skipped.
            boolean allHidden = entry.getValue().stream().allMatch(hidden::contains);
            if (allHidden) {
                send(src, ChatFormatting.YELLOW, "  " + capitalize(entry.getKey()));
                found = true;
            }
        }
        // found records whether the loop listed any group, so the (none) line appears only when
        // nothing matched.
        if (!found) send(src, ChatFormatting.GRAY, "  (none)");
        return 1;
    }

    /**
     * The name is checked first, so an unknown group changes nothing and returns 0. Each command
     * of the group is then added or removed one at a time, without the slash prefixing used for
     * single commands, so entries are stored exactly as CommandGroups lists them.
     */
    private static int groupHide(CommandSourceStack src, String group, boolean hide, boolean global) {
        if (!CommandGroups.isGroup(group)) {
            send(src, ChatFormatting.RED, "Unknown group: " + group + ". Use /cmdlog group available");
            return 0;
        }
        List<String> cmds = CommandGroups.getCommands(group);
        if (global) {
            // The global branch needs no player because it writes the shared set; each listed
            // command is passed to the add or remove call with no check for whether it was also
            // hidden on its own.
            cmds.forEach(c -> {
                if (hide) PlayerData.addGlobalHidden(c);
                else PlayerData.removeGlobalHidden(c);
            });
            send(src, hide ? ChatFormatting.GREEN : ChatFormatting.AQUA,
                    (hide ? "Globally hidden" : "Global-shown") + " group [" + group + "]: " + String.join(", ", cmds));
        } else {
            // Only the personal form needs a player, because its entries go into a list keyed by
            // the player's UUID string.
            if (!(src.m_81373_() instanceof ServerPlayer p)) {
                send(src, ChatFormatting.RED, "Only players can use personal group hide.");
                return 0;
            }
            String uuid = p.m_20148_().toString();
            cmds.forEach(c -> {
                if (hide) PlayerData.addHidden(uuid, c);
                else PlayerData.removeHidden(uuid, c);
            });
            send(src, hide ? ChatFormatting.GREEN : ChatFormatting.AQUA,
                    (hide ? "Hidden" : "Showing") + " group [" + group + "]: " + String.join(", ", cmds));
        }
        return 1;
    }

    // ---- Global (Mod) ----

    private static int globalList(CommandSourceStack src) {
        // Prints the shared set in its own iteration order, without the group summary that
        // globalHiddenList adds.
        Set<String> hidden = PlayerData.getGlobalHidden();
        send(src, ChatFormatting.GOLD, "=== Globally Hidden Commands ===");
        if (hidden.isEmpty()) send(src, ChatFormatting.GRAY, "  (none)");
        else hidden.forEach(c -> send(src, ChatFormatting.YELLOW, "  " + c));
        return 1;
    }

    /**
     * Copies into a TreeSet so commands print in natural string order, e.g. /give before /tp, then
     * reports the groups whose commands are all in the set. Its node has no requires check, so any
     * source can view the global set.
     */
    private static int globalHiddenList(CommandSourceStack src) {
        Set<String> hidden = new TreeSet<>(PlayerData.getGlobalHidden());
        send(src, ChatFormatting.GOLD, "===== Global Hidden List =====");
        send(src, ChatFormatting.YELLOW, "Hidden Commands:");
        if (hidden.isEmpty()) {
            send(src, ChatFormatting.GRAY, "  None");
        } else {
            for (String cmd : hidden) {
                send(src, ChatFormatting.WHITE, "  - " + cmd);
            }
        }
        // The empty line only separates the command section from the group section.
        send(src, ChatFormatting.YELLOW, "");
        send(src, ChatFormatting.YELLOW, "Hidden Groups:");
        boolean found = false;
        for (var entry : CommandGroups.GROUPS.entrySet()) {
            // containsAll gives the same result as the allMatch test in groupList, so both report
            // the same groups; an empty group passes here too.
            if (hidden.containsAll(entry.getValue())) {
                send(src, ChatFormatting.AQUA, "  - " + capitalize(entry.getKey()));
                found = true;
            }
        }
        if (!found) send(src, ChatFormatting.GRAY, "  None");
        return 1;
    }

    private static int globalHide(CommandSourceStack src, String input, boolean hide) {
        // Normalized like cmdsHide so personal and global entries share the slash-prefixed form;
        // no player is needed because the entry goes into the shared set.
        String cmd = input.startsWith("/") ? input : "/" + input;
        if (hide) PlayerData.addGlobalHidden(cmd);
        else PlayerData.removeGlobalHidden(cmd);
        send(src, hide ? ChatFormatting.GREEN : ChatFormatting.AQUA,
                (hide ? "Globally hidden" : "Global-shown") + ": " + cmd);
        return 1;
    }

    /**
     * Uses the same UUID key and slash normalization as cmdsHide but writes through
     * addConsoleHidden and removeConsoleHidden instead of the calls that cmdsHide and /cmdlog cmds
     * list use.
     */
    private static int consoleHide(CommandSourceStack src, String input, boolean hide) {
        if (!(src.m_81373_() instanceof ServerPlayer p)) {
            send(src, ChatFormatting.RED, "Only players can use this.");
            return 0;
        }
        String uuid = p.m_20148_().toString();
        String cmd = input.startsWith("/") ? input : "/" + input;
        if (hide) PlayerData.addConsoleHidden(uuid, cmd);
        else PlayerData.removeConsoleHidden(uuid, cmd);
        send(src, hide ? ChatFormatting.GREEN : ChatFormatting.AQUA,
                (hide ? "Console hidden" : "Console showing") + ": " + cmd);
        return 1;
    }

    // ---- Stealth ----

    private static int stealth(CommandSourceStack src, boolean on, boolean opLevel) {
        // Both stealth flags are stored per player, so the toggle needs a player source; any other
        // source gets 0 and nothing is written.
        if (!(src.m_81373_() instanceof ServerPlayer p)) {
            send(src, ChatFormatting.RED, "Only players can toggle stealth.");
            return 0;
        }
        // Flags are keyed by the string of the m_7755_() component, not by the UUID string the
        // hide lists use, so any lookup must use the same name string.
        String name = p.m_7755_().getString();
        // opLevel picks which of the two flags is written; they are set independently, so turning
        // stealth-op off leaves the mod-level flag as it was.
        if (opLevel) {
            PlayerData.setOpStealth(name, on);
            send(src, on ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "Stealth-OP " + (on ? "ON" : "OFF") + ". Only OP can see your commands (H).");
        } else {
            PlayerData.setModStealth(name, on);
            send(src, on ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "Stealth " + (on ? "ON" : "OFF") + ". Players won't see your commands.");
        }
        return 1;
    }

    // ---- Console ----

    private static int console(CommandSourceStack src, String mode) {
        // The mode is stored as given before the description is chosen; the tree only passes
        // player, mod or off, and any value other than player or mod falls to the default text,
        // e.g. "off" gives "Only OP sees console commands.".
        PlayerData.setConsoleMode(mode);
        String desc = switch (mode) {
            case "player" -> "Everyone sees console commands.";
            case "mod" -> "Only Mod/OP sees console commands.";
            default -> "Only OP sees console commands.";
        };
        send(src, ChatFormatting.GREEN, "Console mode: [" + mode + "]. " + desc);
        return 1;
    }

    // ---- Mod mgmt ----

    private static int modManage(CommandSourceStack src, String player, boolean add) {
        // The name is stored exactly as typed, as one word, whether or not anyone by that name is
        // on the server.
        if (add) {
            PlayerData.addMod(player);
            send(src, ChatFormatting.GREEN, "Added Mod: " + player);
        } else {
            PlayerData.removeMod(player);
            send(src, ChatFormatting.RED, "Removed Mod: " + player);
        }
        // The follow-up m_82095_ call is made only when the lookup by that name returns non-null;
        // otherwise the list change still stands and the call is skipped.
        var target = src.m_81377_().m_6846_().m_11255_(player);
        if (target != null) src.m_81377_().m_129892_().m_82095_(target);
        return 1;
    }

    private static int modList(CommandSourceStack src) {
        // Prints the stored names in the set's own iteration order, or (none) when the set is
        // empty.
        Set<String> mods = PlayerData.getModList();
        send(src, ChatFormatting.GOLD, "=== Mod List ===");
        if (mods.isEmpty()) send(src, ChatFormatting.GRAY, "  (none)");
        else mods.forEach(m -> send(src, ChatFormatting.YELLOW, "  " + m));
        return 1;
    }

    // ===================== Utils =====================

    private static void send(CommandSourceStack src, ChatFormatting color, String msg) {
        // Every reply goes through here: the message becomes one literal component with the given
        // color, built inside a supplier, so error and success lines are formatted the same way.
        src.m_288197_(() -> Component.m_237113_(msg).m_130940_(color), false);
    }

    private static String capitalize(String s) {
        // Upper-cases only the first character, e.g. "mob" becomes "Mob"; the empty check keeps
        // charAt(0) from throwing on an empty string.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
