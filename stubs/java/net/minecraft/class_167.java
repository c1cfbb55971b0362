// Stand-in for Minecraft's AdvancementProgress (class_167), for the stand-in host.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_167 {
    private final Set<String> required;
    final Set<String> obtained = new HashSet<>();

    class_167(Set<String> required) { this.required = required; }

    public boolean method_740() { return obtained.containsAll(required); }  // isDone
}
