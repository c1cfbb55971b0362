// Stand-in for Minecraft's World (class_1937), for the stand-in host: flat ground (stone, grass at y 63) plus the changed blocks, time, weather, entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = key("overworld");  // OVERWORLD
    public static final class_5321<class_1937> field_25180 = key("the_nether");  // NETHER
    public static final class_5321<class_1937> field_25181 = key("the_end");  // END
    public final class_5819 field_9229 = class_5819.method_43047();  // random
    public final boolean field_9236;  // isClient
    final class_5321<class_1937> key;
    long time, timeOfDay;
    boolean raining, thundering;
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    class_1937(class_5321<class_1937> key, boolean isClient) { this.key = key; field_9236 = isClient; }

    private static class_5321<class_1937> key(String name) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656(name));
    }

    /**
     * Does nothing here; Minecraft tells the world's listeners about the change so that clients
     * redraw or receive the block.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) { }  // updateListeners
    public boolean method_8419() { return raining; }  // isRaining
    public float method_8430(float tickDelta) { return raining ? 1 : 0; }  // getRainGradient
    public float method_8478(float tickDelta) { return raining && thundering ? 1 : 0; }  // getThunderGradient
    public boolean method_8546() { return raining && thundering; }  // isThundering
    public long method_8510() { return time; }  // getTime
    public long method_8532() { return timeOfDay; }  // getTimeOfDay
    public class_5321<class_1937> method_27983() { return key; }  // getRegistryKey

    private long fixedTime() { return key.equals(field_25180) ? 18000 : key.equals(field_25181) ? 6000 : -1; }  // the Nether's and the End's sky

    @Override public float method_30274(float tickDelta) {  // getSkyAngle
        double day = (fixedTime() >= 0 ? fixedTime() : timeOfDay) / 24000.0 - 0.25;
        double d = day - Math.floor(day);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    @Override public int method_30273() { return (int) Math.floorMod(timeOfDay / 24000L, 8L); }  // getMoonPhase

    int ambientDarkness() {
        double rain = 1 - method_8430(1) * 5 / 16.0, thunder = 1 - method_8478(1) * 5 / 16.0;
        double sky = 0.5 + 2 * Math.max(-0.25, Math.min(0.25, Math.cos(method_30274(1) * Math.PI * 2)));
        return (int) ((1 - sky * rain * thunder) * 11);
    }
    public boolean method_23886() { return fixedTime() < 0 && ambientDarkness() >= 4; }  // isNight

    @Override public class_2680 method_8320(class_2338 pos) {  // getBlockState
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.method_10264();
        return (y == 63 ? class_2246.field_10219 : y < 63 && y >= method_31607() ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }
    @Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }  // getFluidState
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }  // getBlockEntity

    /**
     * This stub has no build-height check and calls no replaced or added hooks; Minecraft refuses
     * positions outside the build limit and lets the old and new blocks react to the change.
     */
    @Override public boolean method_8652(class_2338 pos, class_2680 state, int flags) {  // setBlockState
        class_2680 old = method_8320(pos);
        if (old.equals(state)) return false;
        pos = pos.method_10062();
        blocks.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 blockEntity = provider.method_10123(pos, state);
                blockEntity.field_11863 = this;
                blockEntities.put(pos, blockEntity);
            }
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).cachedState = state;
        }
        method_8413(pos, old, state, flags);
        return true;
    }

    @Override public boolean method_8311(class_2338 pos) {  // isSkyVisible
        for (int y = pos.method_10264() + 1; y < method_31600(); y++) {
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        }
        return true;
    }
    /**
     * Block light is always zero here, and sky light is all or nothing depending on whether the
     * column above is open; Minecraft's light engine spreads and fades both kinds.
     */
    @Override public int method_8314(class_1944 type, class_2338 pos) { return type == class_1944.field_9284 && method_8311(pos) ? 15 : 0; }  // getLightLevel
    @Override public int method_22339(class_2338 pos) { return Math.max(0, method_8314(class_1944.field_9284, pos) - ambientDarkness()); }  // getLightLevel
    @Override public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {  // getTopPosition
        int y = method_31600() - 1;
        while (y > method_31607() && method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) y--;
        return new class_2338(pos.method_10263(), y + 1, pos.method_10260());
    }
    @Override public boolean method_8608() { return field_9236; }  // isClient
    /**
     * Every position is plains here, unlike Minecraft, where the biome varies by position.
     */
    @Override public class_6880<class_1959> method_23753(class_2338 pos) { return class_1959.PLAINS; }  // getBiome
    @Override public class_2784 method_8621() { return new class_2784(); }  // getWorldBorder
    @Override public class_5819 method_8409() { return field_9229; }  // getRandom
    @Override public net.minecraft.server.MinecraftServer method_8503() { return null; }  // getServer: a client world has none
    @Override public class_1266 method_8404(class_2338 pos) { return new class_1266(); }  // getLocalDifficulty

    public class_1297 method_8469(int id) {  // getEntityById
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }
    @Override public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {  // getEntitiesByClass
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
    @Override public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {  // getClosestPlayer
        class_1657 closest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1657 p : method_18456()) {
            double dx = p.method_23317() - x, dy = p.method_23318() - y, dz = p.method_23321() - z, d = dx * dx + dy * dy + dz * dz;
            if (!p.method_7325() && !(ignoreCreative && p.method_7337()) && d < best) { best = d; closest = p; }
        }
        return closest;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {  // playSound
        // Sounds and particles are only printed to standard output here; Minecraft plays or sends
        // them to clients.
        System.out.printf(Locale.ROOT, "[sound] %s at %.1f %.1f %.1f (%s, volume %.2f, pitch %.2f)%n", sound, x, y, z, category, volume, pitch);
    }
    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {  // playSound
        method_43128(except, x, y, z, sound.comp_349(), category, volume, pitch);
    }
    public void method_45445(class_1297 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {  // playSound
        method_8396(null, pos, sound, category, volume, pitch);
    }
    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {  // playSound
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }
    @Override public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {  // addParticle
        System.out.printf(Locale.ROOT, "[particle] %s at %.1f %.1f %.1f%n", particle, x, y, z);
    }
}
