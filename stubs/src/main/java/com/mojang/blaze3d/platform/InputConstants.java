// Stand-in for the game's input constants: key types and the key codes the mod names.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;

    private InputConstants() {}

    public enum Type { KEYSYM }
}
