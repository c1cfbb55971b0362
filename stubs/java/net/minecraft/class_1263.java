// Stand-in for Minecraft's Inventory (class_1263), for the stand-in host.
package net.minecraft;

public interface class_1263 extends class_3829 {
    int method_5439();  // size
    boolean method_5442();  // isEmpty
    class_1799 method_5438(int slot);  // getStack
    class_1799 method_5434(int slot, int amount);  // removeStack
    class_1799 method_5441(int slot);  // removeStack
    void method_5447(int slot, class_1799 stack);  // setStack
    void method_5431();  // markDirty
    boolean method_5443(class_1657 player);  // canPlayerUse
}
