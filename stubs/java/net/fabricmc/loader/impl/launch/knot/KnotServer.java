// Stand-in for Fabric Loader's KnotServer: starts the stand-in dedicated server (net.minecraft.server.Main) with the mods' mixins applied.
package net.fabricmc.loader.impl.launch.knot;

import net.fabricmc.api.EnvType;

public final class KnotServer {
    public static void main(String[] args) throws Throwable {
        Knot.launch(EnvType.SERVER, "net.minecraft.server.Main", args);
    }
}
