// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, called by the Knot stand-in on the client only.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
