// Stand-in for the game's registry context given to command registration.
package net.minecraft.commands;

public interface CommandBuildContext {
}
