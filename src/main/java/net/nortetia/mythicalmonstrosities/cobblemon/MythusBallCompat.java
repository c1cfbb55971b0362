package net.nortetia.mythicalmonstrosities.cobblemon;

import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.pokeball.PokeBall;

/**
 * Links a {@link PokeBall} object to its {@link PokeBallItem} counterpart.
 */
public final class MythusBallCompat {

    private MythusBallCompat() {}

    /** Associates {@code item} with {@code ball}. */
    public static void linkBallItem(PokeBall ball, PokeBallItem item) {
        ball.setItem$common(item);
    }
}
