package com.samsung.common.collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that discards everything added to it, so it stays empty.
 */
public class DevNullArrayList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(T object) {
        return false;
    }

    @Override
    public void add(int index, T object) {
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        return false;
    }
}
