// Stand-in for Minecraft's Stat (class_3445), for the stand-in host.
package net.minecraft;

public record class_3445<T>(class_3448<T> type, T value) {
    @Override public String toString() { return type + ":" + value; }
}
