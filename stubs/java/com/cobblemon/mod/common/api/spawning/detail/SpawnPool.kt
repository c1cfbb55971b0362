// Stand-in for Cobblemon's SpawnPool (natural spawning is not simulated; spawns come from the host).
package com.cobblemon.mod.common.api.spawning.detail

class SpawnPool
