package com.cylelix.lom.data.types;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only view of a model list (a training's badges, a learner's trainings, a quiz card's
 * answers…).
 */
public class ImmutableList<T> implements Iterable<T> {
    private final List<T> list;

    public ImmutableList(List<T> list) {
        this.list = Collections.unmodifiableList(list);
    }

    public int size() {
        return list.size();
    }

    public T get(int index) {
        return list.get(index);
    }

    public List<T> list() {
        return list;
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }
}
