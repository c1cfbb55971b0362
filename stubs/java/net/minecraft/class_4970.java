// Stand-in for Minecraft's AbstractBlock (class_4970), for the stand-in host.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    final class_4970.class_2251 settings;

    class_4970(class_4970.class_2251 settings) { this.settings = settings; }

    public class_1792 method_8389() {  // asItem: the item registered under the block's id
        return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221((class_2248) this));
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,  // onUseWithItem
            class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {  // onUse
        return class_1269.field_5811;
    }
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {  // getOutlineShape
        return class_259.method_1077();
    }

    public static class class_2251 {  // Settings (the host breaks no blocks: hardness and tools do not matter)
        boolean collidable = true, opaque = true;
        class_3611 fluid = class_3611.EMPTY;

        public static class_4970.class_2251 method_9637() { return new class_4970.class_2251(); }  // create
        public class_4970.class_2251 method_9634() { collidable = false; opaque = false; return this; }  // noCollision
        public class_4970.class_2251 method_22488() { opaque = false; return this; }  // nonOpaque
        /**
         * Both values are dropped, including the explosion resistance that Minecraft stores and
         * uses.
         */
        public class_4970.class_2251 method_9629(float hardness, float resistance) { return this; }  // strength
        public class_4970.class_2251 method_29292() { return this; }  // requiresTool
        public class_4970.class_2251 method_9618() { return this; }  // breakInstantly
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {  // AbstractBlockState
        class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

        private class_2758 age() {
            for (class_2769<?> p : values.keySet()) if (p.name.equals("age")) return (class_2758) p;
            return null;
        }

        /**
         * Here any block with an age property grows one step per random tick, whatever the block,
         * unlike Minecraft, where each block's own randomTick decides what happens.
         */
        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {  // randomTick: a growing block ages one step
            if (method_26229()) world.method_8652(pos, method_11657(age(), method_11654(age()) + 1), 2);
        }
        public class_2248 method_26204() { return owner; }  // getBlock
        public boolean method_26215() { return owner == class_2246.field_10124; }  // isAir
        public boolean method_26216(class_1922 world, class_2338 pos) { return owner.settings.opaque; }  // isOpaqueFullCube
        /**
         * Only a full cube or an empty shape from the settings here, unlike Minecraft, which asks
         * the block for its own collision shape.
         */
        public class_265 method_26220(class_1922 world, class_2338 pos) {  // getCollisionShape
            return owner.settings.collidable ? class_259.method_1077() : class_259.method_1073();
        }
        public boolean method_26229() {  // hasRandomTicks
            class_2758 age = age();
            return age != null && method_11654(age) < age.values.get(age.values.size() - 1);
        }
        public class_265 method_26218(class_1922 world, class_2338 pos) {  // getOutlineShape
            return owner.method_9530((class_2680) this, world, pos, null);
        }
        public boolean method_27852(class_2248 block) { return owner == block; }  // isOf
        public class_3610 method_26227() { return owner.settings.fluid.state; }  // getFluidState
        public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {  // onUseWithItem
            return owner.method_55765(stack, (class_2680) this, world, hit.method_17777(), player, hand, hit);
        }
        public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {  // onUse
            return owner.method_55766((class_2680) this, world, hit.method_17777(), player, hit);
        }
    }
}
