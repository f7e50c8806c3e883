// Stand-in for the command library's CommandDispatcher: parses input against the registered tree,
// runs it and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree word by word, passing over children whose requires fails for the source. */
    public ParseResults<S> parse(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            if (node != root && input.charAt(start) == ' ') reader.setCursor(start + 1);
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : children(node, source)) {
                int at = reader.getCursor();
                String word = reader.read(child.type != null && child.type.greedy);
                // Takes the first child that matches and stops looking, whereas Brigadier tries
                // every child that accepts the input and keeps the best result.
                if (child.type == null ? word.equals(child.name) : !word.isEmpty()) {
                    if (child.type != null) context.arguments.put(child.name, word);
                    next = child;
                    break;
                }
                reader.setCursor(at);
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            node = next;
        }
        return new ParseResults<>(context, reader, node);
    }

    /** Runs the command of the node where the input ended. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead() || parse.node.command == null)
            throw new CommandSyntaxException("Unknown or incomplete command");
        return parse.node.command.run(parse.getContext());
    }

    /** Completes the last word: the literals there that start with it, and the arguments' suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int cut = input.lastIndexOf(' ');
        S source = parse.getContext().getSource();
        ParseResults<S> head = parse(cut < 0 ? "" : input.substring(0, cut), source);
        List<String> all = new ArrayList<>();
        if (head.getReader().canRead()) return CompletableFuture.completedFuture(new Suggestions(all));
        String partial = input.substring(cut + 1);
        for (ArgumentBuilder<S> child : children(head.node, source)) {
            if (child.type == null && child.name.startsWith(partial)) all.add(child.name);
            if (child.suggestions != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(partial);
                    all.addAll(child.suggestions.getSuggestions(head.getContext(), builder).join().getList());
                } catch (CommandSyntaxException e) {
                    // a provider that fails offers nothing
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    private List<ArgumentBuilder<S>> children(ArgumentBuilder<S> node, S source) {
        List<ArgumentBuilder<S>> found = new ArrayList<>();
        for (ArgumentBuilder<S> child : node.children)
            if (child.requirement.test(source)) found.add(child);
        return found;
    }
}
