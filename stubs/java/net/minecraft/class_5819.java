// Stand-in for Minecraft's Random (class_5819), for the stand-in host.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);  // nextInt
    float method_43057();  // nextFloat
    double method_43058();  // nextDouble
    default int method_39332(int min, int max) { return min + method_43048(max - min + 1); }  // nextBetween

    static class_5819 method_43047() {  // create
        // Minecraft's create gives a generator that throws on concurrent use from two threads;
        // this stub wraps a plain java.util.Random instead.
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public float method_43057() { return random.nextFloat(); }
            @Override public double method_43058() { return random.nextDouble(); }
        };
    }
}
