package com.telvedex.bountycraft.data;

/**
 * Implemented by entities; MobData.peek and MobData.of go through these two methods.
 */
public interface MobDataHolder {

    /** The mob data if this entity has any, otherwise null. Never allocates. */
    MobData bountycraft$peekMobData();

    /** The existing mob data, or a new empty one attached to the entity. */
    MobData bountycraft$mobData();
}
