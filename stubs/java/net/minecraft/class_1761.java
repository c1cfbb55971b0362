// Stand-in for Minecraft's ItemGroup (class_1761), for the stand-in host.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_1761.class_7914 entries;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_1761.class_7914 entries) {
        this.displayName = displayName;
        this.icon = icon;
        this.entries = entries;
    }

    public Collection<class_1799> method_47313() {  // getDisplayStacks
        List<class_1799> stacks = new ArrayList<>();
        // The entries are collected again on each call, with a null display context; Minecraft
        // fills them only when the groups are updated and passes a real context.
        entries.accept(null, item -> stacks.add(new class_1799(item)));
        return stacks;
    }

    public interface class_7704 {  // Entries
        void method_45421(class_1935 item);  // add
    }

    public interface class_7914 {  // EntryCollector
        void accept(Object displayContext, class_1761.class_7704 entries);
    }

    public static class class_7913 {  // Builder
        private class_2561 displayName;
        private Supplier<class_1799> icon;
        private class_1761.class_7914 entries;

        public class_1761.class_7913 method_47317(class_1761.class_7914 entries) { this.entries = entries; return this; }  // entries
        public class_1761.class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }  // icon
        public class_1761.class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }  // displayName
        public class_1761 method_47324() { return new class_1761(displayName, icon, entries); }  // build
    }
}
