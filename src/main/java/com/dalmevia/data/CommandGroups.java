/*
 * Maps lowercase group names to fixed lists of slash-prefixed commands in insertion order, and
 * turns user input into a command list: a known group name in any case yields its list, and
 * anything else yields a single command with a leading slash added.
 */
package com.dalmevia.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandGroups {

    public static final Map<String, List<String>> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("administration", List.of(
            "/ban", "/ban-ip", "/pardon", "/pardon-ip",
            "/kick", "/op", "/deop", "/whitelist"
        ));
        GROUPS.put("teleport", List.of("/tp", "/teleport"));
        GROUPS.put("mob", List.of("/summon", "/kill"));
        GROUPS.put("world", List.of("/setblock", "/fill", "/clone", "/forceload"));
        GROUPS.put("give", List.of("/give", "/clear", "/loot"));
        GROUPS.put("effect", List.of("/effect", "/particle", "/playsound"));
        GROUPS.put("game", List.of("/gamemode", "/difficulty", "/gamerule"));
        GROUPS.put("time", List.of("/time", "/weather"));
        GROUPS.put("data", List.of("/data", "/scoreboard", "/tag", "/team"));
    }

    public static boolean isGroup(String name) {
        return GROUPS.containsKey(name.toLowerCase());
    }

    /**
     * Unknown names give an empty immutable list rather than null.
     */
    public static List<String> getCommands(String group) {
        return GROUPS.getOrDefault(group.toLowerCase(), List.of());
    }

    /**
     * Example: "Teleport" gives ["/tp", "/teleport"], while "Spawn" gives ["/Spawn"] and keeps its
     * case, because only the lookup key is lowercased.
     */
    public static List<String> resolve(String input) {
        String key = input.toLowerCase();
        if (GROUPS.containsKey(key)) {
            return GROUPS.get(key);
        }
        return List.of(slash(input));
    }

    public static String slash(String cmd) {
        return cmd.startsWith("/") ? cmd : "/" + cmd;
    }
}
