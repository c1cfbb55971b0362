package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.dialogue.DialogueManager
import com.cobblemon.mod.common.api.dialogue.Dialogues
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon

import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.nortetia.mythicalmonstrosities.entity.custom.LootoadFishingBobberEntity
import net.nortetia.mythicalmonstrosities.item.ModItems
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager
import net.nortetia.mythicalmonstrosities.util.AdvancementUtils
import net.minecraft.class_1262
import net.minecraft.class_1263
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1675
import net.minecraft.class_1707
import net.minecraft.class_173
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2371
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3486
import net.minecraft.class_3830
import net.minecraft.class_39
import net.minecraft.class_3917
import net.minecraft.class_6862
import net.minecraft.class_747
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8567

/**
 * Cobblemon hooks for Lootoad behavior:
 * - Fleeing on attack
 * - Passive found item drops
 * - Owner inventory command access while looked at
 */
object LootoadCobblemonHooks {
    /**
     * Set by the first init call, so a second call returns before registering the same subscribers
     * and callbacks again.
     */
    private var initialized = false
    /**
     * isLootoad compares this case-insensitively against the species resource identifier string,
     * so "Cobblemon:Lootoad" also matches, and a null identifier never matches.
     */
    private const val LOOTOAD_SPECIES_ID = "cobblemon:lootoad"
    /**
     * Five personality pools of three variants each. The outer position is the personality index,
     * so the order must stay the same across the wild, caught and owned lists for a Lootoad to
     * keep the same voice after capture.
     */
    private val WILD_LOOTOAD_DIALOGUE_POOLS: List<List<class_2960>> = listOf(
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_bouncy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_bouncy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_bouncy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_shiny"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_shiny_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_shiny_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_grumpy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_grumpy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_grumpy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_sage"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_sage_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_wild_interaction_sage_alt2"),
        ),
    )
    /**
     * openLootoadDialogue picks these pools only for a non-wild Lootoad whose catch-dialogue flag
     * is unset, then sets the flag, so each owned Lootoad normally sees one of them once.
     */
    private val CATCHED_LOOTOAD_DIALOGUE_POOLS: List<List<class_2960>> = listOf(
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_bouncy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_bouncy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_bouncy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_shiny"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_shiny_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_shiny_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_grumpy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_grumpy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_grumpy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_sage"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_sage_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_caught_interaction_sage_alt2"),
        ),
    )
    /**
     * Used for every owned interaction after the catch dialogue has been shown; its rotation state
     * is kept under its own counter and last-index tags, separate from the wild and caught ones.
     */
    private val OWNED_LOOTOAD_DIALOGUE_POOLS: List<List<class_2960>> = listOf(
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_bouncy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_bouncy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_bouncy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_shiny"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_shiny_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_shiny_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_grumpy"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_grumpy_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_grumpy_alt2"),
        ),
        listOf(
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_sage"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_sage_alt"),
            class_2960.method_60655("faismythicalmonstrosities", "lootoad_owned_interaction_sage_alt2"),
        ),
    )
    private const val ITEM_ACQUIRE_SLOW_ANIMATION = "item_acquire_slow"
    private const val HAPPY_ANIMATION = "happy"
    private const val SAD_ANIMATION = "sad"
    private const val FLEE_ANIMATION = "flee"

    /**
     * A find roll runs only on ticks where game time is a multiple of 400, then succeeds per
     * Lootoad at FIND_ROLL_CHANCE; over 72000 ticks that is 180 rolls, about 3.6 expected finds
     * per Lootoad.
     */
    private const val FIND_ROLL_INTERVAL_TICKS = 400L // 20s
    private const val FIND_ROLL_CHANCE = 0.02
    /**
     * Behaviors (shiny pull, fishing, lyre, berries) run on multiples of 40; since 400 is a
     * multiple of 40, every find-roll tick is also a behavior tick.
     */
    private const val LOOTOAD_BEHAVIOR_TICK_INTERVAL = 40L // 2s
    /**
     * handlePokemonSpawn skips when its roll is above this value, so roughly 22% of wild Lootoads
     * spawning with an empty held item get one from the pool.
     */
    private const val HELD_ITEM_ROLL_CHANCE = 0.22
    /**
     * Rolled per behavior tick before the rod check; with the 40-tick interval, a rod-holding
     * Lootoad near water that is off cooldown tries to cast on average once every 40 / 0.12 ≈ 333
     * ticks.
     */
    private const val FISHING_ROD_BEHAVIOR_CHANCE = 0.12
    private const val FISHING_COOLDOWN_TICKS = 600L // 30s
    private const val LYRE_BEHAVIOR_CHANCE = 0.07
    /**
     * Horizontal half-size of the item search box in tryPullNearbyShinyItem; the vertical
     * half-size there is fixed at 3.0.
     */
    private const val SHINY_ITEM_PULL_DISTANCE = 7.0
    private const val BERRY_STEAL_CHANCE = 0.08
    /**
     * Reach of the look ray in getLookTarget; its square, 36.0, is the hit limit there and the
     * value canAccessInventory compares against.
     */
    private const val COMMAND_TARGET_DISTANCE = 6.0
    /**
     * triggerFlee moves this far along the unit direction away from the danger point and navigates
     * there at FLEE_SPEED.
     */
    private const val FLEE_DISTANCE_BLOCKS = 12.0
    private const val FLEE_SPEED = 1.35
    /**
     * Bounds handed to addReputation on every change; interaction gains are 1 or 2, while an
     * attack costs 12 and a sad dialogue answer 3.
     */
    private const val REPUTATION_MIN = -100
    private const val REPUTATION_MAX = 200
    private const val WILD_INTERACTION_REPUTATION_GAIN = 1
    private const val OWNED_INTERACTION_REPUTATION_GAIN = 1
    private const val ATTACK_REPUTATION_LOSS = 12
    private const val HAPPY_DIALOGUE_REPUTATION_GAIN = 2
    private const val SAD_DIALOGUE_REPUTATION_LOSS = 3

    /**
     * Key of the compound inside the Pokémon's persistent data that holds all tags below. Saved
     * values are read back by these key strings, so renaming one leaves existing Pokémon without
     * the stored value.
     */
    private const val PERSISTENT_TAG_ROOT = "faismythicalmonstrosities"
    private const val PERSISTENT_TAG_BARTER_COOLDOWN = "lootoad_barter_cooldown_until"
    private const val PERSISTENT_TAG_REPUTATION_GIFT_COOLDOWN = "lootoad_reputation_gift_cooldown_until"
    private const val PERSISTENT_TAG_DIALOGUE_PERSONALITY = "lootoad_dialogue_personality"
    private const val PERSISTENT_TAG_CATCH_DIALOGUE_SHOWN = "lootoad_catch_dialogue_shown"
    private const val PERSISTENT_TAG_WILD_DIALOGUE_VARIANT_COUNTER = "lootoad_wild_dialogue_variant_counter"
    private const val PERSISTENT_TAG_CATCHED_DIALOGUE_VARIANT_COUNTER = "lootoad_caught_dialogue_variant_counter"
    private const val PERSISTENT_TAG_OWNED_DIALOGUE_VARIANT_COUNTER = "lootoad_owned_dialogue_variant_counter"
    private const val PERSISTENT_TAG_WILD_LAST_DIALOGUE_INDEX = "lootoad_wild_last_dialogue_index"
    private const val PERSISTENT_TAG_CATCHED_LAST_DIALOGUE_INDEX = "lootoad_caught_last_dialogue_index"
    private const val PERSISTENT_TAG_OWNED_LAST_DIALOGUE_INDEX = "lootoad_owned_last_dialogue_index"
    /**
     * Matched against the lowercased dialogue input in handleDialogueInput; an input in neither
     * this set nor the sad set changes nothing.
     */
    private val HAPPY_DIALOGUE_OPTION_VALUES = setOf(
        "adorable",
        "remember",
        "love_it",
        "smart",
        "nice",
        "noted",
        "thanks_tip",
        "encore",
        "yum",
        "wise",
        "beautiful",
    )
    private val SAD_DIALOGUE_OPTION_VALUES = setOf("grump", "fair")
    /**
     * Player UUID to the entity UUID of the Lootoad whose dialogue that player opened;
     * openLootoadDialogue writes it, handleDialogueInput reads it and removes entries that no
     * longer match a live dialogue and entity.
     */
    private val activeDialogueLootoadsByPlayer: MutableMap<UUID, UUID> = ConcurrentHashMap()

    /**
     * Absolute game time before which a Lootoad entity may not cast again, keyed by entity UUID;
     * kept only in memory, and an expired entry is removed the next time it is checked.
     */
    private val fishingCooldownUntilByLootoad: MutableMap<UUID, Long> = ConcurrentHashMap()
    // One live satchel per Pokémon, shared by an open screen and the world tick, so neither writes back a stale copy.
    private val satchelStacksByPokemon: MutableMap<Pokemon, class_2371<class_1799>> = WeakHashMap()
    /**
     * Item tag used as the second of isFishingRod's three rod checks.
     */
    private val FISHING_ROD_ITEM_TAG: class_6862<class_1792> = class_6862.method_40092(
        class_7924.field_41197,
        class_2960.method_60655("c", "tools/fishing_rod")
    )
    /**
     * Fallback for lootoadPassiveFindItemPool when the configured id list resolves to no
     * registered items.
     */
    private val DEFAULT_FOUND_ITEM_POOL_IDS: List<String> = listOf(
        "minecraft:red_mushroom",
        "minecraft:brown_mushroom",
        "minecraft:slime_ball",
        "minecraft:clay_ball",
        "minecraft:prismarine_shard",
        "minecraft:gold_nugget",
        "minecraft:danger_pottery_sherd",
        "minecraft:prize_pottery_sherd"
    )
    /**
     * Cache key and value for lootoadPassiveFindItemPool; the ids are stored through toList as a
     * separate list, so an in-place change to the config list compares unequal and forces a new
     * resolve.
     */
    private var cachedPassiveFindItemIds: List<String>? = null
    private var cachedPassiveFindItemPool: List<class_1792> = emptyList()
    /**
     * Resolved once when the object initializes; ids not in the item registry are dropped by
     * mapNotNull, and maybeDropReputationGift returns early if the pool ends up empty.
     */
    private val REPUTATION_GIFT_ITEM_POOL: List<class_1792> = listOf(
        "minecraft:slime_ball",
        "minecraft:clay_ball",
        "minecraft:prismarine_shard",
        "minecraft:gold_nugget",
        "minecraft:nautilus_shell",
        "minecraft:mangrove_propagule",
        "minecraft:moss_block"
    ).mapNotNull { idString ->
        class_7923.field_41178.method_17966(class_2960.method_60654(idString)).orElse(null)
    }
    /**
     * Candidates for handlePokemonSpawn. cobblemon:ancient_poke_rod passes isFishingRod's
     * namespace-and-suffix test, so a Lootoad spawned holding it can fish, and the harpy_lyre
     * entry is what tryUseHarpyLyre looks for.
     */
    private val LOOTOAD_WILD_HELD_ITEM_POOL: List<class_1792> = listOf(
        "faismythicalmonstrosities:harpy_lyre",
        "minecraft:leek",
        "cobblemon:kings_rock",
        "cobblemon:relic_coin",
        "cobblemon:relic_coin_pouch",
        "cobblemon:tasty_green_aprijuice",
        "cobblemon:ancient_poke_rod",
        "cobblemon:fire_stone",
        "cobblemon:water_stone",
        "cobblemon:thunder_stone",
        "cobblemon:leaf_stone",
        "cobblemon:moon_stone",
        "cobblemon:sun_stone",
        "cobblemon:dawn_stone",
        "cobblemon:dusk_stone",
        "cobblemon:shiny_stone",
        "cobblemon:ice_stone"
    ).mapNotNull { idString ->
        class_7923.field_41178.method_17966(class_2960.method_60654(idString)).orElse(null)
    }
    /**
     * Only balls in this set let the POKE_BALL_CAPTURE_CALCULATED handler replace the capture
     * result; any other ball keeps the calculated result whatever the reputation.
     */
    private val GUARANTEED_CATCH_BALL_IDS = setOf(
        class_2960.method_60655("cobblemon", "poke_ball"),
        class_2960.method_60655("cobblemon", "great_ball"),
        class_2960.method_60655("cobblemon", "ultra_ball"),
        class_2960.method_60655("cobblemon", "safari_ball"),
        class_2960.method_60655("cobblemon", "sport_ball"),
        class_2960.method_60655("cobblemon", "fast_ball"),
        class_2960.method_60655("cobblemon", "level_ball"),
        class_2960.method_60655("cobblemon", "lure_ball"),
        class_2960.method_60655("cobblemon", "heavy_ball"),
        class_2960.method_60655("cobblemon", "love_ball"),
        class_2960.method_60655("cobblemon", "friend_ball"),
        class_2960.method_60655("cobblemon", "moon_ball"),
        class_2960.method_60655("cobblemon", "dream_ball"),
        class_2960.method_60655("cobblemon", "beast_ball"),
        class_2960.method_60655("cobblemon", "repeat_ball"),
        class_2960.method_60655("cobblemon", "timer_ball"),
        class_2960.method_60655("cobblemon", "nest_ball"),
        class_2960.method_60655("cobblemon", "net_ball"),
        class_2960.method_60655("cobblemon", "dive_ball"),
        class_2960.method_60655("cobblemon", "luxury_ball"),
        class_2960.method_60655("cobblemon", "heal_ball"),
        class_2960.method_60655("cobblemon", "quick_ball"),
        class_2960.method_60655("cobblemon", "dusk_ball"),
        class_2960.method_60655("cobblemon", "cherish_ball"),
        class_2960.method_60655("faismythicalmonstrosities", "myth_ball")
    )
    /**
     * Each row is input item, reward item, base cooldown ticks, sound id and minimum reputation
     * (default 0). trade returns null when any id is unregistered and filterNotNull drops that
     * row, so one unresolved id removes only its own trade.
     */
    private val LOOTOAD_TRADES: List<LootoadBarterTrade> = listOf(
        trade("minecraft:red_mushroom", "cobblemon:relic_coin", 5600, "minecraft:entity.allay.item_given"),
        trade("minecraft:red_mushroom", "minecraft:danger_pottery_sherd", 5600, "minecraft:block.decorated_pot.insert"),
        trade("minecraft:red_mushroom", "minecraft:nautilus_shell", 5600, "minecraft:item.trident.return"),
        trade("minecraft:red_mushroom", "minecraft:slime_ball", 5600, "minecraft:block.slime_block.place"),
        trade("minecraft:brown_mushroom", "cobblemon:relic_coin", 5600, "minecraft:entity.allay.item_given"),
        trade("minecraft:brown_mushroom", "minecraft:clay_ball", 5600, "minecraft:block.mud.place"),
        trade("minecraft:kelp", "minecraft:prismarine_shard", 5200, "minecraft:block.bubble_column.upwards_ambient"),
        trade("minecraft:seagrass", "minecraft:cod", 5200, "minecraft:entity.fishing_bobber.retrieve"),
        trade("minecraft:slime_ball", "minecraft:mud", 5200, "minecraft:block.mud.place"),
        trade("minecraft:clay_ball", "minecraft:packed_mud", 5200, "minecraft:block.mud.place"),
        trade("minecraft:dandelion", "cobblemon:medicinal_leek", 5000, "minecraft:entity.allay.item_given", 15),
        trade("minecraft:blue_orchid", "cobblemon:tasty_green_aprijuice", 5000, "minecraft:entity.allay.item_given", 15),
        trade("minecraft:glow_berries", "cobblemon:relic_coin_pouch", 5000, "minecraft:entity.fox.eat", 15),
        trade("minecraft:prismarine_shard", "cobblemon:water_stone", 4600, "minecraft:block.amethyst_block.chime", 25),
        trade("minecraft:amethyst_shard", "cobblemon:moon_stone", 4600, "minecraft:block.amethyst_block.chime", 25),
        trade("minecraft:echo_shard", "cobblemon:dawn_stone", 4600, "minecraft:block.amethyst_block.chime", 25),
        trade("minecraft:sea_pickle", "cobblemon:lure_ball", 4200, "minecraft:entity.fishing_bobber.retrieve", 55),
        trade("minecraft:nautilus_shell", "cobblemon:dive_ball", 4200, "minecraft:item.trident.return", 55),
        trade("minecraft:heart_of_the_sea", "cobblemon:kings_rock", 4200, "minecraft:item.totem.use", 70),
        trade("minecraft:prismarine_crystals", "cobblemon:ancient_poke_rod", 5200, "minecraft:entity.fishing_bobber.retrieve", 70),
        trade("minecraft:echo_shard", "cobblemon:dusk_stone", 4200, "minecraft:block.amethyst_block.chime", 70),
    ).filterNotNull()
    /**
     * groupBy keeps list order within each input. One input can map to several trades, for example
     * echo_shard to dawn_stone at 25 and dusk_stone at 70, and tryBarter picks among those the
     * player's reputation reaches.
     */
    private val LOOTOAD_TRADES_BY_INPUT: Map<class_1792, List<LootoadBarterTrade>> = LOOTOAD_TRADES.groupBy { it.inputItem }
    /**
     * Drop pools for maybeDropMoonBonusItem, one per lunar event; unregistered ids are dropped
     * when the object initializes.
     */
    private val BLUE_MOON_BONUS_ITEMS: List<class_1792> = listOf(
        "minecraft:prismarine_shard",
        "minecraft:prismarine_crystals",
        "minecraft:sea_pickle",
        "cobblemon:mystic_water"
    ).mapNotNull { id ->
        class_7923.field_41178.method_17966(class_2960.method_60654(id)).orElse(null)
    }
    private val HARVEST_MOON_BONUS_ITEMS: List<class_1792> = listOf(
        "minecraft:moss_block",
        "minecraft:mangrove_propagule",
        "minecraft:glow_berries",
        "cobblemon:medicinal_leek"
    ).mapNotNull { id ->
        class_7923.field_41178.method_17966(class_2960.method_60654(id)).orElse(null)
    }
    private val BLOOD_MOON_BONUS_ITEMS: List<class_1792> = listOf(
        "minecraft:echo_shard",
        "minecraft:red_mushroom",
        "minecraft:amethyst_shard",
        "cobblemon:relic_coin"
    ).mapNotNull { id ->
        class_7923.field_41178.method_17966(class_2960.method_60654(id)).orElse(null)
    }

    /**
     * Registers four handlers: held-item feedback, the capture override, right-click interaction
     * and the attack reaction. The initialized flag makes later calls return without registering
     * anything.
     */
    @JvmStatic
    fun init() {
        if (initialized) return
        initialized = true

        // Plays the item-acquire animation and coin sound when a Lootoad receives a non-empty held
        // item; a Pokémon with no loaded entity gets no effect.
        CobblemonEvents.HELD_ITEM_POST.subscribe(Priority.NORMAL) { event ->
            val pokemon = event.pokemon
            if (!isLootoad(pokemon.species.resourceIdentifier?.toString())) return@subscribe
            if (event.received.method_7960()) return@subscribe
            val lootoadEntity = pokemon.entity ?: return@subscribe
            playItemAcquireWithCoin(lootoadEntity)
        }

        // Applies to wild Lootoads hit by a server player's ball. Bobbers are removed before the
        // ball check, so any such capture attempt stops fishing, while the result is replaced only
        // for balls in GUARANTEED_CATCH_BALL_IDS when the thrower's reputation is at least the
        // configured easy-catch threshold.
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.subscribe(Priority.NORMAL) { event ->
            val player = event.thrower as? class_3222 ?: return@subscribe
            val lootoadEntity = event.pokemonEntity
            if (!isLootoad(lootoadEntity.pokemon.species.resourceIdentifier?.toString())) return@subscribe
            if (!lootoadEntity.pokemon.isWild()) return@subscribe
            cancelFishing(lootoadEntity)
            if (!isStandardPokeBall(event.pokeBallEntity.pokeBall.name)) return@subscribe
            val world = player.method_51469()
            val playerId = player.method_5667()
            val reputation = getPlayerReputation(world, playerId)
            if (reputation < lootoadEasyCatchThreshold()) return@subscribe
            event.captureResult = event.captureResult.copy(0, true, false)
        }

        // Right-click order: a newly caught Lootoad's owner gets the caught dialogue first, even
        // with an item in hand; otherwise a held trade item goes to tryBarter, any other held item
        // returns field_5811, and an empty hand opens the wild or owned dialogue. Each dialogue
        // path adds reputation and may drop a gift before the dialogue opens.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            if (hand != class_1268.field_5808) return@register class_1269.field_5811
            if (entity !is PokemonEntity) return@register class_1269.field_5811
            if (world.field_9236 || player.method_7325()) return@register class_1269.field_5811

            val pokemon = entity.pokemon
            if (!isLootoad(pokemon.species.resourceIdentifier?.toString())) return@register class_1269.field_5811
            val serverWorld = world as? class_3218 ?: return@register class_1269.field_5811
            val serverPlayer = player as? class_3222 ?: return@register class_1269.field_5811
            if (serverPlayer.method_5715()) return@register class_1269.field_5811

            // Checked before tryBarter so the owner's first right-click after capture reaches the
            // caught dialogue even with a trade item in hand; once the flag is set, the owner's
            // clicks take the barter and empty-hand paths below.
            if (pokemon.belongsTo(serverPlayer) && !hasShownCatchDialogue(pokemon)) {
                addInteractionReputation(serverWorld, serverPlayer, WILD_INTERACTION_REPUTATION_GAIN)
                maybeDropReputationGift(serverWorld, serverPlayer, entity)
                return@register if (openLootoadDialogue(serverPlayer, pokemon, entity)) {
                    class_1269.field_21466
                } else {
                    class_1269.field_5811
                }
            }
            // tryBarter returns true for every outcome once the held item has trades, including a
            // refusal, an active cooldown and a full satchel, so those clicks never reach the
            // dialogue paths.
            if (tryBarter(player, hand, entity, pokemon, serverWorld)) {
                return@register class_1269.field_21466
            }

            // A non-empty hand whose item has no trades ends here, so holding an unrelated item
            // never starts a dialogue.
            if (!serverPlayer.method_5998(hand).method_7960()) {
                return@register class_1269.field_5811
            }

            if (pokemon.isWild()) {
                addInteractionReputation(serverWorld, serverPlayer, WILD_INTERACTION_REPUTATION_GAIN)
                maybeDropReputationGift(serverWorld, serverPlayer, entity)
                return@register if (openLootoadDialogue(serverPlayer, pokemon, entity)) {
                    class_1269.field_21466
                } else {
                    class_1269.field_5811
                }
            }

            // Reached only for non-wild Lootoads; one owned by another player falls through to
            // field_5811.
            if (pokemon.belongsTo(serverPlayer)) {
                addInteractionReputation(serverWorld, serverPlayer, OWNED_INTERACTION_REPUTATION_GAIN)
                maybeDropReputationGift(serverWorld, serverPlayer, entity)
                return@register if (openLootoadDialogue(serverPlayer, pokemon, entity)) {
                    class_1269.field_21466
                } else {
                    class_1269.field_5811
                }
            }

            class_1269.field_5811
        }

        // Any main-hand hit on a Lootoad on the server makes it flee from the player's position
        // and, for a server player, subtracts ATTACK_REPUTATION_LOSS; the callback returns
        // field_5811 in every case.
        AttackEntityCallback.EVENT.register { player, world, hand, target, _ ->
            if (hand != class_1268.field_5808) return@register class_1269.field_5811
            if (world.field_9236 || player.method_7325()) return@register class_1269.field_5811
            if (target !is PokemonEntity) return@register class_1269.field_5811

            if (!isLootoad(target.pokemon.species.resourceIdentifier?.toString())) {
                return@register class_1269.field_5811
            }

            onLootoadAttacked(target, player.method_19538())
            val serverPlayer = player as? class_3222
            if (serverPlayer != null) {
                val serverWorld = serverPlayer.method_51469()
                addInteractionReputation(serverWorld, serverPlayer, -ATTACK_REPUTATION_LOSS)
            }
            class_1269.field_5811
        }
    }

    /**
     * Entry point for other code to make a Lootoad flee from a point; any other species is
     * ignored.
     */
    @JvmStatic
    fun onLootoadAttacked(lootoadEntity: PokemonEntity, dangerPos: class_243) {
        if (!isLootoad(lootoadEntity.pokemon.species.resourceIdentifier?.toString())) return
        triggerFlee(lootoadEntity, dangerPos)
    }

    /**
     * The sad animation plays even when the entity's world is not a class_3218; only the sound is
     * skipped then.
     */
    @JvmStatic
    fun onFishingFailed(lootoadEntity: PokemonEntity) {
        if (!isLootoad(lootoadEntity.pokemon.species.resourceIdentifier?.toString())) return
        lootoadEntity.playAnimation(SAD_ANIMATION, emptyList())
        val world = lootoadEntity.method_37908() as? class_3218 ?: return
        world.method_8396(
            null,
            lootoadEntity.method_24515(),
            class_3417.field_37316,
            class_3419.field_15254,
            0.65f,
            1.15f
        )
    }

    /**
     * Gives a wild Lootoad with an empty held item one item from LOOTOAD_WILD_HELD_ITEM_POOL when
     * the roll is not above HELD_ITEM_ROLL_CHANCE, drawing an index below the pool size. A held
     * item that is already set is never replaced.
     */
    @JvmStatic
    fun handlePokemonSpawn(spawned: PokemonEntity, world: class_3218) {
        if (!isLootoad(spawned.pokemon.species.resourceIdentifier?.toString())) return

        val pokemon = spawned.pokemon
        if (!pokemon.isWild()) return
        if (!pokemon.heldItem().method_7960()) return
        if (LOOTOAD_WILD_HELD_ITEM_POOL.isEmpty()) return
        if (world.field_9229.method_43058() > HELD_ITEM_ROLL_CHANCE) return

        val picked = LOOTOAD_WILD_HELD_ITEM_POOL[world.field_9229.method_43048(LOOTOAD_WILD_HELD_ITEM_POOL.size)]
        pokemon.swapHeldItem(class_1799(picked), false)
    }

    /**
     * Looks up which Lootoad the player is talking to, checks that the dialogue, entity and
     * species still match, then plays an animation and adjusts reputation by answer group. The map
     * entry is removed on any mismatch and kept otherwise, so several answers within one dialogue
     * each count.
     */
    @JvmStatic
    fun handleDialogueInput(player: class_3222, input: String) {
        val targetEntityId = activeDialogueLootoadsByPlayer[player.method_5667()] ?: return
        val activeDialogue = DialogueManager.activeDialogues[player.method_5667()]
        if (activeDialogue == null) {
            activeDialogueLootoadsByPlayer.remove(player.method_5667())
            return
        }

        // The entity is looked up in the player's current world, so a player who changed worlds
        // loses the link on the next answer.
        val lootoadEntity = player.method_51469().method_14190(targetEntityId) as? PokemonEntity
        if (lootoadEntity == null || !lootoadEntity.method_5805()) {
            activeDialogueLootoadsByPlayer.remove(player.method_5667())
            return
        }
        if (!isLootoad(lootoadEntity.pokemon.species.resourceIdentifier?.toString())) {
            activeDialogueLootoadsByPlayer.remove(player.method_5667())
            return
        }

        // Example: "Love_It" lowercases to "love_it" and adds HAPPY_DIALOGUE_REPUTATION_GAIN, 2;
        // "FAIR" becomes "fair" and subtracts SAD_DIALOGUE_REPUTATION_LOSS, 3.
        val normalizedInput = input.lowercase()
        when (normalizedInput) {
            in HAPPY_DIALOGUE_OPTION_VALUES -> {
                lootoadEntity.playAnimation(HAPPY_ANIMATION, emptyList())
                val world = player.method_51469()
                addInteractionReputation(world, player, HAPPY_DIALOGUE_REPUTATION_GAIN)
            }
            in SAD_DIALOGUE_OPTION_VALUES -> {
                lootoadEntity.playAnimation(SAD_ANIMATION, emptyList())
                val world = player.method_51469()
                addInteractionReputation(world, player, -SAD_DIALOGUE_REPUTATION_LOSS)
            }
            else -> {
            }
        }
    }

    /**
     * Targets the live PokemonEntity along the player's look within COMMAND_TARGET_DISTANCE and
     * opens its satchel only for the owner; each failing check returns its own
     * InventoryCommandResult.
     */
    @JvmStatic
    fun openLookedAtLootoadInventory(player: class_3222): InventoryCommandResult {
        val target = getLookTarget(player) ?: return InventoryCommandResult.NO_TARGET
        val pokemon = target.pokemon
        if (!isLootoad(pokemon.species.resourceIdentifier?.toString())) return InventoryCommandResult.NOT_LOOTOAD
        if (!pokemon.belongsTo(player)) return InventoryCommandResult.NOT_OWNER
        openLootoadInventory(player, pokemon)
        return InventoryCommandResult.OPENED
    }

    /**
     * Called per server world; most ticks return after the two modulo checks. Both phases share
     * one list of loaded Lootoads from method_27909, and the find phase runs first, so an item
     * found on a shared tick is already in the satchel when the behaviors run.
     */
    @JvmStatic
    fun tickWorld(world: class_3218) {
        val passiveFindItemPool = lootoadPassiveFindItemPool()
        // An empty pool disables finds but not behaviors. Example: at game time 800 both flags are
        // true, at 840 only the behavior flag, and at 810 neither, so the method returns.
        val shouldRunFindRoll = passiveFindItemPool.isNotEmpty() && world.method_8510() % FIND_ROLL_INTERVAL_TICKS == 0L
        val shouldRunBehavior = world.method_8510() % LOOTOAD_BEHAVIOR_TICK_INTERVAL == 0L
        if (!shouldRunFindRoll && !shouldRunBehavior) return

        val activeLootoads = world.method_27909()
            .asSequence()
            .filterIsInstance<PokemonEntity>()
            .filter { isLootoad(it.pokemon.species.resourceIdentifier?.toString()) }
            .toList()

        if (shouldRunFindRoll) {
            for (lootoad in activeLootoads) {
                if (world.field_9229.method_43058() > FIND_ROLL_CHANCE) continue
                val foundItem = class_1799(passiveFindItemPool[world.field_9229.method_43048(passiveFindItemPool.size)])
                // Building a LootoadInventory per Lootoad reuses the shared slot list; when the
                // satchel cannot take the item, it is discarded with no animation or sound.
                val inventory = LootoadInventory(lootoad.pokemon, world)
                if (inventory.tryAddStack(foundItem)) {
                    playItemAcquireWithCoin(lootoad)
                }
            }
        }

        if (shouldRunBehavior) {
            // The lyre, fishing and berry behaviors each roll separately and the shiny pull has no
            // roll, so one Lootoad can pull an item, cast, play the lyre and take berries on the
            // same tick.
            for (lootoad in activeLootoads) {
                tryPullNearbyShinyItem(lootoad, world)
                tryUseFishingRodNearWater(lootoad, world)
                tryUseHarpyLyre(lootoad, world)
                tryStealBerries(lootoad, world)
            }
        }
    }

    /**
     * Casts a LootoadFishingBobberEntity toward the first water spot found within 4 blocks when
     * the Lootoad is off cooldown, wins the 12% roll, holds a rod and has no bobber of its own
     * within 20 blocks. The cooldown is set only after the bobber spawns; finishFishing is what
     * turns a bobber into loot.
     */
    private fun tryUseFishingRodNearWater(lootoad: PokemonEntity, world: class_3218) {
        // Expired entries are removed lazily here, when the same Lootoad is checked again.
        val cooldownUntil = fishingCooldownUntilByLootoad[lootoad.method_5667()]
        if (cooldownUntil != null) {
            if (world.method_8510() < cooldownUntil) {
                return
            } else {
                fishingCooldownUntilByLootoad.remove(lootoad.method_5667())
            }
        }
        if (world.field_9229.method_43058() > FISHING_ROD_BEHAVIOR_CHANCE) return
        val rod = lootoad.pokemon.heldItem()
        if (!isFishingRod(rod)) return

        val waterTarget = findNearbyWaterSurface(world, lootoad.method_24515(), radius = 4) ?: return
        // The filter matches bobbers whose lootoad field carries this entity's UUID, which limits
        // each Lootoad to one bobber at a time.
        val activeHooks = world.method_8390(
            LootoadFishingBobberEntity::class.java,
            class_238.method_30048(lootoad.method_19538(), 20.0, 20.0, 20.0)
        ) { it.lootoad?.method_5667() == lootoad.method_5667() }
        if (activeHooks.isNotEmpty()) return

        val hook = LootoadFishingBobberEntity.cast(world, lootoad, waterTarget)
        if (!world.method_8649(hook)) return
        // Example: a cast at game time 12000 blocks new casts until 12600, even if the bobber is
        // gone sooner.
        fishingCooldownUntilByLootoad[lootoad.method_5667()] = world.method_8510() + FISHING_COOLDOWN_TICKS
        lootoad.playAnimation("fishing", emptyList())
        world.method_45445(
            lootoad,
            lootoad.method_24515(),
            class_3417.field_14596,
            class_3419.field_15254,
            0.75f,
            1.0f
        )
    }

    /**
     * Removes every bobber within 32 blocks that reports belonging to this Lootoad; the capture
     * handler calls it so a Lootoad being caught leaves no bobber out.
     */
    private fun cancelFishing(lootoad: PokemonEntity) {
        val world = lootoad.method_37908() as? class_3218 ?: return
        val bobbers = world.method_8390(
            LootoadFishingBobberEntity::class.java,
            class_238.method_30048(lootoad.method_19538(), 32.0, 32.0, 32.0)
        ) { it.belongsTo(lootoad.method_5667()) }
        for (bobber in bobbers) {
            bobber.method_31472()
        }
    }

    /**
     * Accepts a non-empty stack that matches field_8378, carries FISHING_ROD_ITEM_TAG, or is
     * registered in the cobblemon namespace with a path ending in _rod.
     */
    @JvmStatic
    fun isFishingRod(stack: class_1799): Boolean {
        if (stack.method_7960()) return false
        // Vanilla fishing rods
        if (stack.method_31574(class_1802.field_8378)) return true
        // Universal/common fishing-rod tag
        if (stack.method_31573(FISHING_ROD_ITEM_TAG)) return true
        // Cobblemon rods (e.g. poke_rod)
        val heldId = class_7923.field_41178.method_10221(stack.method_7909())
        // Example: cobblemon:ancient_poke_rod has the path ancient_poke_rod and passes; an item in
        // another namespace with the same path does not.
        if (heldId.method_12836() == "cobblemon" && heldId.method_12832().endsWith("_rod")) return true
        return false
    }

    /**
     * Rolls the loot table from class_39.field_353 with the bobber's position, the held rod and
     * the bobber as context and luck 0.0, then stores each result in the satchel and drops what
     * does not fit. Nothing happens if the Lootoad no longer holds a rod, so swapping the held
     * item during fishing yields no loot.
     */
    @JvmStatic
    fun finishFishing(lootoadEntity: PokemonEntity, hook: LootoadFishingBobberEntity) {
        val world = lootoadEntity.method_37908() as? class_3218 ?: return
        val rod = lootoadEntity.pokemon.heldItem()
        if (!isFishingRod(rod)) return

        val lootParams = class_8567.class_8568(world)
            .method_51874(class_181.field_24424, hook.method_19538())
            .method_51874(class_181.field_1229, rod)
            .method_51874(class_181.field_1226, hook)
            .method_51871(0.0f)
            .method_51875(class_173.field_1176)

        val lootTable = world.method_8503().method_58576().method_58295(class_39.field_353)
        val caughtStacks = lootTable.method_51878(lootParams)
        val inventory = LootoadInventory(lootoadEntity.pokemon, world)
        var caughtSomething = false
        for (caughtStack in caughtStacks) {
            if (caughtStack.method_7960()) continue
            // Avoid duplicating fishing rods into inventory.
            if (isFishingRod(caughtStack)) continue
            caughtSomething = true
            // tryAddStack can merge part of caughtStack into existing stacks and shrink it, so
            // only the remainder is dropped at the Lootoad.
            if (!inventory.tryAddStack(caughtStack)) {
                lootoadEntity.method_5775(caughtStack)
            }
        }

        // caughtSomething is also set for stacks that had to be dropped, so the happy animation
        // means loot was produced, not that all of it was kept.
        lootoadEntity.playAnimation(if (caughtSomething) HAPPY_ANIMATION else ITEM_ACQUIRE_SLOW_ANIMATION, emptyList())
        world.method_8396(
            null,
            lootoadEntity.method_24515(),
            class_3417.field_15093,
            class_3419.field_15254,
            0.85f,
            1.0f
        )
    }

    /**
     * Plays the happy animation and a sound when the Lootoad holds ModItems.HARPY_LYRE; the 7%
     * roll comes before the item check, so it is made for Lootoads without a lyre too.
     */
    private fun tryUseHarpyLyre(lootoad: PokemonEntity, world: class_3218) {
        if (world.field_9229.method_43058() > LYRE_BEHAVIOR_CHANCE) return
        val heldItem = lootoad.pokemon.heldItem().method_7909()
        if (heldItem != ModItems.HARPY_LYRE) return
        lootoad.playAnimation(HAPPY_ANIMATION, emptyList())
        world.method_45445(
            lootoad,
            lootoad.method_24515(),
            class_3417.field_15114.comp_349(),
            class_3419.field_15254,
            0.8f,
            1.15f
        )
    }

    /**
     * On every behavior tick, walks toward the nearest live dropped item in the box whose stack
     * passes method_7958, and takes it once method_5858 to it is at most 2.0. Navigation is
     * reissued each behavior tick, and the pickup check only runs on those ticks.
     */
    private fun tryPullNearbyShinyItem(lootoad: PokemonEntity, world: class_3218) {
        val nearbyDrops = world.method_8390(
            class_1542::class.java,
            class_238.method_30048(lootoad.method_19538(), SHINY_ITEM_PULL_DISTANCE, 3.0, SHINY_ITEM_PULL_DISTANCE)
        ) { it.method_5805() && it.method_6983().method_7958() }
        val target = nearbyDrops.minByOrNull { it.method_5858(lootoad) } ?: return
        lootoad.getNavigation().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), 1.12)
        if (lootoad.method_5858(target) <= 2.0) {
            val inventory = LootoadInventory(lootoad.pokemon, world)
            // Works on a copy because tryAddStack shrinks what it merges; when not everything
            // fits, the copy holds exactly the leftover.
            val copy = target.method_6983().method_7972()
            if (inventory.tryAddStack(copy)) {
                // The dropped item entity is removed only when its whole stack fit.
                target.method_31472()
                playItemAcquireWithCoin(lootoad)
            } else {
                target.method_6979(copy)  // what did not fit stays on the ground
            }
        }
    }

    /**
     * After an 8% roll, scans a 9×5×9 box (405 positions) around the Lootoad for the first
     * class_2246.field_16999 block whose age is 2 or more, stores one class_1802.field_16998 and
     * sets that block's age to 1. At most one block is taken per call.
     */
    private fun tryStealBerries(lootoad: PokemonEntity, world: class_3218) {
        if (world.field_9229.method_43058() > BERRY_STEAL_CHANCE) return
        val center = lootoad.method_24515()
        val mutable = class_2338.class_2339()
        for (x in -4..4) {
            for (y in -2..2) {
                for (z in -4..4) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z)
                    val state = world.method_8320(mutable)
                    if (!state.method_27852(class_2246.field_16999)) continue
                    val age = state.method_11654(class_3830.field_17000)
                    if (age < 2) continue
                    val inventory = LootoadInventory(lootoad.pokemon, world)
                    // The block changes only after the item was stored; a full satchel ends the
                    // scan and leaves the block as it was.
                    if (!inventory.tryAddStack(class_1799(class_1802.field_16998))) return
                    world.method_8652(mutable, state.method_11657(class_3830.field_17000, 1), 3)
                    playItemAcquireWithCoin(lootoad)
                    return
                }
            }
        }
    }

    /**
     * Scans x and z over -radius..radius and y over -2..2 in that nesting order and returns the
     * first position whose fluid passes both checks, which is the first hit in scan order, not the
     * closest. Example: radius 4 checks up to 405 positions, and a hit at block (10, 62, -3)
     * returns x 10.5, z -2.5 and y 62 plus the height from method_15763.
     */
    private fun findNearbyWaterSurface(world: class_3218, center: class_2338, radius: Int): class_243? {
        val mutable = class_2338.class_2339()
        for (x in -radius..radius) {
            for (y in -2..2) {
                for (z in -radius..radius) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z)
                    val fluidState = world.method_8316(mutable)
                    if (!fluidState.method_15767(class_3486.field_15517) || !fluidState.method_15771()) continue
                    return class_243(
                        mutable.method_10263() + 0.5,
                        mutable.method_10264().toDouble() + fluidState.method_15763(world, mutable),
                        mutable.method_10260() + 0.5
                    )
                }
            }
        }
        return null
    }

    /**
     * Picks one reputation-unlocked trade for the held item, enforces the Pokémon's barter
     * cooldown, stores one unit of the item in the satchel and drops the reward. Returns false
     * only when the hand is empty or the item has no trades at all; every other outcome returns
     * true.
     */
    private fun tryBarter(
        player: class_1657,
        hand: class_1268,
        lootoadEntity: PokemonEntity,
        pokemon: Pokemon,
        world: class_3218
    ): Boolean {
        val heldStack = player.method_5998(hand)
        if (heldStack.method_7960()) return false
        val playerId = player.method_5667()
        val reputation = getPlayerReputation(world, playerId)
        val tradesForInput = LOOTOAD_TRADES_BY_INPUT[heldStack.method_7909()] ?: return false

        // Reservoir sampling: every trade the player's reputation unlocks has an equal chance.
        var matchingTradeCount = 0
        var selectedTrade: LootoadBarterTrade? = null
        // Example: with three eligible trades, the first is kept with chance 1, replaced by the
        // second with 1/2 and by the third with 1/3, leaving each at 1/3; red_mushroom has four
        // rows at minimum 0, so each is picked a quarter of the time.
        for (candidate in tradesForInput) {
            if (reputation < candidate.minReputation) continue
            matchingTradeCount++
            if (world.field_9229.method_43048(matchingTradeCount) == 0) {
                selectedTrade = candidate
            }
        }
        val trade = selectedTrade
        // Every trade for this item needs more reputation: the Lootoad refuses with the sad
        // animation and sound, and the click is still consumed.
        if (trade == null) {
            lootoadEntity.playAnimation(SAD_ANIMATION, emptyList())
            world.method_8396(null, lootoadEntity.method_24515(), class_3417.field_37316, class_3419.field_15254, 0.75f, 1.15f)
            return true
        }
        // The cooldown is checked after a trade is picked, so a Lootoad on cooldown takes nothing
        // and shows nothing.
        if (!canBarterNow(pokemon, world.method_8510())) {
            return true
        }

        val inventory = LootoadInventory(pokemon, world)
        // One unit is deposited as a copy first, and the held stack is decremented only after the
        // satchel accepted it, so a full satchel costs the player nothing.
        val deposited = heldStack.method_7972()
        deposited.method_7939(1)
        if (!inventory.tryAddStack(deposited)) {
            return true
        }

        heldStack.method_7934(1)
        val reward = class_1799(trade.outputItem)
        lootoadEntity.method_5775(reward)
        world.method_8396(null, lootoadEntity.method_24515(), trade.sound, class_3419.field_15254, 1f, 1f)
        // The reputation read before this trade drives both the moon bonus tier and the cooldown
        // length.
        maybeDropMoonBonusItem(lootoadEntity, world, reputation)
        playItemAcquireWithCoin(lootoadEntity)
        // The cooldown is stored on the Pokémon, not the player, so every player trading with this
        // Lootoad waits for it.
        setBarterCooldown(pokemon, world.method_8510() + adjustedBarterCooldown(trade.cooldownTicks, reputation))
        return true
    }

    /**
     * Uses the first active lunar event in the order blue, harvest, blood; with none active
     * nothing drops. At or above the easy-catch threshold the high chance applies, at or above the
     * gift threshold the mid chance, otherwise the base chance.
     */
    private fun maybeDropMoonBonusItem(lootoadEntity: PokemonEntity, world: class_3218, reputation: Int) {
        val pool = when {
            LunarEventManager.isActive(world, LunarEvent.BLUE_MOON) -> BLUE_MOON_BONUS_ITEMS
            LunarEventManager.isActive(world, LunarEvent.HARVEST_MOON) -> HARVEST_MOON_BONUS_ITEMS
            LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON) -> BLOOD_MOON_BONUS_ITEMS
            else -> emptyList()
        }
        if (pool.isEmpty()) return

        val chance = when {
            reputation >= lootoadEasyCatchThreshold() -> lootoadMoonBonusChanceHigh()
            reputation >= lootoadGiftThreshold() -> lootoadMoonBonusChanceMid()
            else -> lootoadMoonBonusChanceBase()
        }
        if (world.field_9229.method_43058() > chance) return
        val picked = pool[world.field_9229.method_43048(pool.size)]
        lootoadEntity.method_5775(class_1799(picked))
    }

    /**
     * Example: with lootoadTrustedCooldownMultiplier at 0.2, a 5600-tick trade becomes 1120 and is
     * raised to the 1200 floor; with the respected multiplier at 0.5 it becomes 2800, above the
     * 1800 floor. The easy-catch branch is tested first, so it applies whenever both thresholds
     * are met.
     */
    private fun adjustedBarterCooldown(baseCooldown: Long, reputation: Int): Long {
        return when {
            reputation >= lootoadEasyCatchThreshold() -> (baseCooldown * lootoadTrustedCooldownMultiplier()).toLong().coerceAtLeast(1200L)
            reputation >= lootoadGiftThreshold() -> (baseCooldown * lootoadRespectedCooldownMultiplier()).toLong().coerceAtLeast(1800L)
            else -> baseCooldown
        }
    }

    private fun getPlayerReputation(world: class_3218, playerId: UUID): Int {
        return LootoadReputationPersistentState.get(world).getReputation(playerId)
    }

    /**
     * Returns the stored score after the change. Every positive change that leaves the score at or
     * above the gift threshold calls AdvancementUtils to grant lootoad_trust, so the grant is
     * requested again on later gains.
     */
    private fun addInteractionReputation(world: class_3218, player: class_3222, delta: Int): Int {
        val updated = LootoadReputationPersistentState.get(world).addReputation(
            player.method_5667(),
            delta,
            REPUTATION_MIN,
            REPUTATION_MAX
        )
        if (delta > 0 && updated >= lootoadGiftThreshold()) {
            AdvancementUtils.grantMythicalMonstrosities(
                player,
                "lootoad_trust",
                "reach_lootoad_trust"
            )
        }
        return updated
    }

    /**
     * Gift roll for players at or above the gift threshold, limited by a per-Pokémon cooldown in
     * persistent data; at or above the easy-catch threshold the high chance and high cooldown
     * apply. A failed roll writes nothing, so the next interaction rolls again at once.
     */
    private fun maybeDropReputationGift(
        world: class_3218,
        player: class_3222,
        lootoadEntity: PokemonEntity
    ) {
        if (REPUTATION_GIFT_ITEM_POOL.isEmpty()) return
        val playerId = player.method_5667()
        val reputation = getPlayerReputation(world, playerId)
        if (reputation < lootoadGiftThreshold()) return

        val pokemon = lootoadEntity.pokemon
        // A Pokémon without a root gets an empty compound here; it is saved only if a gift
        // actually drops.
        val root = getPersistentRoot(pokemon) ?: class_2487()
        val now = world.method_8510()
        // NBT type 4 = long
        val cooldownUntil = if (root.method_10573(PERSISTENT_TAG_REPUTATION_GIFT_COOLDOWN, 4)) {
            root.method_10537(PERSISTENT_TAG_REPUTATION_GIFT_COOLDOWN)
        } else {
            0L
        }
        // Example: a gift at game time 24000 with a 6000-tick cooldown stores 30000, and gifts
        // resume from that tick on.
        if (now < cooldownUntil) return

        val isHighTier = reputation >= lootoadEasyCatchThreshold()
        val chance = if (isHighTier) lootoadGiftChanceHigh() else lootoadGiftChanceLow()
        if (world.field_9229.method_43058() > chance) return

        val gift = REPUTATION_GIFT_ITEM_POOL[world.field_9229.method_43048(REPUTATION_GIFT_ITEM_POOL.size)]
        lootoadEntity.method_5775(class_1799(gift))
        lootoadEntity.playAnimation(HAPPY_ANIMATION, emptyList())

        val cooldownTicks = if (isHighTier) lootoadGiftCooldownHigh() else lootoadGiftCooldownLow()
        root.method_10544(PERSISTENT_TAG_REPUTATION_GIFT_COOLDOWN, now + cooldownTicks)
        putPersistentRoot(pokemon, root)
    }

    private fun isStandardPokeBall(ballId: class_2960): Boolean {
        return ballId in GUARANTEED_CATCH_BALL_IDS
    }

    /**
     * A missing root or a missing long tag means no cooldown was ever set, so bartering is
     * allowed.
     */
    private fun canBarterNow(pokemon: Pokemon, gameTime: Long): Boolean {
        val root = getPersistentRoot(pokemon) ?: return true
        if (!root.method_10573(PERSISTENT_TAG_BARTER_COOLDOWN, 4)) return true
        return gameTime >= root.method_10537(PERSISTENT_TAG_BARTER_COOLDOWN)
    }

    /**
     * Overwrites any earlier cooldown; the argument is an absolute game time, not a duration.
     */
    private fun setBarterCooldown(pokemon: Pokemon, cooldownUntil: Long) {
        val root = getPersistentRoot(pokemon) ?: class_2487()
        root.method_10544(PERSISTENT_TAG_BARTER_COOLDOWN, cooldownUntil)
        putPersistentRoot(pokemon, root)
    }

    /**
     * Returns null when the Pokémon has no compound under PERSISTENT_TAG_ROOT; callers either
     * treat that as default values or start a new compound that putPersistentRoot saves.
     */
    private fun getPersistentRoot(pokemon: Pokemon): class_2487? {
        val persistentData = pokemon.persistentData
        // NBT type 10 = compound
        val hasRoot = persistentData.method_10573(PERSISTENT_TAG_ROOT, 10)
        if (!hasRoot) return null
        return persistentData.method_10562(PERSISTENT_TAG_ROOT)
    }

    /**
     * Hands method_17355 a factory that builds a class_1707 over a LootoadInventory created inside
     * it, so the screen shares the Pokémon's slot list with tickWorld and the other writers; that
     * inventory's method_5443 answers through canAccessInventory.
     */
    private fun openLootoadInventory(player: class_3222, pokemon: Pokemon) {
        player.method_17355(
            class_747(
                { syncId, playerInventory, _ ->
                    val world = player.method_51469()
                    class_1707(
                        class_3917.field_18664,
                        syncId,
                        playerInventory,
                        LootoadInventory(pokemon, world),
                        1
                    )
                },
                class_2561.method_43471("container.faismythicalmonstrosities.lootoad_inventory")
            )
        )
    }

    /**
     * Chooses the wild, caught or owned pool set, picks one dialogue id through selectDialogueId
     * and starts it through DialogueManager. The player-to-entity link is recorded before the
     * start so handleDialogueInput can find the Lootoad. Returns false when the id is not in
     * Dialogues.dialogues; the rotation counters have already advanced then, and the catch flag
     * stays unset.
     */
    private fun openLootoadDialogue(
        player: class_3222,
        pokemon: Pokemon,
        lootoadEntity: PokemonEntity
    ): Boolean {
        if (WILD_LOOTOAD_DIALOGUE_POOLS.isEmpty() || CATCHED_LOOTOAD_DIALOGUE_POOLS.isEmpty() || OWNED_LOOTOAD_DIALOGUE_POOLS.isEmpty()) return false
        // Example: an entity UUID whose hashCode is -7 gives floorMod(-7, 5) = 3, the grumpy
        // position, and that value is stored so later entities of this Pokémon keep it.
        val personalityIndex = getOrAssignDialoguePersonalityIndex(pokemon, fallbackSeed = lootoadEntity.method_5667().hashCode())
        // True only for a non-wild Pokémon whose caught dialogue has not been shown; the flag is
        // set only after the dialogue starts.
        val isFirstOwnedInteraction = !pokemon.isWild() && !hasShownCatchDialogue(pokemon)
        val (counterTag, lastDialogueIndexTag, dialoguePools) = if (pokemon.isWild()) {
            Triple(
                PERSISTENT_TAG_WILD_DIALOGUE_VARIANT_COUNTER,
                PERSISTENT_TAG_WILD_LAST_DIALOGUE_INDEX,
                WILD_LOOTOAD_DIALOGUE_POOLS,
            )
        } else if (isFirstOwnedInteraction) {
            Triple(
                PERSISTENT_TAG_CATCHED_DIALOGUE_VARIANT_COUNTER,
                PERSISTENT_TAG_CATCHED_LAST_DIALOGUE_INDEX,
                CATCHED_LOOTOAD_DIALOGUE_POOLS,
            )
        } else {
            Triple(
                PERSISTENT_TAG_OWNED_DIALOGUE_VARIANT_COUNTER,
                PERSISTENT_TAG_OWNED_LAST_DIALOGUE_INDEX,
                OWNED_LOOTOAD_DIALOGUE_POOLS,
            )
        }
        val dialogueId = selectDialogueId(
            dialoguePoolsByPersonality = dialoguePools,
            pokemon = pokemon,
            personalityIndex = personalityIndex,
            counterTag = counterTag,
            lastDialogueIndexTag = lastDialogueIndexTag,
        )
        val dialogue = Dialogues.dialogues[dialogueId] ?: return false
        activeDialogueLootoadsByPlayer[player.method_5667()] = lootoadEntity.method_5667()
        DialogueManager.startDialogue(player, dialogue)
        if (isFirstOwnedInteraction) {
            setCatchDialogueShown(pokemon)
        }
        return true
    }

    /**
     * Example: attacker at (0, 64, 0) and Lootoad at (3, 64, 4) give direction (0.6, 0, 0.8), a
     * flee target of (10.2, 13.6) in x and z, and a velocity push of 0.45 along the direction.
     * When the points nearly coincide (squared length ≤ 1e-4), a random horizontal direction from
     * the entity's own random source is used; navigation keeps the Lootoad's current height.
     */
    private fun triggerFlee(lootoadEntity: PokemonEntity, dangerPos: class_243) {
        val awayFromAttacker = lootoadEntity.method_19538().method_1020(dangerPos)
        val direction = if (awayFromAttacker.method_1027() > 1.0E-4) {
            awayFromAttacker.method_1029()
        } else {
            class_243(lootoadEntity.method_59922().method_43058() - 0.5, 0.0, lootoadEntity.method_59922().method_43058() - 0.5).method_1029()
        }

        val fleeTarget = lootoadEntity.method_19538().method_1019(direction.method_1021(FLEE_DISTANCE_BLOCKS))
        lootoadEntity.playAnimation(FLEE_ANIMATION, emptyList())
        lootoadEntity.getNavigation().method_6337(fleeTarget.field_1352, lootoadEntity.method_23318(), fleeTarget.field_1350, FLEE_SPEED)
        lootoadEntity.method_18799(lootoadEntity.method_18798().method_1019(direction.method_1021(0.45)))
        lootoadEntity.field_6037 = true
    }

    /**
     * Shared feedback for item gains: the slow item-acquire animation, plus a sound at the
     * Lootoad's position when its world is a class_3218.
     */
    private fun playItemAcquireWithCoin(lootoadEntity: PokemonEntity) {
        lootoadEntity.playAnimation(ITEM_ACQUIRE_SLOW_ANIMATION, emptyList())
        val world = lootoadEntity.method_37908() as? class_3218 ?: return
        world.method_43128(
            null,
            lootoadEntity.method_23317(),
            lootoadEntity.method_23318(),
            lootoadEntity.method_23321(),
            class_3417.field_14627,
            class_3419.field_15254,
            0.7f,
            1.45f
        )
    }

    /**
     * A missing root, or a tag that is absent or not a byte, counts as not shown.
     */
    private fun hasShownCatchDialogue(pokemon: Pokemon): Boolean {
        val root = getPersistentRoot(pokemon) ?: return false
        // NBT type 1 = byte
        return root.method_10573(PERSISTENT_TAG_CATCH_DIALOGUE_SHOWN, 1) &&
            root.method_10577(PERSISTENT_TAG_CATCH_DIALOGUE_SHOWN)
    }

    private fun setCatchDialogueShown(pokemon: Pokemon) {
        val root = getPersistentRoot(pokemon) ?: class_2487()
        root.method_10556(PERSISTENT_TAG_CATCH_DIALOGUE_SHOWN, true)
        putPersistentRoot(pokemon, root)
    }

    /**
     * A stored value is wrapped with floorMod into the wild pool count, so 7 becomes 2 and -1
     * becomes 4. When nothing is stored, the index comes from fallbackSeed and is saved, fixing
     * the personality for later calls.
     */
    private fun getOrAssignDialoguePersonalityIndex(pokemon: Pokemon, fallbackSeed: Int): Int {
        if (WILD_LOOTOAD_DIALOGUE_POOLS.isEmpty()) return 0

        val root = getPersistentRoot(pokemon)
        // NBT type 3 = int
        if (root != null && root.method_10573(PERSISTENT_TAG_DIALOGUE_PERSONALITY, 3)) {
            return Math.floorMod(root.method_10550(PERSISTENT_TAG_DIALOGUE_PERSONALITY), WILD_LOOTOAD_DIALOGUE_POOLS.size)
        }

        val assigned = Math.floorMod(fallbackSeed, WILD_LOOTOAD_DIALOGUE_POOLS.size)
        val updatedRoot = root ?: class_2487()
        updatedRoot.method_10569(PERSISTENT_TAG_DIALOGUE_PERSONALITY, assigned)
        putPersistentRoot(pokemon, updatedRoot)
        return assigned
    }

    /**
     * Index = floorMod(counter + personalityIndex, pool size), moved by one if it equals the last
     * index shown, then the counter and index are saved under the given tags. Example: personality
     * 3 with three variants and counter 0 gives index 0, then 1, 2 and 0 on later calls; wild,
     * caught and owned each keep their own counter.
     */
    private fun selectDialogueId(
        dialoguePoolsByPersonality: List<List<class_2960>>,
        pokemon: Pokemon,
        personalityIndex: Int,
        counterTag: String,
        lastDialogueIndexTag: String,
    ): class_2960 {
        val pool = dialoguePoolsByPersonality[Math.floorMod(personalityIndex, dialoguePoolsByPersonality.size)]
        // With an empty pool, the first variant of the first personality is returned and no
        // counter is saved.
        if (pool.isEmpty()) return dialoguePoolsByPersonality.first().first()

        val root = getPersistentRoot(pokemon) ?: class_2487()
        val counter = if (root.method_10573(counterTag, 3)) {
            root.method_10550(counterTag)
        } else {
            0
        }
        val lastDialogueIndex = if (root.method_10573(lastDialogueIndexTag, 3)) {
            root.method_10550(lastDialogueIndexTag)
        } else {
            -1
        }
        // Bias by personality so each Lootoad cycles lines in a stable rhythm.
        var index = Math.floorMod(counter + personalityIndex, pool.size)
        // The shift applies only when the computed index repeats the stored one; with a single
        // variant repetition cannot be avoided and is allowed.
        if (pool.size > 1 && index == lastDialogueIndex) {
            index = (index + 1) % pool.size
        }
        val selected = pool[index]

        root.method_10569(counterTag, counter + 1)
        root.method_10569(lastDialogueIndexTag, index)
        putPersistentRoot(pokemon, root)
        return selected
    }

    /**
     * Every write goes through here: it takes method_10553 of the current persistent data, puts
     * method_10553 of root under PERSISTENT_TAG_ROOT and hands the result to
     * CobblemonPokemonAccess.setPersistentData. Callers change several tags on one root and call
     * this once, as selectDialogueId does.
     */
    private fun putPersistentRoot(pokemon: Pokemon, root: class_2487) {
        val updatedPersistentData = pokemon.persistentData.method_10553()
        updatedPersistentData.method_10566(PERSISTENT_TAG_ROOT, root.method_10553())
        CobblemonPokemonAccess.setPersistentData(pokemon, updatedPersistentData)
    }

    /**
     * Owner only, and only with a loaded, living entity in the player's world; method_5858 is
     * compared against 36.0, the square of COMMAND_TARGET_DISTANCE.
     */
    private fun canAccessInventory(player: class_3222, pokemon: Pokemon): Boolean {
        if (!pokemon.belongsTo(player)) return false
        val lootoadEntity = pokemon.entity ?: return false
        if (!lootoadEntity.method_5805() || lootoadEntity.method_37908() != player.method_37908()) return false
        return player.method_5858(lootoadEntity) <= 36.0
    }

    /**
     * Casts from the eyes along the look vector for COMMAND_TARGET_DISTANCE and returns the live
     * PokemonEntity hit. The search box is the player's box stretched along the ray and grown by
     * 1.0 on every side, so entities next to the ray's path are considered.
     */
    private fun getLookTarget(player: class_3222): PokemonEntity? {
        val eyePos = player.method_33571()
        val lookDirection = player.method_5828(1.0f)
        val end = eyePos.method_1019(lookDirection.method_1021(COMMAND_TARGET_DISTANCE))
        val searchBox = player.method_5829()
            .method_18804(lookDirection.method_1021(COMMAND_TARGET_DISTANCE))
            .method_1014(1.0)
        val hitResult = class_1675.method_18075(
            player,
            eyePos,
            end,
            searchBox,
            { entity -> entity is PokemonEntity && entity.method_5805() },
            COMMAND_TARGET_DISTANCE * COMMAND_TARGET_DISTANCE
        )
        return hitResult?.method_17782() as? PokemonEntity
    }

    private fun isLootoad(speciesId: String?): Boolean {
        return speciesId != null && speciesId.equals(LOOTOAD_SPECIES_ID, ignoreCase = true)
    }

    /**
     * Resolves again only when the configured id list differs from the cached one. Example: a
     * config of minecraft:stick and an unregistered id resolves to the stick alone, while a config
     * whose ids all fail falls back to DEFAULT_FOUND_ITEM_POOL_IDS.
     */
    private fun lootoadPassiveFindItemPool(): List<class_1792> {
        val configuredIds = FaisMythicalMonstrositiesConfig.cobblemon().lootoadPassiveFindItemIds
        if (configuredIds == cachedPassiveFindItemIds) {
            return cachedPassiveFindItemPool
        }

        val configured = resolveItemPool(configuredIds)
        val pool = configured.ifEmpty { resolveItemPool(DEFAULT_FOUND_ITEM_POOL_IDS) }
        cachedPassiveFindItemIds = configuredIds.toList()
        cachedPassiveFindItemPool = pool
        return pool
    }

    /**
     * Ids that method_12829 rejects or that are not in the item registry are skipped, and the
     * order of the rest is kept.
     */
    private fun resolveItemPool(ids: List<String>): List<class_1792> {
        return ids.asSequence()
            .mapNotNull { class_2960.method_12829(it) }
            .mapNotNull { class_7923.field_41178.method_17966(it).orElse(null) }
            .toList()
    }

    /**
     * This getter and those below read the config on every call instead of holding a copy, so each
     * check uses the value current at that moment.
     */
    private fun lootoadGiftThreshold(): Int {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadGiftReputationThreshold
    }

    private fun lootoadEasyCatchThreshold(): Int {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadEasyCatchReputationThreshold
    }

    private fun lootoadGiftChanceLow(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadGiftChanceLow
    }

    private fun lootoadGiftChanceHigh(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadGiftChanceHigh
    }

    private fun lootoadGiftCooldownLow(): Long {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadGiftCooldownTicksLow.toLong()
    }

    private fun lootoadGiftCooldownHigh(): Long {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadGiftCooldownTicksHigh.toLong()
    }

    private fun lootoadMoonBonusChanceBase(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadMoonBonusChanceBase
    }

    private fun lootoadMoonBonusChanceMid(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadMoonBonusChanceMid
    }

    private fun lootoadMoonBonusChanceHigh(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadMoonBonusChanceHigh
    }

    private fun lootoadRespectedCooldownMultiplier(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadRespectedCooldownMultiplier
    }

    private fun lootoadTrustedCooldownMultiplier(): Double {
        return FaisMythicalMonstrositiesConfig.cobblemon().lootoadTrustedCooldownMultiplier
    }

    /**
     * Returned by openLookedAtLootoadInventory; OPENED comes only after openLootoadInventory has
     * run, the others name the first check that failed.
     */
    enum class InventoryCommandResult {
        OPENED,
        NO_TARGET,
        NOT_LOOTOAD,
        NOT_OWNER
    }

    /**
     * One barter row; minReputation is compared against the trading player's score, and
     * cooldownTicks is the base handed to adjustedBarterCooldown.
     */
    private data class LootoadBarterTrade(
        val inputItem: class_1792,
        val outputItem: class_1792,
        val cooldownTicks: Long,
        val sound: class_3414,
        val minReputation: Int
    )

    /**
     * The ?: return null inside the argument list returns from trade itself, so an unresolved
     * input, output or sound id yields null instead of a partial trade.
     */
    private fun trade(
        inputId: String,
        outputId: String,
        cooldownTicks: Long,
        soundId: String,
        minReputation: Int = 0
    ): LootoadBarterTrade? {
        return LootoadBarterTrade(
            inputItem = class_7923.field_41178.method_17966(class_2960.method_60654(inputId)).orElse(null) ?: return null,
            outputItem = class_7923.field_41178.method_17966(class_2960.method_60654(outputId)).orElse(null) ?: return null,
            cooldownTicks = cooldownTicks,
            sound = class_7923.field_41172.method_17966(class_2960.method_60654(soundId)).orElse(null) ?: return null,
            minReputation = minReputation
        )
    }

    /**
     * Every instance for the same Pokémon shares the slot list from satchelStacksByPokemon, so a
     * screen and the world tick see each other's changes. Each change goes through method_5431,
     * which writes the list to LootoadInventoryStorage and, while the entity is loaded, syncs it
     * to tracking players.
     */
    private class LootoadInventory(
        private val pokemon: Pokemon,
        world: class_3218
    ) : class_1263 {
        /**
         * LootoadInventoryStorage.read runs only when getOrPut finds no cached list for this
         * Pokémon.
         */
        private val stacks: class_2371<class_1799> =
            satchelStacksByPokemon.getOrPut(pokemon) { LootoadInventoryStorage.read(pokemon, world.method_30349()) }
        private val registryManager = world.method_30349()

        override fun method_5439(): Int = stacks.size

        override fun method_5442(): Boolean = stacks.all { it.method_7960() }

        override fun method_5438(slot: Int): class_1799 = stacks[slot]

        /**
         * Saves and syncs only when something was actually removed.
         */
        override fun method_5434(slot: Int, amount: Int): class_1799 {
            val removed = class_1262.method_5430(stacks, slot, amount)
            if (!removed.method_7960()) {
                method_5431()
            }
            return removed
        }

        override fun method_5441(slot: Int): class_1799 {
            val removed = class_1262.method_5428(stacks, slot)
            if (!removed.method_7960()) {
                method_5431()
            }
            return removed
        }

        /**
         * Unlike the removal paths, this saves even when an empty stack is written.
         */
        override fun method_5447(slot: Int, stack: class_1799) {
            stacks[slot] = stack
            method_5431()
        }

        /**
         * The storage write happens even without a loaded entity; only the client sync needs the
         * entity.
         */
        override fun method_5431() {
            LootoadInventoryStorage.write(pokemon, stacks, registryManager)
            val lootoadEntity = pokemon.entity ?: return
            LootoadBagSyncNetworking.syncToTracking(lootoadEntity, stacks)
        }

        override fun method_5443(player: class_1657): Boolean {
            val serverPlayer = player as? class_3222 ?: return false
            return canAccessInventory(serverPlayer, pokemon)
        }

        /**
         * Empties every slot, then saves once.
         */
        override fun method_5448() {
            stacks.fill(class_1799.field_8037)
            method_5431()
        }

        /**
         * Puts the stack as a copy into the first empty slot or merges it into matching partial
         * stacks, in slot order, whichever comes first; returns true only when the whole stack was
         * placed. On false the passed stack holds what did not fit. Example: 10 items with 60 of
         * them in slot 0 (max 64) and slot 1 empty move 4 into slot 0 and copy the remaining 6
         * into slot 1.
         */
        fun tryAddStack(stack: class_1799): Boolean {
            val countBefore = stack.method_7947()
            for (i in stacks.indices) {
                val current = stacks[i]
                if (current.method_7960()) {
                    stacks[i] = stack.method_7972()
                    method_5431()
                    return true
                }
                // Merges only into stacks that method_31577 accepts and that still have room;
                // toMove is capped by both the incoming count and the free space.
                if (!class_1799.method_31577(current, stack)) continue
                if (current.method_7947() >= current.method_7914()) continue
                val toMove = minOf(stack.method_7947(), current.method_7914() - current.method_7947())
                if (toMove <= 0) continue
                current.method_7933(toMove)
                stack.method_7934(toMove)
                if (stack.method_7960()) {
                    method_5431()
                    return true
                }
            }
            if (stack.method_7947() != countBefore) {
                method_5431()  // keeps what merged into part stacks; the caller is left the rest
            }
            return false
        }
    }
}
