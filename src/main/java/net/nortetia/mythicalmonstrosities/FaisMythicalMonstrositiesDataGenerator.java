/*
 * Data generation entry point whose onInitializeDataGenerator receives the generator but adds no
 * providers or other work to it.
 */
package net.nortetia.mythicalmonstrosities;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class FaisMythicalMonstrositiesDataGenerator implements DataGeneratorEntrypoint {
	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
	}

}
