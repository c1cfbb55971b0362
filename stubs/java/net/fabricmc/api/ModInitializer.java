// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, called by the Knot stand-in on both sides.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
