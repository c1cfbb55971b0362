/*
 * Holds one gemstone stack plus the id of the lunar event it was placed for, and drops it once
 * that event stops. setGemstone, clearGemstone and takeGemstone change both fields together, then
 * call method_5431 and sync, which pushes a block update and a toUpdatePacket packet to tracking
 * players. The static tick runs only on a class_3218 world: it clears the stone when getEvent is
 * null or LunarEventManager.isActive is false, otherwise it spawns event-specific particles.
 * method_11007 and method_11014 save and load both fields under the two keys.
 */
package net.nortetia.mythicalmonstrosities.block.entity;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class StardaisBlockEntity extends class_2586 {
    /**
     * Shared by method_11007 and method_11014; renaming one makes data saved under the old key
     * load as empty.
     */
    private static final String GEMSTONE_KEY = "Gemstone";
    private static final String EVENT_ID_KEY = "LunarEventId";

    /**
     * Reset to field_8037 rather than null by the clearing paths and the loader, so emptiness is
     * tested with method_7960.
     */
    private class_1799 gemstone = class_1799.field_8037;
    /**
     * Null and blank both mean no event, for getEvent and method_11007 alike.
     */
    private String eventId;

    public StardaisBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.STARDAIS, pos, state);
    }

    public class_1799 getGemstone() {
        return this.gemstone;
    }

    /**
     * Passing a null event stores no id, so the next server tick finds getEvent null and clears
     * the stone again.
     */
    public void setGemstone(class_1799 gemstone, LunarEvent event) {
        this.gemstone = gemstone.method_46651(1);
        this.eventId = event != null ? event.getId() : null;
        this.method_5431();
        this.sync();
    }

    public void clearGemstone() {
        // An already empty stone returns without marking dirty or sending a sync packet.
        if (this.gemstone.method_7960()) {
            return;
        }

        this.gemstone = class_1799.field_8037;
        this.eventId = null;
        this.method_5431();
        this.sync();
    }

    public boolean hasGemstone() {
        return !this.gemstone.method_7960();
    }

    public LunarEvent getEvent() {
        // A missing or blank id returns null without calling LunarEvent.fromId.
        return this.eventId == null || this.eventId.isBlank() ? null : LunarEvent.fromId(this.eventId);
    }

    public static void tick(
        class_1937 world,
        class_2338 pos,
        class_2680 state,
        StardaisBlockEntity blockEntity
    ) {
        // Client worlds and any world that is not a class_3218 do nothing, so clearing and
        // particles happen only on the server.
        if (world.field_9236 || !(world instanceof class_3218 serverWorld)) {
            return;
        }

        if (!blockEntity.hasGemstone()) {
            return;
        }

        // The gemstone only stays placed while its lunar event is running.
        LunarEvent event = blockEntity.getEvent();
        // Clearing here calls sync, so tracking clients lose the stone on the tick the event ends.
        if (event == null || !LunarEventManager.isActive(serverWorld, event)) {
            blockEntity.clearGemstone();
            return;
        }

        // Emit particles once per second.
        if (serverWorld.method_8510() % 20L != 0L) {
            return;
        }

        // Example: pos (10, 64, -3) gives (10.5, 64.8, -2.5), the block's horizontal centre, 0.8
        // above its base.
        double centerX = pos.method_10263() + 0.5D;
        double centerY = pos.method_10264() + 0.8D;
        double centerZ = pos.method_10260() + 0.5D;

        // Any LunarEvent other than these three keeps its stone but spawns nothing.
        switch (event) {
            case BLOOD_MOON -> serverWorld.method_14199(
                class_2398.field_11216,
                centerX,
                centerY,
                centerZ,
                3,
                0.12D,
                0.08D,
                0.12D,
                0.01D
            );
            case HARVEST_MOON -> serverWorld.method_14199(
                class_2398.field_11211,
                centerX,
                centerY,
                centerZ,
                3,
                0.14D,
                0.08D,
                0.14D,
                0.02D
            );
            case BLUE_MOON -> serverWorld.method_14199(
                class_2398.field_11207,
                centerX,
                centerY,
                centerZ,
                2,
                0.10D,
                0.12D,
                0.10D,
                0.01D
            );
            default -> {
            }
        }
    }

    /**
     * Copies before resetting so the caller still gets the stone; unlike clearGemstone it also
     * marks dirty and syncs when already empty.
     */
    public class_1799 takeGemstone() {
        class_1799 stack = this.gemstone.method_7972();
        this.gemstone = class_1799.field_8037;
        this.eventId = null;
        this.method_5431();
        this.sync();
        return stack;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);

        // Empty values are left out; method_11014 reads their absence back as field_8037 and null.
        if (!this.gemstone.method_7960()) {
            nbt.method_10566(GEMSTONE_KEY, this.gemstone.method_57358(registryLookup));
        }

        if (this.eventId != null && !this.eventId.isBlank()) {
            nbt.method_10582(EVENT_ID_KEY, this.eventId);
        }
    }

    @Override
    public void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);

        // 10 and 8 are the NBT compound and string tag ids; a key of another type counts as
        // absent.
        if (nbt.method_10573(GEMSTONE_KEY, 10)) {
            // A compound that fails to parse becomes field_8037 instead of failing the load.
            this.gemstone = class_1799.method_57360(registryLookup, nbt.method_10562(GEMSTONE_KEY)).orElse(class_1799.field_8037);
        } else {
            // Needed when this instance already holds a stone, since an emptied stone is saved
            // without the key.
            this.gemstone = class_1799.field_8037;
        }

        this.eventId = nbt.method_10573(EVENT_ID_KEY, 8) ? nbt.method_10558(EVENT_ID_KEY) : null;
    }

    // Pushes the current state to every client tracking this block.
    private void sync() {
        // Before the entity has a world, changes are stored but not pushed.
        if (this.field_11863 == null) {
            return;
        }

        this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        if (this.field_11863 instanceof class_3218 serverWorld) {
            // Besides the block update, each tracking player is sent the packet directly.
            serverWorld.method_14178().method_14128(this.field_11867);

            class_2622 packet = this.toUpdatePacket();
            if (packet != null) {
                PlayerLookup.tracking(serverWorld, this.field_11867).forEach(player -> player.field_13987.method_14364(packet));
            }
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        // Returns method_38244's data, so clients receive what method_11007 writes.
        return this.method_38244(registryLookup);
    }

    /**
     * Public so sync can send the same packet that method_38235 returns.
     */
    public class_2622 toUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2596 method_38235() {
        return this.toUpdatePacket();
    }
}
