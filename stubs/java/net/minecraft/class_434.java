// Stand-in for Minecraft's DownloadingTerrainScreen (class_434), for the stand-in host.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super("DownloadingTerrainScreen");
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        drawTitle(context, "Loading terrain...");
    }
}
