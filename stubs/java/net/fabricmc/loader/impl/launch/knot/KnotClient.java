// Stand-in for Fabric Loader's KnotClient: starts the stand-in singleplayer client (net.minecraft.client.main.Main) with the mods' client mixins applied too.
package net.fabricmc.loader.impl.launch.knot;

import net.fabricmc.api.EnvType;

public final class KnotClient {
    public static void main(String[] args) throws Throwable {
        Knot.launch(EnvType.CLIENT, "net.minecraft.client.main.Main", args);
    }
}
