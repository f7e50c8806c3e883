// Stand-in for the command library's StringArgumentType: one word, or all the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {

    public final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    /**
     * Missing names give null; Brigadier throws.
     */
    public static String getString(CommandContext<?> context, String name) {
        return context.arguments.get(name);
    }
}
