// Stand-in for the game's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, DARK_RED, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, WHITE, YELLOW
}
