package net.nortetia.mythicalmonstrosities.cobblemon;

/**
 * Accessor exposing the showdown thread object.
 */
public interface ShowdownThreadAccessor {
    /**
     * @return the showdown thread object
     */
    Object faismythicalmonstrosities$getShowdownThread();
}
