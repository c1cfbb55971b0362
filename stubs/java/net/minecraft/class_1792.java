// Stand-in for Minecraft's Item (class_1792), for the stand-in host.
package net.minecraft;

public class class_1792 implements class_1935 {
    final int maxCount;
    final int maxDamage;
    final boolean glint;

    public class_1792(class_1792.class_1793 settings) { maxCount = settings.maxCount; maxDamage = settings.maxDamage; glint = settings.glint; }

    @Override public class_1792 method_8389() { return this; }
    public String method_7876() {  // getTranslationKey
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832();
    }
    /**
     * Always passes with the held stack, and the other use hooks below ignore food too, unlike
     * Minecraft's Item, which starts eating here when the item is food.
     */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {  // use
        return class_1271.method_22430(user.method_5998(hand));
    }
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) { }  // onStoppedUsing
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }  // useOnEntity
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) { }  // usageTick
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }  // getUseAction
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; }  // finishUsing
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }  // postHit
    public int method_7881(class_1799 stack, class_1309 user) { return 0; }  // getMaxUseTime
    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        boolean glint;

        public class_1792.class_1793 method_7889(int n) { maxCount = n; return this; }  // maxCount
        public class_1792.class_1793 method_7895(int n) { maxDamage = n; maxCount = 1; return this; }  // maxDamage
        public class_1792.class_1793 glint() { glint = true; return this; }  // the enchantment glint override component
    }
    public interface class_9635 {
    }
}
