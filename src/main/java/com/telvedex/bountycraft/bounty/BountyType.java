package com.telvedex.bountycraft.bounty;

/**
 * Types of bounties available on the board.
 */
public enum BountyType {
    /**
     * Names are saved; unknown names load back as KILL_MOBS.
     */
    KILL_MOBS,      // Kill X amount of a certain mob
    BOSS_HUNT,      // Hunt down a boss located at a specific position
    CLEAR_STRUCTURE,   // Clear a named structure
    EXPLORE_STRUCTURE  // Explore a named structure
}
