// Stand-in for Cobblemon's battle Effect: the id of what caused a battle message (a move, ability or item).
package com.cobblemon.mod.common.battles.interpreter;

public record Effect(String id) {
    public String getId() {
        return id;
    }
}
