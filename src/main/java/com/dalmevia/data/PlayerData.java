/*
 * Holds the logger's per-server settings in static fields and mirrors each one to its own
 * pretty-printed JSON file in a commandlogger folder resolved from the server. load must run
 * first, because it sets dataDir and every save resolves against it. Each add, remove or set
 * changes the in-memory collection and then rewrites that collection's whole file. Hidden-command
 * sets are keyed by player UUID string, while the mod list and both stealth sets hold display
 * names.
 */
package com.dalmevia.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerData {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * UUID string to the command prefixes that this player is not sent when other players run
     * them.
     */
    private static Map<String, Set<String>> playerHidden    = new HashMap<>();
    /**
     * Prefixes that ordinary players are not sent but that mods and ops still receive, marked (H).
     */
    private static Set<String>              globalHidden    = new HashSet<>();
    /**
     * UUID string to the prefixes that recipient is not sent when the sender is not a player.
     */
    private static Map<String, Set<String>> consoleHidden   = new HashMap<>();
    private static Set<String>              modList         = new HashSet<>();
    // Temel yetkililer için ayrı gizlilik listesi
    private static Set<String>              stealthMods     = new HashSet<>();
    private static Set<String>              stealthOps      = new HashSet<>();
    // Console modu: "player", "off", "mod"
    private static String                   consoleMode     = "player";
    /**
     * Null until load runs.
     */
    private static Path                     dataDir;

    /**
     * If the folder cannot be created, the IOException skips every read and all fields keep their
     * previous values.
     */
    public static void load(MinecraftServer server) {
        dataDir = server.m_129843_(LevelResource.f_78182_).resolve("commandlogger");
        try {
            Files.createDirectories(dataDir);
            playerHidden  = loadJson("player_hidden.json",  new TypeToken<Map<String,Set<String>>>(){}.getType(), new HashMap<>());
            globalHidden  = loadJson("global_hidden.json",  new TypeToken<Set<String>>(){}.getType(),             new HashSet<>());
            consoleHidden = loadJson("console_hidden.json", new TypeToken<Map<String,Set<String>>>(){}.getType(), new HashMap<>());
            modList       = loadJson("mod_list.json",       new TypeToken<Set<String>>(){}.getType(),             new HashSet<>());
            stealthMods   = loadJson("stealth_mods.json",   new TypeToken<Set<String>>(){}.getType(),             new HashSet<>());
            stealthOps    = loadJson("stealth_ops.json",    new TypeToken<Set<String>>(){}.getType(),             new HashSet<>());
            // The mode is stored as a one-entry object under "mode". A missing file or key falls
            // back to "player".
            Map<String,String> cfg = loadJson("console_mode.json", new TypeToken<Map<String,String>>(){}.getType(), new HashMap<>());
            consoleMode = cfg.getOrDefault("mode", "player");
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Returns def when the file is absent, when it parses to null (as an empty file does), or on
     * any read or parse error.
     */
    private static <T> T loadJson(String file, Type type, T def) {
        Path p = dataDir.resolve(file);
        if (!Files.exists(p)) return def;
        try (Reader r = Files.newBufferedReader(p)) {
            T val = GSON.fromJson(r, type);
            return val != null ? val : def;
        } catch (Exception e) {
            // Keeps a copy of the unreadable file, since the next save overwrites it.
            e.printStackTrace();
            try { Files.copy(p, dataDir.resolve(file + ".bak"), StandardCopyOption.REPLACE_EXISTING); }
            catch (IOException copyError) { copyError.printStackTrace(); }
            return def;
        }
    }

    /**
     * Failures are only printed, so memory keeps the change even when the file was not written.
     */
    private static void save(String file, Object obj) {
        try (Writer w = Files.newBufferedWriter(dataDir.resolve(file))) {
            GSON.toJson(obj, w);
        } catch (IOException e) { e.printStackTrace(); }
    }

    // ── Personal hidden ───────────────────────────────────────────────────────
    public static Set<String> getHidden(String uuid) {
        // An unknown UUID gets an empty set that is stored here and reaches disk with the next
        // player_hidden save. The returned set is the stored one.
        return playerHidden.computeIfAbsent(uuid, k -> new HashSet<>());
    }
    /**
     * Sets ignore duplicates, so adding a prefix that is already present just rewrites the same
     * file.
     */
    public static void addHidden(String uuid, String cmd) { getHidden(uuid).add(cmd); save("player_hidden.json", playerHidden); }
    public static void removeHidden(String uuid, String cmd) { getHidden(uuid).remove(cmd); save("player_hidden.json", playerHidden); }

    // ── Global hidden ─────────────────────────────────────────────────────────
    public static Set<String> getGlobalHidden() { return globalHidden; }
    public static void addGlobalHidden(String cmd) { globalHidden.add(cmd); save("global_hidden.json", globalHidden); }
    public static void removeGlobalHidden(String cmd) { globalHidden.remove(cmd); save("global_hidden.json", globalHidden); }

    // ── Console hidden ────────────────────────────────────────────────────────
    public static Set<String> getConsoleHidden(String uuid) {
        return consoleHidden.computeIfAbsent(uuid, k -> new HashSet<>());
    }
    public static void addConsoleHidden(String uuid, String cmd) { getConsoleHidden(uuid).add(cmd); save("console_hidden.json", consoleHidden); }
    public static void removeConsoleHidden(String uuid, String cmd) { getConsoleHidden(uuid).remove(cmd); save("console_hidden.json", consoleHidden); }

    // ── Mod list ──────────────────────────────────────────────────────────────
    public static Set<String> getModList() { return modList; }
    /**
     * This is an exact, case-sensitive match on the display name.
     */
    public static boolean isMod(String name) { return modList.contains(name); }
    public static void addMod(String name) { modList.add(name); save("mod_list.json", modList); }
    public static void removeMod(String name) { modList.remove(name); save("mod_list.json", modList); }

    // ── Mod stealth ───────────────────────────────────────────────────────────
    public static boolean isModStealth(String name) { return stealthMods.contains(name); }
    /**
     * Rewrites the file even when the flag did not change.
     */
    public static void setModStealth(String name, boolean on) {
        if (on) stealthMods.add(name); else stealthMods.remove(name);
        save("stealth_mods.json", stealthMods);
    }

    // ── Op stealth ────────────────────────────────────────────────────────────
    public static boolean isOpStealth(String name) { return stealthOps.contains(name); }
    public static void setOpStealth(String name, boolean on) {
        if (on) stealthOps.add(name); else stealthOps.remove(name);
        save("stealth_ops.json", stealthOps);
    }

    // ── Console mode ──────────────────────────────────────────────────────────
    // "player" = oyuncu komutlarıyla aynı görünür
    // "off"    = gizli (sadece OP'lar görür)
    // "mod"    = sadece moderatörler ve OP'lar görür
    public static String getConsoleMode() { return consoleMode; }
    /**
     * Any string is stored. The handler treats every value other than "off" and "mod" as "player".
     */
    public static void setConsoleMode(String mode) {
        consoleMode = mode;
        Map<String,String> m = new HashMap<>(); m.put("mode", mode);
        save("console_mode.json", m);
    }
}
