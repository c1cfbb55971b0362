// Stand-in for Minecraft's ProgressScreen (class_435), for the stand-in host.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435() {
        super("ProgressScreen");
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        drawTitle(context, "Loading world");
    }
}
