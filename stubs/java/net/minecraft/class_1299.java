// Stand-in for Minecraft's EntityType (class_1299), for the stand-in host: a factory and the hitbox size, registered under its id.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", null, 0.6F, 1.8F);  // PLAYER
    public static final class_1299<class_1542> field_6052 = register("item", class_1542::new, 0.25F, 0.25F);  // ITEM
    public static final class_1299<class_1308> field_6070 = register("cod", class_1308::new, 0.5F, 0.3F);  // COD
    public static final class_1299<class_1308> field_6073 = register("salmon", class_1308::new, 0.7F, 0.4F);  // SALMON
    public static final class_1299<class_1308> field_6111 = register("tropical_fish", class_1308::new, 0.5F, 0.4F);  // TROPICAL_FISH
    public static final class_1299<class_1308> field_6062 = register("pufferfish", class_1308::new, 0.7F, 0.7F);  // PUFFERFISH
    public static final class_1299<class_1308> field_28402 = register("glow_squid", class_1308::new, 0.8F, 0.8F);  // GLOW_SQUID
    private final class_4049<T> factory;
    public final float width, height;
    boolean saved = true;  // kept with the world unless its builder disables saving

    public class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String name, class_4049<T> factory, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(name), new class_1299<>(factory, width, height));
    }

    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }  // create
    public boolean method_20210(class_6862<class_1299<?>> tag) { return class_6862.contains(tag, class_7923.field_41177.method_10221(this)); }  // isIn
    public class_2561 method_5897() {  // getName
        class_2960 id = class_7923.field_41177.method_10221(this);
        return class_2561.method_43471(id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832());
    }

    public interface class_4049<T extends class_1297> {  // EntityFactory
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {  // Builder
        private final class_4049<T> factory;
        private float width = 0.6F, height = 1.8F;
        private boolean saved = true;

        private class_1300(class_4049<T> factory) { this.factory = factory; }

        /**
         * The spawn group argument is ignored in this stub, while Minecraft's builder stores it on
         * the type it builds.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory); }  // create
        public class_1300<T> method_17687(float width, float height) {  // dimensions
            this.width = width;
            this.height = height;
            return this;
        }
        // Tracking settings: the host does not track for clients.
        public class_1300<T> method_27299(int range) { return this; }  // maxTrackingRange
        public class_1300<T> method_27300(int interval) { return this; }  // trackingTickInterval
        public class_1300<T> method_5904() { saved = false; return this; }  // disableSaving
        /**
         * The id goes unused here, while Minecraft's builder uses it to look up the entity's
         * data-fixer type when saving is on.
         */
        public class_1299<T> method_5905(String id) {  // build
            class_1299<T> type = new class_1299<>(factory, width, height);
            type.saved = saved;
            return type;
        }
    }
}
