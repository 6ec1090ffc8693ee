// Stand-in host: the launcher. Boots the game with the mod for a chosen loader on a world folder, with the
// player Dev online as an operator, at 20 ticks a second. Each stdin line beginning with '/' runs as Dev's chat
// command ("/wait <ticks>" lets the game run on first); every message Dev or the console gets is printed. It
// stops at the end of input or after --ticks ticks, saving the world. With --side client (the default) Dev joins
// through a client: "/key <key>" presses a key (e.g. "/key j", "/key escape"), "/click <x> <y>" clicks the screen
// (GUI coordinates), "/scroll <x> <y> <amount>" turns the mouse wheel there (negative: down), "/drag <x1> <y1> <x2>
// <y2>" drags with the left button, "/screenshot" saves the frame. With -Dbountycraft.selftest=true the mod's
// self-test runs and the launcher stops after its RESULT line (not at the end of input).
//
//   java -javaagent:<agent jar> -cp <class path> standin.Launcher --loader fabric|neoforge --world run/world
//        [--ticks N] [--side client|server]
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Screenshot;
import net.minecraft.server.level.ServerPlayer;

public final class Launcher {
    private static final String EOF = "\u0000eof";
    private static volatile boolean selfTestDone;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>(Map.of("--loader", "fabric", "--world", "run/world", "--ticks", "0", "--side", "client"));
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        Path world = Path.of(opt.get("--world")).toAbsolutePath();
        long maxTicks = Long.parseLong(opt.get("--ticks"));
        ServerPlayer.messageListener = s -> System.out.println(ChatFormatting.stripFormatting(s));
        boolean selfTest = Boolean.getBoolean("bountycraft.selftest");
        // The log goes to stderr; the self-test's last line there ends the run.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public void println(String s) {
                super.println(s);
                if (s != null && s.contains("[selftest] RESULT")) selfTestDone = true;
            }
        });

        GameSession session = new GameSession(opt.get("--loader"), world.getParent(), world.getFileName().toString(), opt.get("--side").equals("client"));
        session.join("Dev", true, opt.get("--side").equals("client"));
        System.out.println("[standin] world " + world + " loaded; Dev joined (" + opt.get("--loader") + ", " + opt.get("--side") + ")");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
                // Input ends either way.
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        long tick = 0, waitUntil = 0, next = System.nanoTime();
        boolean running = true;
        while (running && !selfTestDone && (maxTicks <= 0 || tick < maxTicks)) {
            while (tick >= waitUntil && !lines.isEmpty()) {
                String line = lines.poll();
                if (line.equals(EOF)) {
                    running = selfTest;
                    break;
                }
                line = line.trim();
                String[] w = line.split("\\s+");
                if (line.startsWith("/wait")) {
                    waitUntil = tick + Long.parseLong(line.substring(5).trim());
                } else if (w[0].equals("/key") && session.client != null) {
                    session.client.keyPress(w[1].equalsIgnoreCase("escape") ? InputConstants.KEY_ESCAPE : Character.toUpperCase(w[1].charAt(0)));
                } else if (w[0].equals("/click") && session.client != null) {
                    session.client.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                } else if (w[0].equals("/scroll") && session.client != null) {
                    session.client.scroll(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
                } else if (w[0].equals("/drag") && session.client != null) {
                    session.client.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                } else if (w[0].equals("/screenshot") && session.client != null) {
                    Screenshot.grab(session.client, true);
                } else if (line.startsWith("/")) {
                    System.out.println("> " + line);
                    session.command(session.player("Dev"), line);
                }
            }
            session.tick(1);
            tick++;
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
        session.stop();
        System.out.println("[standin] stopped after " + tick + " ticks; world saved");
        System.exit(0);
    }
}
