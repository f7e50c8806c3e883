// The host's part, as Forge and the dedicated server would do it: builds the mod, starts the
// stand-in server with the players named in the arguments (NAME, or NAME:op for an operator) and
// runs each line of standard input, "SENDER /command args" or "SENDER tab /partial command", where
// SENDER is an online player's name or "console". Prints what reaches chat or the console.
package example;

import com.dalmevia.CommandLoggerMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;

public class ExampleServer {

    public static void main(String[] args) throws IOException {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        new CommandLoggerMod();
        MinecraftServer server = start(Path.of("world"), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            if (!line.isBlank()) run(server, line).forEach(System.out::println);
    }

    /** Makes the server, lets the players join and posts the events of a server start. */
    public static MinecraftServer start(Path world, String... players) {
        MinecraftServer server = new MinecraftServer(world);
        for (String p : players)
            new ServerPlayer(server, p.replace(":op", ""), p.endsWith(":op") ? 4 : 0);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Runs one input line and returns the lines it sent, taking them from the server's output. */
    public static List<String> run(MinecraftServer server, String line) {
        String[] words = line.split(" ", 2);
        ServerPlayer player = server.m_6846_().m_11255_(words[0]);
        if (words.length < 2 || player == null && !words[0].equals("console"))
            return List.of("Expected: SENDER /command, with SENDER an online player or console");
        CommandSourceStack source = new CommandSourceStack(server, player);
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().getDispatcher();
        boolean tab = words[1].startsWith("tab ");
        String command = words[1].replaceFirst("^(tab )?/?", "");
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        if (tab) {
            List<String> offered = dispatcher.getCompletionSuggestions(parse).join().getList();
            server.output.add("[tab] " + String.join(" ", offered));
        } else {
            // The command runs even if a listener cancels this event; Forge then skips it.
            MinecraftForge.EVENT_BUS.post(new CommandEvent(parse));
            try {
                dispatcher.execute(parse);
            } catch (CommandSyntaxException e) {
                source.m_288197_(() -> Component.m_237113_(e.getMessage() + ": /" + command), false);
            }
        }
        List<String> sent = new ArrayList<>(server.output);
        server.output.clear();
        return sent;
    }
}
