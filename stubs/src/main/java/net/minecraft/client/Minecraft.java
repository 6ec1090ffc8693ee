// Stand-in for the game's client: the local player and the level it sees, options, font, window, the open screen,
// and the client tick - the connection's work, the entity copies in step, key presses, the loader's tick event and
// the frame painted (the world as plain sky and ground, the HUD elements, then the screen).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import standin.ClientHooks;
import standin.Connection;

public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window(854, 480, 2);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;
    private final List<Integer> keys = new ArrayList<>();
    /** The mouse, in GUI coordinates; off the screen until the host moves it. */
    public int mouseX = -1, mouseY = -1;
    /** The last frame painted, at the GUI-scaled size, and the text on it. */
    public BufferedImage frame;
    public List<String> frameText = List.of();
    /** The boss bars the server shows this player, drawn at the top of the screen. */
    public final Map<UUID, BossBar> bossBars = new LinkedHashMap<>();

    public record BossBar(String name, float progress) {}

    public Minecraft(Path gameDirectory) {
        System.setProperty("java.awt.headless", "true");
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public ClientPacketListener getConnection() { return connection; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Enters the world through the player's loopback link to the integrated server. */
    public void join(Connection link) {
        connection = new ClientPacketListener(link);
        level = new ClientLevel(link.player.level());
        player = new LocalPlayer(level, link.player.getScoreboardName(), link.player.getUUID());
        ClientLevel.step(player, link.player);
        level.addFreshEntity(player);
    }

    /** Leaves the world: the loader hears of it, then the screen, the player and the level go. */
    public void disconnect() {
        ClientHooks.current().clientDisconnect(this);
        setScreen(null);
        player = null;
        level = null;
        bossBars.clear();
        connection = null;
    }

    /** A key goes down; at the next tick it reaches the open screen, or else the key mappings. */
    public void keyPress(int key) { keys.add(key); }

    /** A left click (press and release) at a point of the screen, in GUI coordinates. */
    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        if (screen != null) screen.mouseClicked(event, false);
        if (screen != null) screen.mouseReleased(event);
    }

    /** The mouse wheel turns by amount notches (up is positive) at a point of the screen. */
    public void scroll(int x, int y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    /** A left-button drag: pressed at the first point, moved to the second and released there. */
    public void drag(int x1, int y1, int x2, int y2) {
        mouseX = x2;
        mouseY = y2;
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        if (screen != null) screen.mouseDragged(new MouseButtonEvent(x2, y2, 0), x2 - x1, y2 - y1);
        if (screen != null) screen.mouseReleased(new MouseButtonEvent(x2, y2, 0));
    }

    public void tick() {
        ServerPlayer original = connection.link.player;
        if (level.source != original.level()) {
            level = new ClientLevel(original.level());
            level.addFreshEntity(player);
        }
        ClientLevel.step(player, original);
        connection.link.tickClient();
        level.tick();
        for (int key : keys) {
            KeyEvent event = new KeyEvent(key, 0, 0);
            if (screen != null) screen.keyPressed(event);
            else for (KeyMapping m : options.keyMappings) if (m.matches(event)) m.click();
        }
        keys.clear();
        ClientHooks.current().clientTickEnd(this);
        paint();
    }

    BufferedImage paint() {
        int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
        boolean nether = level != null && level.dimension() == Level.NETHER;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        List<String> text = new ArrayList<>();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(image, text);
        g.fill(0, 0, w, h * 3 / 5, nether ? 0xFF3A0E0E : 0xFF7BA4FF);
        g.fill(0, h * 3 / 5, w, h, nether ? 0xFF6E2B2B : 0xFF5D9B3A);
        int y = 3;
        for (BossBar bar : bossBars.values()) {
            g.text(font, bar.name(), (w - font.width(bar.name())) / 2, y, 0xFFFFFFFF);
            g.fill(w / 2 - 91, y + 10, w / 2 + 91, y + 15, 0xFF3B1A4A);
            g.fill(w / 2 - 91, y + 10, w / 2 - 91 + (int) (182 * bar.progress()), y + 15, 0xFFB040E0);
            y += 19;
        }
        ClientHooks.current().hud(g);
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0);
        g.finish();
        frameText = text;
        return frame = image;
    }
}
