// Stand-in for Cobblemon's event Priority: subscribers run highest first.
package com.cobblemon.mod.common.api

enum class Priority { HIGHEST, NORMAL }
