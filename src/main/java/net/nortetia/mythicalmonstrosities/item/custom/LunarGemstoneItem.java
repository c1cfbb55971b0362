/*
 * Item type that holds one LunarEvent, fixed when it is constructed and returned by getEvent; it
 * adds no other behaviour.
 */
package net.nortetia.mythicalmonstrosities.item.custom;

import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.minecraft.class_1792;

public class LunarGemstoneItem extends class_1792 {
    private final LunarEvent event;

    public LunarGemstoneItem(class_1792.class_1793 settings, LunarEvent event) {
        super(settings);
        this.event = event;
    }

    public LunarEvent getEvent() {
        return this.event;
    }
}
