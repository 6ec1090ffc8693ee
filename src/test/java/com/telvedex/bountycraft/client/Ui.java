package com.telvedex.bountycraft.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;

/** The test game's client: the open screen's buttons, clicks on them and the text of the last frame. */
final class Ui {
    private Ui() {}

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    static List<Button> buttons(String label) {
        return mc().screen.children().stream().filter(b -> b.getMessage().getString().equals(label)).toList();
    }

    static Button button(String label) {
        return buttons(label).get(0);
    }

    static void click(Button b) {
        mc().click(b.getX() + 3, b.getY() + 3);
    }

    /** Whether some text painted on the last frame contains this. */
    static boolean shows(String text) {
        return mc().frameText.stream().anyMatch(t -> t.contains(text));
    }
}
