// Stand-in for Cobblemon's Dialogue: pages with lines and an input (options with value, text and action), read from Cobblemon's dialogue JSON.
package com.cobblemon.mod.common.api.dialogue

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class Dialogue(val id: String, val pages: List<Page>) {
    class Page(val id: String, val speaker: String?, val lines: List<String>, val options: List<Option>, val action: List<String>)
    class Option(val value: String, val text: String, val action: List<String>)

    companion object {
        fun fromJson(id: String, json: JsonObject) = Dialogue(id, json.getAsJsonArray("pages").map { element ->
            val page = element.asJsonObject
            val input = page.getAsJsonObject("input")
            Page(
                page.get("id").asString,
                page.get("speaker")?.asString,
                page.getAsJsonArray("lines")?.map(::text).orEmpty(),
                input?.getAsJsonArray("options")?.map {
                    val option = it.asJsonObject
                    Option(option.get("value").asString, text(option.get("text")), actions(option.get("action")))
                }.orEmpty(),
                actions(input?.get("action")),
            )
        })

        private fun text(element: JsonElement?): String = when {
            element == null -> ""
            element.isJsonPrimitive -> element.asString
            else -> listOf("text", "key", "expression").firstNotNullOfOrNull { element.asJsonObject.get(it)?.asString } ?: element.toString()
        }

        private fun actions(element: JsonElement?): List<String> = when {
            element == null -> emptyList()
            element.isJsonArray -> element.asJsonArray.map { it.asString }
            else -> listOf(element.asString)
        }
    }
}
