// Stand-in for the command library's ParseResults: where parsing one input for one source ended.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class ParseResults<S> {

    private final CommandContext<S> context;
    private final StringReader reader;
    final ArgumentBuilder<S> node;

    ParseResults(CommandContext<S> context, StringReader reader, ArgumentBuilder<S> node) {
        this.context = context;
        this.reader = reader;
        this.node = node;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** The whole input; its cursor stands where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }
}
