/*
 * Builds and registers one creative inventory tab under the mod's namespace, and defines a
 * separate three-way grouping that can name, give an icon to, and test item stacks. The tab's icon
 * and entry list are lambdas, so the item and block fields they read are used when the tab's
 * contents are built, not while this class initializes. Calling registerItemGroups loads the
 * class, which runs the static registration.
 */
package net.nortetia.mythicalmonstrosities.item;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModItemGroups {
	/**
	 * Registered in the item-group registry during class initialization, with a fresh blood
	 * gemstone stack as icon.
	 */
	public static final class_1761 FAIS_MYTHICAL_MONSTROSITIES_GROUP = class_2378.method_10230(class_7923.field_44687,
			class_2960.method_60655("faismythicalmonstrosities", "fais_mythical_monstrosities"),
			FabricItemGroup.builder().method_47320(() -> new class_1799(ModItems.BLOOD_GEMSTONE))
					.method_47321(class_2561.method_43471("itemgroup.faismythicalmonstrosities.fais_mythical_monstrosities"))
					.method_47317((displayContext, entries) -> {
						// Entries show in the tab in the order they are added: items, then the
						// optional entry, then blocks.
						entries.method_45421(ModItems.HARPY_FEATHER);
						entries.method_45421(ModItems.HARPY_LYRE);
						entries.method_45421(ModItems.FIRMANENT_SHARD);
						entries.method_45421(ModItems.BLOOD_GEMSTONE);
						entries.method_45421(ModItems.HARVEST_GEMSTONE);
						entries.method_45421(ModItems.BLUE_GEMSTONE);
						entries.method_45421(ModItems.BLOODSTONE);
						// Optional item that is only present when registered elsewhere
						class_7923.field_41178.method_17966(class_2960.method_60655("faismythicalmonstrosities", "myth_ball"))
								.ifPresent(entries::method_45421);
						// The lookup above runs by id each time entries are collected; when no
						// item has that id, nothing is added and the list goes straight on to the
						// blocks.
						entries.method_45421(ModBlocks.BLOOD_GEMSTONE_BLOCK);
						entries.method_45421(ModBlocks.BLOODSTONE_BLOCK);
						entries.method_45421(ModBlocks.BLOODSTONE_ORE);
						entries.method_45421(ModBlocks.MAGILILY);
						entries.method_45421(ModBlocks.STARDAIS_AURELIA);
						entries.method_45421(ModBlocks.STARDAIS_LUMINARA);
						entries.method_45421(ModBlocks.STARDAIS_NOCTURNA);
					}).method_47324());

	/**
	 * Only logs; its effect is to force this class to initialize so the static tab field is
	 * registered.
	 */
	public static void registerItemGroups() {
		FaisMythicalMonstrosities.LOGGER.info("Registering Item Groups for faismythicalmonstrosities");
	}

	/**
	 * Membership is decided by the hardcoded checks in contains, not by the tab's entry list.
	 */
	public enum CreativeCategory {
		ARTIFACTS("creative_category.faismythicalmonstrosities.artifacts"),
		GEMSTONES("creative_category.faismythicalmonstrosities.gemstones"),
		NATURE("creative_category.faismythicalmonstrosities.nature");

		private final String translationKey;

		CreativeCategory(String translationKey) {
			this.translationKey = translationKey;
		}

		public class_2561 getName() {
			return class_2561.method_43471(this.translationKey);
		}

		/**
		 * Returns a new stack on each call.
		 */
		public class_1799 getIcon() {
			return switch (this) {
				case ARTIFACTS -> new class_1799(ModItems.HARPY_LYRE);
				case GEMSTONES -> new class_1799(ModItems.BLOOD_GEMSTONE);
				case NATURE -> new class_1799(ModBlocks.MAGILILY);
			};
		}

		/**
		 * Blocks are matched through their item form; myth_ball is matched by registry id because
		 * it has no field here, so any other stack, including an empty one, falls through to
		 * false.
		 */
		public boolean contains(class_1799 stack) {
			return switch (this) {
				case ARTIFACTS -> stack.method_31574(ModItems.HARPY_FEATHER)
						|| stack.method_31574(ModItems.HARPY_LYRE)
						|| stack.method_31574(ModItems.FIRMANENT_SHARD)
						|| class_7923.field_41178.method_10221(stack.method_7909())
						.equals(class_2960.method_60655("faismythicalmonstrosities", "myth_ball"));
				case GEMSTONES -> stack.method_31574(ModItems.BLOOD_GEMSTONE)
						|| stack.method_31574(ModItems.HARVEST_GEMSTONE)
						|| stack.method_31574(ModItems.BLUE_GEMSTONE)
						|| stack.method_31574(ModItems.BLOODSTONE)
						|| stack.method_31574(ModBlocks.BLOOD_GEMSTONE_BLOCK.method_8389())
						|| stack.method_31574(ModBlocks.BLOODSTONE_BLOCK.method_8389())
						|| stack.method_31574(ModBlocks.BLOODSTONE_ORE.method_8389());
				case NATURE -> stack.method_31574(ModBlocks.MAGILILY.method_8389())
						|| stack.method_31574(ModBlocks.STARDAIS_AURELIA.method_8389())
						|| stack.method_31574(ModBlocks.STARDAIS_LUMINARA.method_8389())
						|| stack.method_31574(ModBlocks.STARDAIS_NOCTURNA.method_8389());
			};
		}
	}
}
