/*
 * Checks the Harpy lyre's channel and repel, the Harpivoir ranged feather goal and the stardais
 * block by calling their methods on a bare class_3218 built by the nested World class, without
 * booting a server. World places Steve holding the lyre, adds players and Pokémon, and counts
 * entities. It advances time by ticking Steve alone and measures the lyre cooldown by ticking
 * until it ends. channel(...) starts a lyre use and runs it for 40 ticks, after which ritual(...)
 * tells from the feather drop, the lyre's wear and the cooldown which outcome happened.
 */
package net.nortetia.mythicalmonstrosities.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.StreamSupport;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_3965;
import net.minecraft.class_9062;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.nortetia.mythicalmonstrosities.block.entity.StardaisBlockEntity;
import net.nortetia.mythicalmonstrosities.cobblemon.aggro.HarpivoirRangedFeatherAttackGoal;
import net.nortetia.mythicalmonstrosities.entity.custom.HarpyFeatherProjectileEntity;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

// The rules under I2, I4 and H1, called directly (no host start, no mixins).
class ItemRulesTest {
    /**
     * The hand every use and interaction here goes through.
     */
    private static final class_1268 MAIN = class_1268.field_5808;

    // Steve at 0.5 64 0.5 facing +z plays the lyre (on the Pokémon when `click`) for its 40 ticks, a Pokémon where given.
    // Which way it resolved shows in the cooldown, the wear and the ritual feather.
    private static World channel(String species, double x, double z, boolean click) throws Exception {
        World w = new World();
        PokemonEntity pokemon = w.pokemon(species, x, z);
        // With click set, the use starts on the Pokémon and must return field_21466; otherwise it
        // starts as a plain use.
        if (click) assertEquals("field_21466", ModItems.HARPY_LYRE.method_7847(w.lyre, w.player, pokemon, MAIN).toString());
        else ModItems.HARPY_LYRE.method_7836(w.world, w.player, MAIN);
        // 40 ticks make up the full channel.
        w.tick(40);
        return w;
    }

    /**
     * Reads the feather count and wear before cooldown(), because cooldown() ticks Steve until the
     * cooldown ends.
     */
    private static boolean ritual(World w) {  // the evolution path: ritual feather, half the lyre worn, 600 ticks of cooldown
        boolean feather = w.count(class_1542.class) == 1;
        assertEquals(feather ? 128 : 0, w.lyre.method_7919());
        assertEquals(feather ? 599 : 99, w.cooldown());  // after the tick that ends the channel
        return feather;
    }

    @Test
    void lyreChoosesAFacedOrClickedGardevoirInReach() throws Exception {
        // Steve at z 0.5 faces +z, so z 3.5 is three blocks ahead; the cases below move the
        // Gardevoir out of reach or out of the gaze, or swap the species.
        assertTrue(ritual(channel("gardevoir", 0.5, 3.5, false)));
        assertFalse(ritual(channel("gardevoir", 0.5, -3.5, false)));  // behind
        assertFalse(ritual(channel("gardevoir", 0.5, 7.5, false)));  // past 6.5 blocks
        assertFalse(ritual(channel("gardevoir", 2.5, 3.5, false)));  // off the gaze
        assertFalse(ritual(channel("lootoad", 0.5, 3.5, false)));
        assertFalse(ritual(channel("harpivoir", 0.5, 3.5, false)));  // no Gardevoir evolution
        assertTrue(ritual(channel("gardevoir", 0.5, -3.5, true)));  // clicked: chosen though behind
        assertFalse(ritual(channel("gardevoir", 0.5, -6.5, true)));  // clicked, but more than 6 blocks away at the end

        // Two Gardevoir: one ahead of Steve, and one behind that gets clicked.
        World w = new World();
        w.pokemon("gardevoir", 0.5, 3.5);
        ModItems.HARPY_LYRE.method_7847(w.lyre, w.player, w.pokemon("gardevoir", 0.5, -3.5), MAIN);
        w.tick(39);
        w.player.stopUsingItem();  // let go one tick early: nothing, the click forgotten
        // The early release leaves no cooldown and no field_49628 component on the lyre.
        assertEquals(0, w.cooldown());
        assertNull(w.lyre.method_57824(class_9334.field_49628));
        // A fresh plain use is accepted again right away.
        assertEquals("field_21466", ModItems.HARPY_LYRE.method_7836(w.world, w.player, MAIN).method_5467().toString());
        w.tick(40);
        // A use during the cooldown returns field_5814 and must leave the outcome checked next
        // unchanged.
        assertEquals("field_5814", ModItems.HARPY_LYRE.method_7836(w.world, w.player, MAIN).method_5467().toString());
        assertTrue(ritual(w));  // the Gardevoir in front, not the one clicked before
    }

    @Test
    void repelPushesPokemonOutAndPullsOtherPlayersIn() throws Exception {
        // Steve stands at 0.5 0.5; near is 5 blocks away (3 by 4), Alex 4, far 11 and Carl 12.
        World w = new World();
        PokemonEntity near = w.pokemon("lootoad", 3.5, 4.5);
        PokemonEntity far = w.pokemon("lootoad", 11.5, 0.5);
        class_3222 alex = w.player("Alex", -3.5, 0.5);
        class_3222 away = w.player("Carl", 12.5, 0.5);
        ModItems.HARPY_LYRE.method_7836(w.world, w.player, MAIN);
        w.tick(40);
        // near is pushed away along (0.6, 0.8) at 0.55 horizontally, giving 0.33 and 0.44 with
        // 0.08 upward; Alex is pulled 0.32 toward Steve with 0.05 upward.
        assertVelocity(0.33, 0.08, 0.44, near);
        assertVelocity(0.32, 0.05, 0.0, alex);
        // Entities 11 and 12 blocks away, and Steve himself, must be untouched.
        assertVelocity(0, 0, 0, far);
        assertVelocity(0, 0, 0, away);
        assertVelocity(0, 0, 0, w.player);
        // Both moved entities must have field_6037 set.
        assertTrue(near.field_6037 && alex.field_6037);
    }

    /**
     * Compares each axis within 1e-9 and names the entity on failure.
     */
    private static void assertVelocity(double x, double y, double z, class_1297 entity) {
        class_243 v = entity.method_18798();
        assertEquals(x, v.field_1352, 1e-9, entity.toString());
        assertEquals(y, v.field_1351, 1e-9, entity.toString());
        assertEquals(z, v.field_1350, 1e-9, entity.toString());
    }

    @Test
    void rangedGoalFiresTwoToFiveFeathersEvery87TicksBetween5And16Blocks() throws Exception {
        World w = new World();
        PokemonEntity harpivoir = w.pokemon("harpivoir", 0.5, 10.5);
        // Only the goal is ticked and the world never is, so fired feathers stay and the entity
        // count only rises.
        HarpivoirRangedFeatherAttackGoal goal = new HarpivoirRangedFeatherAttackGoal(harpivoir);
        assertFalse(goal.method_6264());  // no target
        harpivoir.method_5980(w.player);
        assertTrue(goal.method_6264());
        List<Integer> fired = new ArrayList<>();
        TreeSet<Integer> counts = new TreeSet<>();
        // Runs 3480 ticks, 40 intervals of 87; a rise in the feather count marks a volley and
        // gives its size.
        for (int tick = 1, seen = 0; tick <= 87 * 40; tick++) {
            goal.method_6268();
            int now = w.count(HarpyFeatherProjectileEntity.class);
            if (now > seen) {
                fired.add(tick);
                counts.add(now - seen);
            }
            seen = now;
        }
        // The first volley comes at tick 20 and then every 87 ticks, up to 20 + 87 × 39 = 3413,
        // which is why exactly 40 fit before 3480.
        assertEquals(List.of(20, 107, 194), fired.subList(0, 3));
        assertEquals(40, fired.size());
        // Every volley size from 2 to 5 must have occurred.
        assertEquals(new TreeSet<>(List.of(2, 3, 4, 5)), counts);

        // Steve is at z 0.5, so z 4.5, 17.5 and 10.5 put the Harpivoir 4, 17 and 10 blocks away.
        harpivoir.method_5808(0.5, 64, 4.5, 0, 0);
        assertFalse(goal.method_6264());  // closer than 5 blocks
        harpivoir.method_5808(0.5, 64, 17.5, 0, 0);
        assertFalse(goal.method_6264());  // farther than 16
        harpivoir.method_5808(0.5, 64, 10.5, 0, 0);
        // A creative target is refused.
        w.player.creative = true;
        assertFalse(goal.method_6264());
        w.player.creative = false;
        harpivoir.getPokemon().setOwnerPlayer(w.player("Alex", 5.5, 0.5));
        assertTrue(goal.method_6264());  // an owned Harpivoir shoots what it targets
        // A bloodstone block at 0 65 5 sits between them at eye height.
        w.world.method_8652(new class_2338(0, 65, 5), ModBlocks.BLOODSTONE_BLOCK.method_9564(), 3);
        assertFalse(goal.method_6264());  // out of sight
    }

    @Test
    void stardaisTakesTheGemstoneOfTheRunningEventOnly() throws Exception {
        World w = new World();
        w.world.removeEntity(w.player);  // no connection to send the block's updates to
        // 14000 is the night time the console tests also set.
        w.world.method_29199(14000);
        class_2338 pos = new class_2338(2, 64, 2);
        w.world.method_8652(pos, ModBlocks.STARDAIS_NOCTURNA.method_9564(), 3);
        StardaisBlockEntity stardais = (StardaisBlockEntity) w.world.method_8321(pos);
        class_1799 harvest = new class_1799(ModItems.HARVEST_GEMSTONE, 2);
        // Every refused case returns field_47731, and only an accepted insert returns field_47728.
        assertSame(class_9062.field_47731, use(w, pos, harvest));  // no event
        LunarEventManager.forceStartEvent(w.world, LunarEvent.HARVEST_MOON);
        assertSame(class_9062.field_47731, use(w, pos, new class_1799(ModItems.BLUE_GEMSTONE)));  // another moon's
        assertSame(class_9062.field_47731, use(w, pos, new class_1799(ModItems.BLOODSTONE)));
        assertSame(class_9062.field_47728, use(w, pos, harvest));
        // Inserting takes one gemstone from the stack of two.
        assertEquals(1, harvest.method_7947());
        assertSame(LunarEvent.HARVEST_MOON, stardais.getEvent());
        assertSame(class_9062.field_47731, use(w, pos, harvest));  // holds one at a time

        // Clears Steve's hand so the interact takes the path with no item.
        w.player.method_6122(MAIN, class_1799.field_8037);  // an empty hand takes it back
        assertEquals("field_21466", state(w, pos).method_55781(w.world, w.player, hit(pos)).toString());
        assertTrue(w.player.method_6047().method_31574(ModItems.HARVEST_GEMSTONE) && !stardais.hasGemstone());

        // Reinserts from the one gemstone left in harvest.
        use(w, pos, harvest);
        // While the Harvest Moon runs, a tick keeps the gemstone; after stopEvent, the next tick
        // removes it.
        StardaisBlockEntity.tick(w.world, pos, state(w, pos), stardais);
        assertTrue(stardais.hasGemstone());
        LunarEventManager.stopEvent(w.world, false);
        StardaisBlockEntity.tick(w.world, pos, state(w, pos), stardais);
        assertFalse(stardais.hasGemstone());

        // The same stardais accepts a blood gemstone under a Blood Moon, so it is not tied to one
        // event.
        LunarEventManager.forceStartEvent(w.world, LunarEvent.BLOOD_MOON);
        assertSame(class_9062.field_47728, use(w, pos, new class_1799(ModItems.BLOOD_GEMSTONE)));
        assertSame(LunarEvent.BLOOD_MOON, stardais.getEvent());
    }

    /**
     * Uses the stack on the block through its block state, with a hit on the top face.
     */
    private static class_9062 use(World w, class_2338 pos, class_1799 stack) {
        return state(w, pos).method_55780(stack, w.world, w.player, MAIN, hit(pos));
    }

    private static class_2680 state(World w, class_2338 pos) { return w.world.method_8320(pos); }

    /**
     * Hit point at the centre of the block's top face, one above its y.
     */
    private static class_3965 hit(class_2338 pos) { return new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), pos); }

    // A bare Overworld with Steve at 0.5 64 0.5 facing +z, holding a Harpy lyre, and Cobblemon's species.
    private static final class World {
        final class_3218 world;
        final class_3222 player;
        /**
         * ritual() reads the wear from this field, so it must be the stack Steve holds; the
         * constructor puts it in his main hand.
         */
        final class_1799 lyre = new class_1799(ModItems.HARPY_LYRE);

        /**
         * Each instance gets its own fresh directory and reloads Cobblemon's species from the
         * classpath before Steve is added.
         */
        World() throws Exception {
            Path dir = Host.freshDir("item-rules");
            world = new class_3218(new MinecraftServer(dir), class_1937.field_25179, dir);
            PokemonSpecies.INSTANCE.reload(class_3300.ofClassPath());
            player = player("Steve", 0.5, 0.5);
            player.method_6122(MAIN, lyre);
        }

        /**
         * Players get a random UUID, y 64 and yaw 0, which faces +z as the lyre tests expect.
         */
        class_3222 player(String name, double x, double z) {
            class_3222 p = new class_3222(world, new GameProfile(UUID.randomUUID(), name));
            p.method_5808(x, 64, z, 0, 0);
            world.addPlayer(p);
            return p;
        }

        PokemonEntity pokemon(String species, double x, double z) {
            // Builds the entity from the parsed species string, then places it at y 64 and adds it
            // to the world.
            PokemonEntity entity = PokemonProperties.Companion.parse(species).createEntity(world, null);
            entity.method_5808(x, 64, z, 0, 0);
            world.method_8649(entity);
            return entity;
        }

        int count(Class<? extends class_1297> type) {
            // Counts every entity in the world that is an instance of the given type, subclasses
            // included.
            return (int) StreamSupport.stream(world.method_27909().spliterator(), false).filter(type::isInstance).count();
        }

        void tick(int ticks) {
            // Only Steve is ticked, which advances his lyre use; no other entity is ticked here.
            for (int n = 0; n < ticks; n++) player.method_5773();
        }

        /**
         * Uses up time: it ticks Steve until the cooldown ends, and returns 0 when no cooldown is
         * running.
         */
        int cooldown() {  // the ticks until the lyre can be used again
            int ticks = 0;
            while (player.method_7357().method_7904(ModItems.HARPY_LYRE)) {
                player.method_5773();
                ticks++;
            }
            return ticks;
        }
    }
}
