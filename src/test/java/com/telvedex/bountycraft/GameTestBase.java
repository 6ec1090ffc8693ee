package com.telvedex.bountycraft;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test whose game starts on a fresh folder before each test method, under the loader being tested. */
public abstract class GameTestBase {
    @TempDir
    protected Path dir;

    protected TestGame game;

    @BeforeEach
    void startGame() {
        game = TestGame.start(dir);
    }
}
