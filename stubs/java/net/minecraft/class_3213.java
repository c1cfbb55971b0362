// Stand-in for Minecraft's ServerBossBar (class_3213), for the stand-in host: showing, hiding and changing a bar its players see prints one line.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Prints console lines where Minecraft's ServerBossBar sends packets, ignoring visibility; percent
 * and name changes print only while someone watches.
 */
public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) { super(name, color, style); }

    private void print(String what) {
        if (!players.isEmpty()) System.out.println("[boss bar] \"" + name.getString() + "\" " + what);
    }

    @Override public void method_5408(float percent) {  // setPercent
        if (percent != this.percent) print(String.format(Locale.ROOT, "%.0f%%", percent * 100));
        super.method_5408(percent);
    }
    @Override public void method_5413(class_2561 name) {  // setName
        boolean changed = !name.getString().equals(this.name.getString());
        super.method_5413(name);
        if (changed) print("renamed");
    }
    public void method_14088(class_3222 player) {  // addPlayer
        if (players.add(player)) System.out.printf(Locale.ROOT, "[boss bar] \"%s\" (%s, %s, %.0f%%) shown to %s%n",
                name.getString(), color, style, percent * 100, player.method_5477().getString());
    }
    public void method_14089(class_3222 player) {  // removePlayer
        if (players.remove(player)) System.out.println("[boss bar] \"" + name.getString() + "\" hidden from " + player.method_5477().getString());
    }
    public Collection<class_3222> method_14092() { return players; }  // getPlayers
    public void method_14094() { new ArrayList<>(players).forEach(this::method_14089); }  // clearPlayers
}
