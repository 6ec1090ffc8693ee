// Stand-in for Brigadier's command dispatcher: holds the command tree and parses and runs input against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType INCORRECT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    /**
     * Brigadier's own message for this case is "Expected whitespace to end one argument, but found
     * trailing data"; this stub words it differently.
     */
    private static final SimpleCommandExceptionType NO_SEPARATOR = new SimpleCommandExceptionType(() -> "Expected a space after the argument");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Failure failure = new Failure();
        CommandContext<S> context = parse(root, reader, source, new LinkedHashMap<>(), failure);
        if (context == null) {
            if (failure.error != null) throw failure.error;
            reader.setCursor(Math.max(0, failure.cursor));
            throw (failure.incorrect ? INCORRECT : UNKNOWN).createWithContext(reader);
        }
        // Runs the parsed command directly. Brigadier's own execute also follows redirects and
        // forks and reports results to a consumer, which this stub does not do.
        return context.getCommand().run(context);
    }

    // Called with the reader just after node's own text; tries its visible children (literals first), backtracking.
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new CommandContext<>(source, args, node.getCommand());
            failure.note(reader.getCursor(), null, false);
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                failure.note(reader.getCursor(), NO_SEPARATOR.createWithContext(reader), false);
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = new LinkedHashMap<>(args);
            try {
                if (!child.parse(reader, next)) continue;
            } catch (CommandSyntaxException e) {
                failure.note(start, e, false);
                continue;
            }
            CommandContext<S> context = parse(child, reader, source, next, failure);
            if (context != null) return context;
        }
        failure.note(start, null, node != root);
        return null;
    }

    // The failure that got furthest into the input; at the same spot a parse error beats a plain mismatch.
    private static final class Failure {
        int cursor = -1;
        CommandSyntaxException error;
        boolean incorrect;

        void note(int at, CommandSyntaxException e, boolean wrongArgument) {
            if (at > cursor || at == cursor && error == null && e != null) {
                cursor = at;
                error = e;
                incorrect = wrongArgument;
            }
        }
    }
}
