// Stand-in for Minecraft's LevelLoadingScreen (class_3928), for the stand-in host.
package net.minecraft;

public class class_3928 extends class_437 {
    public class_3928() {
        super("LevelLoadingScreen");
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        drawTitle(context, "Preparing spawn area: 100%");
    }
}
