/*
 * Injects move scripts through receiveMoveData, then calls invalidate with "move" after the
 * entries are passed.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

object Moves : AbstractShowdownScriptRegistry(
    registryId = "showdown_moves",
    primaryPath = "showdown/moves",
    helperFn = "receiveMoveData",
    taskPrefix = "moves",
    invalidateKey = "move",
)
