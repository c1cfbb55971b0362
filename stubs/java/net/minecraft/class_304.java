// Stand-in for Minecraft's KeyBinding (class_304), for the stand-in host: counts presses of its key until they are read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    public static final List<class_304> ALL = new ArrayList<>();
    public final String translationKey;
    public final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    public static void press(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }

    public boolean method_1436() {  // wasPressed
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
