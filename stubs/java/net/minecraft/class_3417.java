// Stand-in for Minecraft's SoundEvents (class_3417), for the stand-in host.
package net.minecraft;

public class class_3417 {
    /**
     * Each constant here gets an id made from its own field name and none of them is registered,
     * unlike Minecraft, where each constant carries its vanilla sound id and is registered under
     * it.
     */
    public static final class_3414 field_14596 = new class_3414(class_2960.method_60656("field_14596"));
    public static final class_3414 field_14600 = new class_3414(class_2960.method_60656("field_14600"));
    public static final class_3414 field_14627 = new class_3414(class_2960.method_60656("field_14627"));
    public static final class_3414 field_14671 = new class_3414(class_2960.method_60656("field_14671"));
    public static final class_3414 field_14812 = new class_3414(class_2960.method_60656("field_14812"));
    public static final class_3414 field_14813 = new class_3414(class_2960.method_60656("field_14813"));
    public static final class_3414 field_14869 = new class_3414(class_2960.method_60656("field_14869"));
    public static final class_3414 field_15045 = new class_3414(class_2960.method_60656("field_15045"));
    public static final class_3414 field_15075 = new class_3414(class_2960.method_60656("field_15075"));
    public static final class_3414 field_15081 = new class_3414(class_2960.method_60656("field_15081"));
    public static final class_3414 field_15093 = new class_3414(class_2960.method_60656("field_15093"));
    public static final class_3414 field_15178 = new class_3414(class_2960.method_60656("field_15178"));
    public static final class_3414 field_17265 = new class_3414(class_2960.method_60656("field_17265"));
    public static final class_3414 field_23116 = new class_3414(class_2960.method_60656("field_23116"));
    public static final class_3414 field_26944 = new class_3414(class_2960.method_60656("field_26944"));
    public static final class_3414 field_26955 = new class_3414(class_2960.method_60656("field_26955"));
    public static final class_3414 field_26980 = new class_3414(class_2960.method_60656("field_26980"));
    public static final class_3414 field_37316 = new class_3414(class_2960.method_60656("field_37316"));
    public static final class_3414 field_38060 = new class_3414(class_2960.method_60656("field_38060"));
    public static final class_3414 field_38073 = new class_3414(class_2960.method_60656("field_38073"));
    public static final class_3414 field_38367 = new class_3414(class_2960.method_60656("field_38367"));
    public static final class_3414 field_38369 = new class_3414(class_2960.method_60656("field_38369"));
    public static final class_3414 field_38371 = new class_3414(class_2960.method_60656("field_38371"));
    public static final class_3414 field_38831 = new class_3414(class_2960.method_60656("field_38831"));
    public static final class_3414 field_43154 = new class_3414(class_2960.method_60656("field_43154"));
    public static final class_6880.class_6883<class_3414> field_15114 = new class_6880.class_6883<>(null, new class_3414(class_2960.method_60656("field_15114")));

    static {  // the vanilla sound ids the mod looks up in the sound registry by name
        for (String id : new String[] {"entity.allay.item_given", "block.decorated_pot.insert", "item.trident.return", "block.slime_block.place",
                "block.mud.place", "block.bubble_column.upwards_ambient", "entity.fishing_bobber.retrieve", "entity.fox.eat",
                "block.amethyst_block.chime", "item.totem.use"}) {
            // These registry entries are new objects, not the constants above, whereas in
            // Minecraft a lookup by id gives back the same sound event as its constant.
            class_2378.method_10230(class_7923.field_41172, class_2960.method_60656(id), new class_3414(class_2960.method_60656(id)));
        }
    }
}
