// Stand-in for Cobblemon's RenderContext: values a renderer hands to the model it draws, by key.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import net.minecraft.class_1297;
import net.minecraft.class_2960;

public class RenderContext {
    public static final Companion Companion = new Companion();
    private static final Key<class_2960> TEXTURE = new Key<>("texture");
    private static final Key<class_2960> SPECIES = new Key<>("species");
    private static final Key<Set<String>> ASPECTS = new Key<>("aspects");
    private static final Key<RenderState> RENDER_STATE = new Key<>("render_state");
    private static final Key<Boolean> DO_QUIRKS = new Key<>("do_quirks");
    private static final Key<PosableState> POSABLE_STATE = new Key<>("posable_state");
    private static final Key<class_1297> ENTITY = new Key<>("entity");
    private final Map<Key<?>, Object> values = new HashMap<>();

    public <T> void put(Key<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T request(Key<T> key) {
        return (T) values.get(key);
    }

    public class_1297 getEntity() {
        return request(ENTITY);
    }

    public enum RenderState {
        BLOCK, ENTITY, PROFILE
    }

    public record Key<T>(String name) {
    }

    public static final class Companion {
        public Key<class_2960> getTEXTURE() {
            return TEXTURE;
        }

        public Key<class_2960> getSPECIES() {
            return SPECIES;
        }

        public Key<Set<String>> getASPECTS() {
            return ASPECTS;
        }

        public Key<RenderState> getRENDER_STATE() {
            return RENDER_STATE;
        }

        public Key<Boolean> getDO_QUIRKS() {
            return DO_QUIRKS;
        }

        public Key<PosableState> getPOSABLE_STATE() {
            return POSABLE_STATE;
        }

        public Key<class_1297> getENTITY() {
            return ENTITY;
        }
    }
}
