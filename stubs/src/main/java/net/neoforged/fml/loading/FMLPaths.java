// Stand-in for NeoForge's game paths: the config folder inside the game folder the loader started in.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** Set by the loader when it boots. */
    public static Path gameDir;

    public Path get() { return gameDir.resolve("config"); }
}
