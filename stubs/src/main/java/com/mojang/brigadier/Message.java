// Stand-in for Brigadier's message: a piece of text a command error or reply carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
