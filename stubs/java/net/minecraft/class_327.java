// Stand-in for Minecraft's TextRenderer (class_327), for the stand-in host: measures text as the default font does (6 px a character, 7 in bold).
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {  // getWidth
        // Every character is 6 px here. Minecraft's font gives each glyph its own width.
        return text.length() * 6;
    }

    public int method_27525(class_5348 text) {  // getWidth
        boolean bold = text instanceof class_5250 t && t.style.formats.contains(class_124.field_1067);
        return text.getString().length() * (bold ? 7 : 6);
    }
}
