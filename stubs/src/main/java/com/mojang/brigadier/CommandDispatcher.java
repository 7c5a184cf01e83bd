// Stand-in for Brigadier's CommandDispatcher: literal commands by name.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
        return command;
    }

    public boolean has(String literal) {
        return literals.containsKey(literal);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> command = literals.get(input.split(" ", 2)[0]);
        // Input with any space throws here, since only bare literals run; Brigadier parses
        // arguments and subcommands.
        if (command == null || command.getCommand() == null || input.contains(" ")) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.getCommand().run(new CommandContext<>(source, input));
    }
}
