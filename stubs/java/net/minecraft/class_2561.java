// Stand-in for Minecraft's Text (class_2561), for the stand-in host.
package net.minecraft;

public interface class_2561 extends class_5348 {

    /**
     * This throws unless the text is a class_5250; Minecraft's copy takes any text.
     */
    default class_5250 method_27661() { return ((class_5250) this).copy(); }  // copy
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }  // translatable
    static class_5250 method_43470(String literal) { return new class_5250(literal, null, new Object[0]); }  // literal
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }  // translatable
}
