// Stand-in for Minecraft's ConnectScreen (class_412), for the stand-in host.
package net.minecraft;

public class class_412 extends class_437 {
    public class_412() {
        super("ConnectScreen");
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        drawTitle(context, "Connecting to the server...");
    }
}
