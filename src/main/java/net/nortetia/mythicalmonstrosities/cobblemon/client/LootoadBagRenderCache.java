/*
 * Keeps one decoded inventory list per UUID, built from inventory NBT when put is called and
 * handed out as a new list when get is called. The static ConcurrentHashMap is the only shared
 * state, and put, get, remove and clear all go straight to it with no further locking.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.cobblemon.LootoadInventoryStorage;
import net.minecraft.class_1262;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_5455;

public final class LootoadBagRenderCache {
   private static final Map<UUID, class_2371<class_1799>> STACKS_BY_ENTITY = new ConcurrentHashMap<>();

   private LootoadBagRenderCache() {
   }

   public static void put(UUID lootoadUuid, class_2487 inventoryNbt, class_5455 registryManager) {
      // ConcurrentHashMap rejects null keys and values, so null input is ignored rather than
      // thrown. A second put for the same UUID replaces the earlier list.
      if (lootoadUuid != null && inventoryNbt != null && registryManager != null) {
         // Each of the INVENTORY_SIZE slots starts at class_1799.field_8037, so slots the NBT does
         // not fill keep that default.
         class_2371<class_1799> stacks = class_2371.method_10213(LootoadInventoryStorage.INVENTORY_SIZE, class_1799.field_8037);
         class_1262.method_5429(inventoryNbt, stacks, registryManager);
         STACKS_BY_ENTITY.put(lootoadUuid, stacks);
      }
   }

   public static class_2371<class_1799> get(UUID lootoadUuid) {
      if (lootoadUuid == null) {
         return null;
      }
      class_2371<class_1799> cached = STACKS_BY_ENTITY.get(lootoadUuid);
      if (cached == null) {
         return null;
      }
      // Builds a new list of the cached size and fills it with method_7972 of each entry, so
      // callers never receive the stored list itself.
      class_2371<class_1799> copy = class_2371.method_10213(cached.size(), class_1799.field_8037);
      for (int i = 0; i < cached.size(); ++i) {
         copy.set(i, cached.get(i).method_7972());
      }
      return copy;
   }

   public static void clear() {
      STACKS_BY_ENTITY.clear();
   }

   public static void remove(UUID lootoadUuid) {
      if (lootoadUuid != null) {
         STACKS_BY_ENTITY.remove(lootoadUuid);
      }
   }
}
