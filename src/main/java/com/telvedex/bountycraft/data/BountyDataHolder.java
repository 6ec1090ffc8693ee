package com.telvedex.bountycraft.data;

import com.telvedex.bountycraft.player.PlayerBountyData;

/**
 * Gives access to a player's bounty data.
 */
public interface BountyDataHolder {

    /**
     * Returns the bounty data for this player object.
     */
    PlayerBountyData bountycraft$getData();
}
