// Stand-in for the game's entity selector: @s, @p, or a player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(Component.literal("No player was found"));

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = switch (text) {
            case "@s" -> source.getPlayer();
            // The game picks the player nearest the source for @p; this stub takes the source's
            // own player, else the first listed player.
            case "@p" -> source.getPlayer() != null ? source.getPlayer()
                    : source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (found == null) throw NO_PLAYER.create();
        return found;
    }
}
