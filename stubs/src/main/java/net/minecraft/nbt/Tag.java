// Stand-in for the game's NBT tag: a typed value whose toString() is SNBT that TagParser reads back.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
