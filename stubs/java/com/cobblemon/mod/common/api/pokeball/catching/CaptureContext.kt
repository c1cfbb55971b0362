// Stand-in for Cobblemon's CaptureContext: the outcome of a capture roll.
package com.cobblemon.mod.common.api.pokeball.catching

data class CaptureContext(val numberOfShakes: Int, val isSuccessfulCapture: Boolean, val isCriticalCapture: Boolean)
