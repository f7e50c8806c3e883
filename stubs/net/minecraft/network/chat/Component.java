// Stand-in for the game's Component: a chat text.
package net.minecraft.network.chat;

public interface Component {

    /** An empty text to append parts to. */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** A text holding the given string as it is. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this part and all parts appended to it. */
    String getString();
}
