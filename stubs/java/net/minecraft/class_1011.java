// Stand-in for Minecraft's NativeImage (class_1011), for the stand-in host: an image on a BufferedImage, colours as ABGR like the real one.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        // Format and useStb are ignored, and the pixels always live in an ARGB BufferedImage.
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {  // read
        BufferedImage read = ImageIO.read(stream);
        if (read == null) {
            throw new IOException("Not an image");
        }
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(read, 0, 0, null);
        return new class_1011(argb);
    }

    public int method_4307() {  // getWidth
        return image.getWidth();
    }

    public int method_4323() {  // getHeight
        return image.getHeight();
    }

    public int method_4315(int x, int y) {  // getColor
        return swapRedBlue(image.getRGB(x, y));
    }

    public void method_4305(int x, int y, int color) {  // setColor
        image.setRGB(x, y, swapRedBlue(color));
    }

    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }

    /**
     * Empty here, while the real close frees the image's native memory.
     */
    @Override
    public void close() {
    }

    public enum class_1012 {
        field_4997  // RGBA
    }
}
