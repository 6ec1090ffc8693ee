// Stand-in for Brigadier's syntax error: a message plus, when known, the input and cursor it refers to.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are never filled in here, while Brigadier records them by default.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int at = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, at - 10), at);
        // Brigadier words this as "at position N: ...text<--[HERE]" instead.
        return message.getString() + " (at " + cursor + ": " + (at > 10 ? "..." : "") + before + "<--HERE)";
    }
}
