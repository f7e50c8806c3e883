// Stand-in for the game's Entity: what a command source may stand for.
package net.minecraft.world.entity;

public class Entity {
}
