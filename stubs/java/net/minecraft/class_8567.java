// Stand-in for Minecraft's LootContextParameterSet (class_8567), for the stand-in host: the world whose random rolls the loot.
package net.minecraft;

public class class_8567 {
    final class_3218 world;

    private class_8567(class_3218 world) { this.world = world; }

    public static class class_8568 {  // Builder
        private final class_3218 world;

        public class_8568(class_3218 world) { this.world = world; }

        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) { return this; }  // add
        public class_8567.class_8568 method_51871(float luck) { return this; }  // luck
        public class_8567 method_51875(class_176 type) { return new class_8567(world); }  // build
    }
}
