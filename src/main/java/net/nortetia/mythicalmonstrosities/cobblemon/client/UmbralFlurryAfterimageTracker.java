/*
 * Records a short position and rotation history for each Pokémon after trigger is called, so the
 * afterimage renderer can look up where the entity was some ticks ago. trigger creates or reuses
 * the state for the entity's UUID and resets it with one snapshot. tick must run once per client
 * tick: it appends a snapshot for each state whose entity is still found, advances its age, and
 * drops states older than the total duration. getSnapshotAtAge reads that history backwards from
 * the newest sample, interpolating between neighbours.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

public final class UmbralFlurryAfterimageTracker {
    public static final int AFTERIMAGE_LIFETIME_TICKS = 60;
    public static final int AFTERIMAGE_DELAY_TICKS = 33;
    /**
     * 60 + 33 × 2 = 126 ticks. A state is removed on the tick its age reaches 127.
     */
    private static final int TOTAL_DURATION_TICKS = AFTERIMAGE_LIFETIME_TICKS + AFTERIMAGE_DELAY_TICKS * 2;
    /**
     * History keeps 131 samples, a few more than the lifetime, so lookups near the end of the
     * effect still find data.
     */
    private static final int HISTORY_LENGTH = TOTAL_DURATION_TICKS + 5;
    private static final Map<UUID, AfterimageState> ACTIVE = new HashMap<>();

    private UmbralFlurryAfterimageTracker() {
    }

    public static void trigger(PokemonEntity entity) {
        if (entity == null) {
            return;
        }

        UUID uuid = entity.method_5667();
        // A repeat trigger for the same UUID reuses the existing state, and reset restarts its age
        // and history.
        AfterimageState state = ACTIVE.computeIfAbsent(uuid, id -> new AfterimageState(entity.method_5628()));

        state.reset(entity);
    }

    public static void tick(class_310 client) {
        // Without a client or world no entity can be looked up, so every state is dropped.
        if (client == null || client.field_1687 == null) {
            ACTIVE.clear();
            return;
        }

        Iterator<Map.Entry<UUID, AfterimageState>> iterator = ACTIVE.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, AfterimageState> entry = iterator.next();
            AfterimageState state = entry.getValue();
            class_1297 entity = client.field_1687.method_8469(state.entityId);

            // Entity ids are only looked up by int, so the UUID check keeps a reused id from
            // feeding another entity's positions into this state. When the entity is missing, no
            // snapshot is added but the age still advances, so the state still expires.
            if (entity instanceof PokemonEntity pokemon && pokemon.method_5667().equals(entry.getKey())) {
                state.entityId = pokemon.method_5628();
                state.updateSnapshot(pokemon);
            }

            state.age++;

            if (state.age > TOTAL_DURATION_TICKS) {
                iterator.remove();
            }
        }
    }

    public static AfterimageState getState(UUID uuid) {
        return ACTIVE.get(uuid);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    public static final class AfterimageState {
        private int entityId;
        private int age;
        private Snapshot snapshot;
        private final List<Snapshot> history = new ArrayList<>();

        private AfterimageState(int entityId) {
            this.entityId = entityId;
        }

        /**
         * History always holds at least this snapshot after reset, so getSnapshotAtAge has data
         * from the first frame.
         */
        private void reset(PokemonEntity entity) {
            this.entityId = entity.method_5628();
            this.age = 0;
            this.snapshot = new Snapshot(entity.method_19538(), entity.method_36454(), entity.method_36455());
            this.history.clear();
            this.history.add(this.snapshot);
        }

        private void updateSnapshot(PokemonEntity entity) {
            this.snapshot = new Snapshot(entity.method_19538(), entity.method_36454(), entity.method_36455());
            this.history.add(this.snapshot);

            // The newest sample is appended at the end and the oldest is dropped from index 0 once
            // the size exceeds HISTORY_LENGTH.
            if (this.history.size() > HISTORY_LENGTH) {
                this.history.remove(0);
            }
        }

        public int getAge() {
            return this.age;
        }

        public Snapshot getSnapshot() {
            return this.snapshot;
        }

        public int getHistorySize() {
            return this.history.size();
        }

        /**
         * age counts ticks back from the newest sample. For example, with 10 samples and age 2.25,
         * the offset is 2, index 7 and previousIndex 6, so the result lies 25% of the way from
         * sample 7 toward sample 6.
         */
        public Snapshot getSnapshotAtAge(float age) {
            if (this.history.isEmpty()) {
                return this.snapshot;
            }

            float clampedAge = Math.max(0.0F, age);
            int offset = Math.max(0, class_3532.method_15375(clampedAge));
            float fraction = class_3532.method_15363(clampedAge - offset, 0.0F, 1.0F);
            // Ages past the oldest sample clamp to index 0, where index equals previousIndex and
            // the oldest snapshot is returned without interpolation.
            int index = Math.max(0, this.history.size() - 1 - offset);
            int previousIndex = Math.max(0, index - 1);
            Snapshot newer = this.history.get(index);
            Snapshot older = this.history.get(previousIndex);

            if (index == previousIndex) {
                return newer;
            }

            // The fraction is how far past the newer sample the age reaches, toward the older one.
            class_243 position = newer.position().method_35590(older.position(), fraction);
            float yaw = class_3532.method_17821(fraction, newer.yaw(), older.yaw());
            float pitch = class_3532.method_16439(fraction, newer.pitch(), older.pitch());

            return new Snapshot(position, yaw, pitch);
        }
    }

    public record Snapshot(class_243 position, float yaw, float pitch) {
    }
}
