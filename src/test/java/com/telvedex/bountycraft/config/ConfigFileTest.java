/*
 * Checks the config file bountycraft-common.toml. A start on the loader under test writes one "key
 * = value" line, with comments, for each config value. A file in the legacy layout with quoted
 * section names is read and rewritten in the current layout. On reload, an out-of-range value is
 * reset to its default and reported, while a valid edit is applied.
 */
package com.telvedex.bountycraft.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.platform.Platform;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod starts on the loader under test and keeps bountycraft-common.toml in its current layout. */
class ConfigFileTest {
    @TempDir
    Path dir;

    private String file() throws Exception {
        return Files.readString(dir.resolve("config/bountycraft-common.toml"));
    }

    @Test
    void startInitialisesOnTheLoaderAndWritesEveryKeyWithItsComment() throws Exception {
        TestGame game = TestGame.start(dir);
        // The loader name must match the loader the tests were started with.
        assertEquals(TestGame.LOADER.equals("fabric") ? "Fabric" : "NeoForge", Platform.get().loaderName());
        assertTrue(game.run("/bountycraft status").startsWith("Modded mobs: true"));

        String toml = file();
        int values = 0;
        // Every public config field whose type is nested in Cfg, other than Spec and Builder, is
        // one value and must have exactly one "key = value" line in the file.
        for (Field f : BountyCraftConfig.class.getFields()) {
            if (f.getType().getEnclosingClass() == Cfg.class && f.getType() != Cfg.Spec.class && f.getType() != Cfg.Builder.class) values++;
        }
        assertEquals(values, toml.lines().filter(l -> l.matches("\\s*\\w+ = .*")).count());
        assertTrue(toml.contains("# Maximum number of bounties a player can accept at once"));
        assertTrue(toml.contains("maxPlayerBounties = 4"));
    }

    @Test
    void legacyLayoutIsMigratedAndWrittenBack() throws Exception {
        // The quoted section names belong to the legacy layout, which must still be read.
        TestGame.writeConfig(dir, """
                ["Quest Settings"]
                dailyFreeRefreshes = 3
                ["Reward Settings".killQuestCounts.easy]
                min = 7
                """);
        TestGame.start(dir);
        assertEquals(3, BountyCraftConfig.DAILY_FREE_REFRESHES.get());
        assertEquals(7, BountyCraftConfig.KILL_COUNT_EASY_MIN.get());
        // After loading, the file is rewritten in the current layout, so the old section name is
        // gone and the value it held is kept.
        assertFalse(file().contains("Quest Settings"));
        assertTrue(file().contains("dailyFreeRefreshes = 3"));
    }

    @Test
    void invalidValueIsResetAndReloadAppliesEdits() throws Exception {
        TestGame game = TestGame.start(dir);
        // 99 is outside the allowed range, so reload resets it to the default of 4 and names the
        // key it reset.
        Files.writeString(dir.resolve("config/bountycraft-common.toml"), "[general]\nmaxPlayerBounties = 99\n");
        assertTrue(game.run("/bountycraft reload").contains("reset 1 invalid value(s): general.maxPlayerBounties"));
        assertEquals(4, BountyCraftConfig.MAX_PLAYER_BOUNTIES.get());

        // Editing the rewritten file to a valid 12 takes effect on the next reload.
        Files.writeString(dir.resolve("config/bountycraft-common.toml"), file().replace("maxPlayerBounties = 4", "maxPlayerBounties = 12"));
        game.run("/bountycraft reload");
        assertEquals(12, BountyCraftConfig.MAX_PLAYER_BOUNTIES.get());
    }
}
