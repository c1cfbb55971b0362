/*
 * Injects scripts from showdown/scripts through receiveScriptData, with no follow-up calls
 * afterward.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

object Scripts : AbstractShowdownScriptRegistry(
    registryId = "showdown_scripts",
    primaryPath = "showdown/scripts",
    helperFn = "receiveScriptData",
    taskPrefix = "scripts",
)
