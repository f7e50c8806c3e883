// Stand-in for the game's SharedSuggestionProvider: suggests the candidates that fit the partial word.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    /** Suggests each candidate that starts with the partial word, case ignored. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String partial = builder.getRemaining().toLowerCase();
        for (String c : candidates)
            if (c.toLowerCase().startsWith(partial)) builder.suggest(c);
        return builder.buildFuture();
    }

    /** The same, for a stream of candidates. */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        return m_82970_(candidates::iterator, builder);
    }
}
