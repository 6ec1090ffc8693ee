/*
 * Defines the mod's key category and a single key mapping on J, which ClientEvents polls every
 * client tick to open or close the bounty tracker screen.
 */
package com.telvedex.bountycraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.telvedex.bountycraft.compat.Ids;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

/** Key bindings of the mod. */
public final class KeyBindings {
    private KeyBindings() {}

    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Ids.mod("bounties"));

    public static final KeyMapping OPEN_BOUNTY_GUI =
            new KeyMapping("key.bountycraft.open_bounty_gui",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_J,
                    CATEGORY);
}
