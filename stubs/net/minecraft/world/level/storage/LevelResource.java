// Stand-in for the game's LevelResource: a place inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {

    /** The world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    public final String path;

    private LevelResource(String path) {
        this.path = path;
    }
}
