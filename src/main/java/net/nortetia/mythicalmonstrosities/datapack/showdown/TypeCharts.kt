/*
 * Injects type chart scripts through receiveTypeChartData; its queued task names begin with
 * "typechart".
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

object TypeCharts : AbstractShowdownScriptRegistry(
    registryId = "showdown_typecharts",
    primaryPath = "showdown/typecharts",
    helperFn = "receiveTypeChartData",
    taskPrefix = "typechart",
)
