// Stand-in for Brigadier's exception type marker: tells which kind of command error was raised.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
