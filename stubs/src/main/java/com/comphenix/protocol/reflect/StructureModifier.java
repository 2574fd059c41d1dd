// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/** The packet's fields of one type, by index. */
public class StructureModifier<T> {
    private final List<T> values = new ArrayList<>();

    public T read(int index) { return index < values.size() ? values.get(index) : null; }

    public StructureModifier<T> write(int index, T value) {
        while (values.size() <= index) values.add(null);
        values.set(index, value);
        return this;
    }
}
