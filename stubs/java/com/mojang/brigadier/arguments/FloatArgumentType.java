// Stand-in for Brigadier's FloatArgumentType: a number within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min;
    private final float max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readWord();
        float value;
        try {
            value = Float.parseFloat(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(word.isEmpty() ? "Expected float" : "Invalid float '" + word + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Float must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw new CommandSyntaxException("Float must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
