// Stand-in for Brigadier's CommandContext: a command's source and input.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    public CommandContext(S source, String input) {
    }
}
