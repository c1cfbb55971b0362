// Stand-in for Brigadier's CommandDispatcher: keeps the command tree, parses a typed line through it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    // Walks one word or argument per level: a matching literal wins, else each argument child is tried in order.
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.command == null) {
                // This and every other error here carries only its message, without the position
                // and input excerpt that Brigadier's CommandSyntaxException adds.
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return node;
        }
        if (node != root) {
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readWord();
        CommandNode<S> literal = node.children.get(word);
        List<CommandNode<S>> candidates = literal != null && literal.type == null
                ? List.of(literal)
                : node.children.values().stream().filter(child -> child.type != null).toList();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            if (!child.requirement.test(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (child.type == null) {
                    reader.readWord();
                } else {
                    childArguments.put(child.name, child.type.parse(reader));
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                }
                CommandNode<S> end = parse(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return end;
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command");
    }
}
