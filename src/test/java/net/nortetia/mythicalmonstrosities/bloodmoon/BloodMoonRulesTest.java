/*
 * Exercises the Blood Moon rule methods directly against a bare world: spawn-table sanitising, the
 * horizontal guard circle, the environmental-damage filter and the once-only miniboss reward. The
 * nested World helper builds a server-less Overworld with one player and reloads Cobblemon's
 * species, so tests that need Pokémon construct one first and spawn entities into it. Assertions
 * read results straight back from the returned entry list, the boolean checks or a count of the
 * world's item entities, so no ticking or commands are involved.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;
import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

// The rules the Blood Moon jobs rest on, called directly (no host start, no mixins).
class BloodMoonRulesTest {
    @Test
    void spawnTableEntriesAreSanitised() {
        // The JSON mixes three elements the sanitiser must drop (a null, a blank species and one
        // with no species) with one entry whose every field is out of range, reversed or oddly
        // cased, and one plain entry whose string filters use names the sanitiser turns into null.
        List<BloodMoonSpawnTable.Entry> parsed = new Gson().fromJson("""
                [null, {"species": "  "}, {"weight": 1},
                 {"species": " cobblemon:absol level=5 ", "weight": -2, "minLevel": 0, "maxLevel": -4, "scale": 0,
                  "minIntensity": 3, "condition": " miniboss ", "minibossTitle": "  ", "minY": 90, "maxY": 60,
                  "requiredWeather": " Thunder", "requiredMoonPhase": 9, "excludedMoonPhases": [1, 1, 9, -1, 3],
                  "requiredLunarEvent": "BLOOD_MOON", "minBlockLight": 20, "maxBlockLight": -3,
                  "requiredNearbyFluid": "Lava", "nearbyFluidRadius": 40, "requiredBiomeTags": [" #minecraft:is_forest ", ""]},
                 {"species": "cobblemon:lunatone", "weight": 0.5, "minLevel": 7, "maxLevel": 9, "scale": 1.5,
                  "requiredWeather": "snow", "requiredLunarEvent": "full_moon", "requiredNearbyFluid": "honey"}]
                """, new TypeToken<List<BloodMoonSpawnTable.Entry>>() { }.getType());
        List<BloodMoonSpawnTable.Entry> entries = BloodMoonSpawnTable.sanitizeEntries(parsed);

        // Only the absol and lunatone entries survive, in input order.
        assertEquals(2, entries.size());
        BloodMoonSpawnTable.Entry e = entries.get(0);
        assertEquals("cobblemon:absol level=5", e.species);
        // Worked clamps: weight -2 becomes 0, levels 0 and -4 both become 1, scale 0 falls back to
        // 1.0, and minIntensity 3 is capped at 1.0.
        assertEquals(0.0f, e.weight);
        assertEquals(1, e.minLevel);
        assertEquals(1, e.maxLevel);
        assertEquals(1.0f, e.scale);
        assertEquals(1.0f, e.minIntensity);
        assertEquals("miniboss", e.condition);
        // A blank miniboss title becomes null rather than an empty string; the condition was
        // trimmed and lower-cased.
        assertNull(e.minibossTitle);
        // minY 90 and maxY 60 arrive reversed and come back swapped.
        assertEquals(60, e.minY);
        assertEquals(90, e.maxY);
        assertEquals("thunder", e.requiredWeather);
        // Moon phase 9 is held to 7; the excluded phases lose the duplicate 1 and the out-of-range
        // 9 and -1, keeping 1 and 3 in their order.
        assertEquals(7, e.requiredMoonPhase);
        assertEquals(List.of(1, 3), e.excludedMoonPhases);
        assertEquals("blood_moon", e.requiredLunarEvent);
        // Block light 20 and -3 are swapped like the Y bounds to -3..20, then held to 0..15.
        assertEquals(0, e.minBlockLight);
        assertEquals(15, e.maxBlockLight);
        assertEquals("lava", e.requiredNearbyFluid);
        // A fluid radius of 40 is capped at 12; the blank biome tag is dropped and the other is
        // trimmed.
        assertEquals(12, e.nearbyFluidRadius);
        assertEquals(List.of("#minecraft:is_forest"), e.requiredBiomeTags);

        BloodMoonSpawnTable.Entry plain = entries.get(1);
        assertEquals(0.5f, plain.weight);
        assertEquals(7, plain.minLevel);
        assertEquals(9, plain.maxLevel);
        assertEquals(1.5f, plain.scale);
        // The unrecognised weather, lunar event and fluid names become null, so the entry is kept
        // without those requirements, and a missing exclusion list becomes empty.
        assertNull(plain.requiredWeather);
        assertNull(plain.requiredLunarEvent);
        assertNull(plain.requiredNearbyFluid);
        assertEquals(List.of(), plain.excludedMoonPhases);
        // A null input list gives an empty result rather than an exception.
        assertTrue(BloodMoonSpawnTable.sanitizeEntries(null).isEmpty());
    }

    @Test
    void guardAreaIsAHorizontalCircleAroundTheCenter() {
        class_243 center = new class_243(10, 64, 10);
        // Distance is measured only horizontally and the edge counts as inside: (15, 10) is
        // exactly 5 away and stays in, 15.1 is out.
        assertFalse(BloodMoonMinibosses.isOutsideGuardArea(new class_243(15, 64, 10), center, 5));
        assertTrue(BloodMoonMinibosses.isOutsideGuardArea(new class_243(15.1, 64, 10), center, 5));
        // (13, 14) is 3 and 4 off, so exactly 5 away and inside; (14, 14) is about 5.66 away and
        // outside.
        assertFalse(BloodMoonMinibosses.isOutsideGuardArea(new class_243(13, 64, 14), center, 5));
        assertTrue(BloodMoonMinibosses.isOutsideGuardArea(new class_243(14, 64, 14), center, 5));
        assertFalse(BloodMoonMinibosses.isOutsideGuardArea(new class_243(10, 200, 10), center, 5));
        // With a negative radius even half a block away counts as outside, and a null position is
        // never outside.
        assertTrue(BloodMoonMinibosses.isOutsideGuardArea(new class_243(10.5, 64, 10), center, -3));
        assertFalse(BloodMoonMinibosses.isOutsideGuardArea(null, center, 5));
    }

    @Test
    void onlyFireLavaAndHotFloorDamageIsFilteredAndOnlyForWildMinibosses() throws Exception {
        for (var type : List.of(class_8111.field_42338, class_8111.field_42335, class_8111.field_42337,
                class_8111.field_51566, class_8111.field_42339)) {
            // Each of these five damage types counts as environmental cheese damage; the type
            // prints as the failure message.
            assertTrue(BloodMoonMinibosses.isEnvironmentalCheeseDamage(type), type.toString());
        }
        World w = new World();
        // Damage of the first listed type with no source or attacker entity.
        class_1282 lava = new class_1282(class_8111.field_42338, null, null);
        PokemonEntity boss = w.pokemon("ursaluna");
        // Before marking, the Ursaluna is no miniboss, so the damage is not blocked.
        assertFalse(BloodMoonMinibosses.shouldBlockEnvironmentalDamage(boss, lava));
        BloodMoonMinibosses.markExisting(w.world, boss, "Boss");
        assertTrue(BloodMoonMinibosses.shouldBlockEnvironmentalDamage(boss, lava));
        // Player attack damage still reaches a marked miniboss.
        assertFalse(BloodMoonMinibosses.shouldBlockEnvironmentalDamage(boss, new class_1282(class_8111.PLAYER_ATTACK, w.player, w.player)));
        // Once a player owns it, it is no longer wild, so the filter stops even though it stays
        // marked.
        boss.getPokemon().setOwnerPlayer(w.player);
        assertFalse(BloodMoonMinibosses.shouldBlockEnvironmentalDamage(boss, lava));
    }

    @Test
    void aMinibossRewardIsGivenOnceOnly() throws Exception {
        World w = new World();
        // The mod's items must be registered before the defeat so the reward stacks can be
        // created.
        ModItems.registerModItems();
        PokemonEntity boss = w.pokemon("ursaluna");
        BloodMoonMinibosses.markExisting(w.world, boss, "Boss");
        BloodMoonMinibosses.onPokemonDefeated(w.world, boss, w.player);
        long drops = w.drops();
        assertTrue(drops >= 2, "bloodstone and blood gemstone always drop: " + drops);
        // A second defeat of the same entity adds no item entities.
        BloodMoonMinibosses.onPokemonDefeated(w.world, boss, w.player);
        assertEquals(drops, w.drops());
    }

    // A bare Overworld with one player and Cobblemon's species, built without a server start.
    private static final class World {
        final class_3218 world;
        final class_3222 player;

        /**
         * A fresh directory per construction keeps saves apart; species are reloaded from the
         * class path so property strings like "ursaluna" resolve.
         */
        World() throws Exception {
            Path dir = Host.freshDir("bloodmoon-rules");
            world = new class_3218(new MinecraftServer(dir), class_1937.field_25179, dir);
            player = new class_3222(world, new GameProfile(UUID.randomUUID(), "Steve"));
            PokemonSpecies.INSTANCE.reload(class_3300.ofClassPath());
        }

        PokemonEntity pokemon(String properties) {
            // Parses a Cobblemon property string, creates the entity in this world and adds it, so
            // it is among the world's entities.
            PokemonEntity entity = PokemonProperties.Companion.parse(properties).createEntity(world, null);
            world.method_8649(entity);
            return entity;
        }

        long drops() {
            // Counts class_1542 instances among all loaded entities; the reward test reads them as
            // dropped stacks.
            return StreamSupport.stream(world.method_27909().spliterator(), false).filter(e -> e instanceof class_1542).count();
        }
    }
}
