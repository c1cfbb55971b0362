/*
 * Plain item type that only passes its settings to the base item.
 */
package net.nortetia.mythicalmonstrosities.item.custom;

import net.minecraft.class_1792;

public class FirmanentShardItem extends class_1792 {
    public FirmanentShardItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
