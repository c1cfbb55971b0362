// Stand-in for Fabric API's FabricDataGenerator, the argument of the data generator entrypoint.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
