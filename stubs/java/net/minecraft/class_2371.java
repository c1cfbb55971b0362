// Stand-in for Minecraft's DefaultedList (class_2371), for the stand-in host: a fixed-size list whose empty slots hold the default.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initialElement;

    private class_2371(List<E> delegate, E initialElement) { this.delegate = delegate; this.initialElement = initialElement; }

    /**
     * Vanilla rejects null in set and add, and its ofSize lists cannot grow or shrink; this stub
     * allows all of these.
     */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {  // ofSize
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); }  // of

    @Override public E get(int i) { return delegate.get(i); }
    @Override public E set(int i, E e) { return delegate.set(i, e); }
    @Override public void add(int i, E e) { delegate.add(i, e); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }
    @Override public void clear() { if (initialElement == null) delegate.clear(); else Collections.fill(delegate, initialElement); }
}
