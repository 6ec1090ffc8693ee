// Stand-in for the game's local player: the client's copy of its server player, kept in step each tick.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name, UUID id) {
        super(level, name, id);
    }
}
