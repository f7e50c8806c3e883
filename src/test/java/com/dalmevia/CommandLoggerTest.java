/*
 * Drives the command-logging mod end to end through a scripted server. Each test starts a fresh
 * world with Op as operator and Mia and Pat as plain players, makes Mia a moderator from the
 * console, then feeds input lines and compares what reaches each chat and the console. Input goes
 * through ExampleServer.run, which posts the command event before running the command, so echoes
 * of game commands appear even though those commands are not registered. Settings live under the
 * world folder, so a test that restarts the server on the same folder sees what it saved.
 */
package com.dalmevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod as the example joins it: Op is an operator, Mia a moderator, Pat a regular player. */
class CommandLoggerTest {

    static {
        // Runs once when the class loads, before any call to start() posts the registration and
        // starting events.
        new CommandLoggerMod();
    }

    /**
     * JUnit gives each test a new empty folder, so saved settings never carry over from one test
     * to the next.
     */
    @TempDir
    Path world;
    MinecraftServer server;

    @BeforeEach
    void start() {
        // Op gets permission level 4 from the :op suffix, and Mia and Pat join at 0; chat lines in
        // every assertion come in this join order.
        server = ExampleServer.start(world, "Op:op", "Mia", "Pat");
        // Mia is made a moderator through the mod itself, so every test begins with one player per
        // role: operator, moderator and regular.
        run("console /cmdlog mod add Mia");
    }

    /** What one input line sends, with the time left out of each echo. */
    private List<String> run(String line) {
        // Removes the first [hh:mm:ss] stamp and its trailing space wherever it stands, so "[to
        // Op] [12:00:00] Pat: /tp" is compared as "[to Op] Pat: /tp".
        return ExampleServer.run(server, line).stream()
                .map(l -> l.replaceFirst("\\[\\d\\d:\\d\\d:\\d\\d\\] ", "")).toList();
    }

    /** The echoes alone, without the stand-in's answer that it knows no game command. */
    private List<String> echo(String line) {
        return run(line).stream().filter(l -> !l.contains("Unknown or incomplete")).toList();
    }

    @Test
    void loadRegistersCmdlog() {
        // Completing the empty root offers only the literal the mod registered, which shows its
        // tree was added when the server started.
        assertEquals(List.of("[tab] cmdlog"), run("console tab /"));
    }

    @Test
    void echoLabelsEachSenderAndSkipsSilentCommands() {
        // A regular player's echo carries no rank label, and the sender also receives their own
        // command.
        assertEquals(List.of("[to Op] Pat: /tp 1 2 3", "[to Mia] Pat: /tp 1 2 3", "[to Pat] Pat: /tp 1 2 3"),
                echo("Pat /tp 1 2 3"));
        assertTrue(echo("Mia /time set day").contains("[to Pat] [Mod] Mia: /time set day"));
        assertTrue(echo("Op /time set day").contains("[to Pat] [OP] Op: /time set day"));
        assertTrue(echo("console /say hi").contains("[to Pat] [Console] Console: /say hi"));
        // The mod's own command, /list, private messages and /me must never echo; the second
        // argument names the failing case in the assertion message.
        for (String silent : List.of("/cmdlog cmds list", "/list", "/w Op hi", "/msg Op hi", "/tell Op hi", "/me waves"))
            assertTrue(echo("Pat " + silent).stream().noneMatch(l -> l.contains("Pat: /")), silent);
        // Three lines, one per online player, show that an ordinary command still reaches
        // everyone.
        assertEquals(3, echo("Pat /weather clear").size());
    }

    @Test
    void helpShowsSectionsByPermission() {
        List<String> pat = run("Pat /cmdlog help"), mia = run("Mia /cmdlog help"), op = run("Op /cmdlog help");
        assertEquals("[to Pat] === CommandLogger Help ===", pat.get(0));
        // A regular player sees neither staff section, a moderator only the Mod one, and an
        // operator both.
        assertTrue(!pat.contains("[to Pat] -- Mod --") && !pat.contains("[to Pat] -- OP --"));
        assertTrue(mia.contains("[to Mia] -- Mod --") && !mia.contains("[to Mia] -- OP --"));
        assertTrue(op.contains("[to Op] -- Mod --") && op.contains("[to Op] -- OP --"));
    }

    @Test
    void cmdsHideIsPersonalAndMatchesPrefixes() {
        // A name typed without the slash is stored with one, as the reply shows.
        assertEquals(List.of("[to Pat] Hidden: /tp"), run("Pat /cmdlog cmds hide tp"));
        assertEquals(List.of("[to Pat] === Your Hidden Commands ===", "[to Pat]   /tp"), run("Pat /cmdlog cmds list"));
        // Hiding /tp also keeps /tpa from Pat, because hides match by prefix; the hide is Pat's
        // alone, so Op and Mia still get it.
        assertEquals(List.of("[to Op] [Mod] Mia: /tpa Op", "[to Mia] [Mod] Mia: /tpa Op"),
                echo("Mia /tpa Op"));
        assertEquals(List.of("[to Pat] Showing: /tp"), run("Pat /cmdlog cmds show /tp"));
        assertEquals(3, echo("Mia /tp 0 0 0").size());
    }

    @Test
    void groupHideCountsOnlyWholeGroups() {
        assertTrue(run("Pat /cmdlog group available").containsAll(List.of("[to Pat] Mob", "[to Pat]     /summon")));
        // The group name is matched without case, and the reply lists each command the Mob group
        // covers.
        assertEquals(List.of("[to Pat] Hidden group [MOB]: /summon, /kill"), run("Pat /cmdlog group hide MOB"));
        assertEquals(List.of("[to Pat] === Your Hidden Groups ===", "[to Pat]   Mob"), run("Pat /cmdlog group list"));
        // Op's /summon now reaches Op and Mia but not Pat.
        assertEquals(2, echo("Op /summon pig").size());
        // Showing one member breaks the group, so it drops out of the list even though /summon
        // stays hidden.
        run("Pat /cmdlog cmds show /kill");
        assertEquals(List.of("[to Pat] === Your Hidden Groups ===", "[to Pat]   (none)"), run("Pat /cmdlog group list"));
        assertEquals(List.of("[to Pat] Unknown group: nope. Use /cmdlog group available"), run("Pat /cmdlog group hide nope"));
        run("Pat /cmdlog group show mob");
        // Showing the group in lower case clears the /summon hide too, so all three see it again.
        assertEquals(3, echo("Op /summon pig").size());
    }

    @Test
    void globalHideReachesOnlyStaffWithH() {
        assertEquals(List.of("[to Mia] Globally hidden: /give"), run("Mia /cmdlog global hide give"));
        // A globally hidden command reaches only staff, marked (H); Pat, the sender, does not even
        // see his own command.
        assertEquals(List.of("[to Op] Pat: /give Pat dirt (H)", "[to Mia] Pat: /give Pat dirt (H)"), echo("Pat /give Pat dirt"));
        assertEquals(List.of("[to Op] === Globally Hidden Commands ===", "[to Op]   /give"), run("Op /cmdlog global list"));
        run("Mia /cmdlog global show /give");
        assertEquals(3, echo("Pat /give Pat dirt").size());
    }

    @Test
    void globalGroupHideWorksFromConsole() {
        // The console may set global hides; the reply echoes the group name as typed, while the
        // list below shows its display name.
        assertEquals(List.of("[console] Globally hidden group [time]: /time, /weather"),
                run("console /cmdlog global group hide time"));
        assertEquals(List.of("[console] === Globally Hidden Groups ===", "[console]   Time"),
                run("console /cmdlog global group list"));
        // Hiding the Time group hides /weather, one of its members, just as a single global hide
        // would.
        assertEquals(List.of("[to Op] Pat: /weather rain (H)", "[to Mia] Pat: /weather rain (H)"), echo("Pat /weather rain"));
        assertEquals(List.of("[console] Global-shown group [time]: /time, /weather"),
                run("console /cmdlog global group show time"));
        assertEquals(3, echo("Pat /weather rain").size());
    }

    @Test
    void stealthModesHideFromPlayersOrFromMods() {
        // Plain stealth hides a moderator's commands from regular players only.
        assertEquals(List.of("[to Mia] Stealth ON. Players won't see your commands."), run("Mia /cmdlog stealth on"));
        assertEquals(List.of("[to Op] [Mod] Mia: /kill @e (H)", "[to Mia] [Mod] Mia: /kill @e (H)"), echo("Mia /kill @e"));
        run("Op /cmdlog stealth on");
        run("Op /cmdlog stealth-op on");
        // With both stealth modes on, an operator's command reaches no one but himself.
        assertEquals(List.of("[to Op] [OP] Op: /kill @e (H)"), echo("Op /kill @e"));
        run("Op /cmdlog stealth-op off");
        // Turning stealth-op off leaves plain stealth on, so Mia sees Op again and Pat still does
        // not.
        assertEquals(2, echo("Op /kill @e").size());
        assertEquals(List.of("[to Mia] Stealth OFF. Players won't see your commands."), run("Mia /cmdlog stealth off"));
        assertEquals(3, echo("Mia /kill @e").size());
    }

    @Test
    void consoleModesAndConsoleHides() {
        assertEquals(List.of("[to Pat] Console hidden: /say"), run("Pat /cmdlog console hide say"));
        run("Mia /cmdlog global hide /say");
        run("Op /cmdlog cmds hide /say");
        // Console commands ignore global and personal command hides: Mia hid /say globally and Op
        // for himself, yet both still get it, and only Pat's console hide applies.
        assertEquals(List.of("[to Op] [Console] Console: /say hi", "[to Mia] [Console] Console: /say hi"), echo("console /say hi"));
        assertEquals(List.of("[console] Console mode: [mod]. Only Mod/OP sees console commands."), run("console /cmdlog console mod"));
        // In mod mode regular players receive no console commands.
        assertEquals(2, echo("console /time set day").size());
        run("Mia /cmdlog console hide /time");
        // A console hide still applies in mod mode, so Mia's hide of /time leaves only Op.
        assertEquals(List.of("[to Op] [Console] Console: /time set day"), echo("console /time set day"));
        run("Op /cmdlog console off");
        run("Op /cmdlog console hide /time");
        // In off mode Op still gets /time after hiding it from console echoes, while Mia's console
        // hide still holds.
        assertEquals(List.of("[to Op] [Console] Console: /time set day"), echo("console /time set day"));
        run("Op /cmdlog console player");
        run("Pat /cmdlog console show /say");
        assertEquals(3, echo("console /say hi").size());
    }

    @Test
    void modAddGrantsModAtOnceAndResendsTree() {
        assertEquals(List.of("[to Op] Added Mod: Pat"), run("Op /cmdlog mod add Pat"));
        // Granting the role records a resend of Pat's command tree, so staff branches reach him
        // without rejoining.
        assertTrue(server.m_129892_().resent.contains(server.m_6846_().m_11255_("Pat")));
        assertEquals("[to Pat] === Globally Hidden Commands ===", run("Pat /cmdlog global list").get(0));
        assertTrue(run("Op /cmdlog mod list").containsAll(List.of("[to Op]   Pat", "[to Op]   Mia")));
        assertEquals(List.of("[to Op] Removed Mod: Pat"), run("Op /cmdlog mod remove Pat"));
        // After removal the staff branch fails its requires check again, so the input is no
        // command for Pat.
        assertTrue(run("Pat /cmdlog global list").get(0).contains("Unknown or incomplete"));
    }

    @Test
    void globalHiddenListSortsCommandsThenWholeGroups() {
        run("console /cmdlog global hide kick");
        run("console /cmdlog global group hide time");
        // Hidden commands come sorted, with each member of a wholly hidden group among them, then
        // a blank line and the group names; a regular player may read this list.
        assertEquals(List.of("[to Pat] ===== Global Hidden List =====", "[to Pat] Hidden Commands:",
                "[to Pat]   - /kick", "[to Pat]   - /time", "[to Pat]   - /weather", "[to Pat] ",
                "[to Pat] Hidden Groups:", "[to Pat]   - Time"), run("Pat /cmdlog globalhiddenlist"));
    }

    @Test
    void completionOffersGroupsAndOnlinePlayers() {
        assertEquals(List.of("[tab] teleport time"), run("Pat tab /cmdlog group hide t"));
        // Player names are completed without case from those online, so m gives Mia.
        assertEquals(List.of("[tab] Mia"), run("Op tab /cmdlog mod add m"));
    }

    @Test
    void requiresGatesEachRole() {
        // Each staff branch is hidden from Pat by its requires check, so the dispatcher finds no
        // command.
        for (String cmd : List.of("global list", "stealth on", "stealth-op on", "console mod", "mod list"))
            assertTrue(run("Pat /cmdlog " + cmd).get(0).contains("Unknown or incomplete"), cmd);
        for (String cmd : List.of("stealth-op on", "console mod", "mod list"))
            assertTrue(run("Mia /cmdlog " + cmd).get(0).contains("Unknown or incomplete"), cmd);
        // Completion shows the same gating: Pat is offered only the five branches open to him, in
        // registration order.
        assertEquals(List.of("[tab] help cmds group console globalhiddenlist"), run("Pat tab /cmdlog "));
        assertTrue(run("Mia /cmdlog stealth on").get(0).contains("Stealth ON"));
    }

    @Test
    void settingsSurviveRestartAndBrokenFileFallsBackToEmpty() throws IOException {
        run("Pat /cmdlog cmds hide /tp");
        run("Mia /cmdlog console hide /time");
        run("Mia /cmdlog global hide /give");
        run("Mia /cmdlog stealth on");
        run("Op /cmdlog stealth-op on");
        run("Op /cmdlog console mod");
        // Changing the console mode on a server in another folder must leave the first world's
        // settings as they were.
        server = ExampleServer.start(world.resolve("other"));
        run("console /cmdlog console player");
        server = ExampleServer.start(world, "Op:op", "Mia", "Pat");
        assertEquals("[to Pat]   /tp", run("Pat /cmdlog cmds list").get(1));
        assertEquals("[to Op]   /give", run("Op /cmdlog global list").get(1));
        // Op's stealth and stealth-op were both kept, so only he sees his own command.
        assertEquals(List.of("[to Op] [OP] Op: /kill (H)"), echo("Op /kill"));
        assertEquals(2, echo("Mia /kill").size());
        // The saved mod console mode and Mia's console hide of /time together leave only Op.
        assertEquals(List.of("[to Op] [Console] Console: /time"), echo("console /time"));
        // Malformed JSON and a literal null must each load as empty settings, not stop the server.
        Files.writeString(world.resolve("commandlogger/global_hidden.json"), "{broken");
        Files.writeString(world.resolve("commandlogger/player_hidden.json"), "null");
        server = ExampleServer.start(world, "Op:op", "Mia", "Pat");
        assertEquals(List.of("[to Op]   (none)"), run("Op /cmdlog global list").subList(1, 2));
        assertEquals(List.of("[to Pat]   (none)"), run("Pat /cmdlog cmds list").subList(1, 2));
        // The mod console mode set earlier still holds after the two files were broken, so Pat
        // does not get /say.
        assertEquals(List.of("[to Op] [Console] Console: /say", "[to Mia] [Console] Console: /say"), echo("console /say"));
    }

    @Test
    void consoleIsRefusedPlayerOnlyCommands() {
        // Personal commands need a player sender, and the console gets a refusal instead of a
        // parse error.
        for (String cmd : List.of("cmds list", "cmds hide tp", "group list", "console hide tp"))
            assertEquals(List.of("[console] Only players can use this."), run("console /cmdlog " + cmd), cmd);
        assertEquals(List.of("[console] Only players can use personal group hide."), run("console /cmdlog group hide mob"));
        // An unknown group is reported before the sender is checked.
        assertEquals(List.of("[console] Unknown group: x. Use /cmdlog group available"), run("console /cmdlog group hide x"));
        assertEquals(List.of("[console] Only players can toggle stealth."), run("console /cmdlog stealth on"));
    }
}
