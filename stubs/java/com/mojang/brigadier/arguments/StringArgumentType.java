// Stand-in for Brigadier's StringArgumentType: one word, a word or "quoted text", or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            return reader.readRemaining();
        }
        if (kind == Kind.WORD || !reader.canRead() || reader.peek() != '"') {
            String word = reader.readWord();
            if (word.isEmpty()) {
                throw new CommandSyntaxException("Expected string");
            }
            return word;
        }
        reader.skip();
        StringBuilder text = new StringBuilder();
        while (reader.canRead() && reader.peek() != '"') {
            text.append(reader.peek());
            reader.skip();
        }
        if (!reader.canRead()) {
            throw new CommandSyntaxException("Unclosed quoted string");
        }
        reader.skip();
        return text.toString();
    }
}
