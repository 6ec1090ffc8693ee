/*
 * Runs the mod's self-test in a separate JVM. The child gets the current java binary, the
 * self-test property, the current process's -javaagent arguments, its class path and the
 * standin.Launcher main class, set to play a temporary world for 2400 ticks. The test then
 * requires a RESULT line with zero failures in the combined output and exactly four files in the
 * world folder's screenshots directory.
 */
package com.telvedex.bountycraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher, with the self-test property, runs the mod's self-test to a clean RESULT line. */
class SelfTestRunTest {
    @TempDir
    Path dir;

    @Test
    void selfTestPassesEveryStepAndTakesItsScreenshots() throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dbountycraft.selftest=true"));
        // The same agent that applies the mixins here.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent")).forEach(cmd::add);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.Launcher",
                "--world", dir.resolve("world").toString(), "--ticks", "2400"));
        // Merging stderr into stdout gives a single stream, so the RESULT line is found wherever
        // the child writes it.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The child gets no input, so its stdin is closed straight away.
        p.getOutputStream().close();
        // Reading all output until the child closes it keeps the pipe from filling and blocking
        // the child, so the wait below runs only after the output has ended.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The (?s) flag lets "." cross newlines, so the RESULT line may sit anywhere in the
        // output.
        assertTrue(out.matches("(?s).*\\[selftest] RESULT pass=\\d+ fail=0.*"), out);
        try (var shots = Files.list(dir.resolve("screenshots"))) {
            assertEquals(4, shots.count());
        }
    }
}
