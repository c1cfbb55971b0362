// Stand-in for Minecraft's AdvancementEntry (class_8779), for the stand-in host: an advancement's id and the criteria it needs.
package net.minecraft;

import java.util.Set;

public record class_8779(class_2960 id, Set<String> criteria) {
}
