// Stand-in for Forge's CommandEvent: posted for each command a player or the console runs, before it runs.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;

/**
 * Not cancelable here, unlike Forge's CommandEvent.
 */
public class CommandEvent {

    private final ParseResults<CommandSourceStack> parseResults;

    public CommandEvent(ParseResults<CommandSourceStack> parseResults) {
        this.parseResults = parseResults;
    }

    public ParseResults<CommandSourceStack> getParseResults() {
        return parseResults;
    }
}
