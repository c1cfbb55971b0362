// Stand-in for Minecraft's CommandManager (class_2170), for the stand-in host: the dispatcher the mods register into, and running a typed command.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        // Only the mods' callbacks run here, always with the dedicated environment; Minecraft
        // registers its built-in commands before calling the mods.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_5364.field_25420);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }  // literal
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {  // argument
        return RequiredArgumentBuilder.argument(name, type);
    }

    public void method_44252(class_2168 source, String command) {  // executeWithPrefix
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
        }
    }

    public enum class_5364 {  // RegistrationEnvironment
        field_25419, field_25420, field_25421;  // ALL, DEDICATED, INTEGRATED
    }
}
