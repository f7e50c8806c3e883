// Stand-in for Forge's @Mod: marks the class the loader builds, keyed by mod id.
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();
}
