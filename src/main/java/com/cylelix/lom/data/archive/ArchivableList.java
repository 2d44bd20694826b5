package com.cylelix.lom.data.archive;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list stored on a Realm object as JSON (see ArchivableObject).
 */
public class ArchivableList<T> extends ArrayList<T> implements ArchivableObject {

    public ArchivableList() {
        super();
    }

    public ArchivableList(Collection<? extends T> collection) {
        super(collection);
    }
}
