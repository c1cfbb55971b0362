// Stand-in for Fabric API's ServerLivingEntityEvents, fired by the stand-in host's damage and death.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(listeners -> (entity, source, amount) ->
            listeners.stream().allMatch(listener -> listener.allowDamage(entity, source, amount)));
    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(listeners -> (entity, source, baseDamageTaken, damageTaken, blocked) ->
            listeners.forEach(listener -> listener.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked)));
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(listeners -> (entity, source) ->
            listeners.forEach(listener -> listener.afterDeath(entity, source)));

    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }

    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 source);
    }
}
