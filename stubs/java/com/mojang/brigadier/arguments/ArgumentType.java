// Stand-in for Brigadier's ArgumentType: parses one argument from the reader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    // A number word within [min, max]; kind names it in the errors ("Integer", "Float").
    static <N extends Comparable<N>> N parseNumber(StringReader reader, String kind, Function<String, N> parser, N min, N max)
            throws CommandSyntaxException {
        String word = reader.readWord();
        N value;
        try {
            value = parser.apply(word);
        } catch (NumberFormatException e) {
            String lower = kind.toLowerCase();
            throw new CommandSyntaxException(word.isEmpty() ? "Expected " + lower : "Invalid " + lower + " '" + word + "'");
        }
        if (value.compareTo(min) < 0) {
            throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value);
        }
        if (value.compareTo(max) > 0) {
            throw new CommandSyntaxException(kind + " must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
