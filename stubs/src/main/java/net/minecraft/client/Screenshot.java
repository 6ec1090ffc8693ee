// Stand-in for the game's screenshot: the frame as it stands now, at window size, written as a PNG into
// <game folder>/screenshots/.
package net.minecraft.client;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import javax.imageio.ImageIO;

public final class Screenshot {
    private Screenshot() {}

    public static Path grab(Minecraft mc, boolean announce) {
        BufferedImage frame = mc.paint();
        int scale = mc.getWindow().getGuiScale();
        BufferedImage out = new BufferedImage(frame.getWidth() * scale, frame.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(frame, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        Path dir = mc.gameDirectory.resolve("screenshots");
        String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss"));
        Path file = dir.resolve(name + ".png");
        for (int i = 1; Files.exists(file); i++) file = dir.resolve(name + "_" + i + ".png");
        try {
            Files.createDirectories(dir);
            ImageIO.write(out, "png", file.toFile());
        } catch (IOException e) {
            // A failed write throws here; the game instead logs it and reports the failure through
            // its message callback.
            throw new UncheckedIOException(e);
        }
        if (announce) System.out.println("Saved screenshot as " + file.getFileName());
        return file;
    }
}
