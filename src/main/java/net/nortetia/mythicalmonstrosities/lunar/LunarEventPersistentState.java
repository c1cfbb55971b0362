/*
 * Saved world data holding the lunar-event fields under KEY. createFromNbt rebuilds an instance
 * from the NBT keys active, event, endTime, warningSent and lastEndTime. method_75 writes the same
 * keys back and turns a null eventId into an empty string. LunarEventManager reads and sets these
 * public fields and marks the instance dirty itself.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

public class LunarEventPersistentState extends class_18 {
    /**
     * Name under which the world's saved data stores this object. If it changes, existing saved
     * entries are no longer found.
     */
    public static final String KEY = "fmm_lunar_event_state";

    public boolean active;
    public String eventId;
    public long endTime;
    public boolean warningSent;
    public long lastEndTime;

    public static LunarEventPersistentState createFromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        LunarEventPersistentState state = new LunarEventPersistentState();
        state.active = nbt.method_10577("active");
        state.eventId = nbt.method_10558("event");
        state.endTime = nbt.method_10537("endTime");
        state.warningSent = nbt.method_10577("warningSent");
        state.lastEndTime = nbt.method_10537("lastEndTime");
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        nbt.method_10556("active", active);
        nbt.method_10582("event", eventId == null ? "" : eventId);
        nbt.method_10544("endTime", endTime);
        nbt.method_10556("warningSent", warningSent);
        nbt.method_10544("lastEndTime", lastEndTime);
        return nbt;
    }
}
