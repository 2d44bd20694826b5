package com.cylelix.lom.data.archive;

import java.util.HashMap;
import java.util.Map;

/**
 * A string-keyed map stored on a Realm object as JSON (see ArchivableObject).
 */
public class ArchivableMap<V> extends HashMap<String, V> implements ArchivableObject {

    public ArchivableMap() {
        super();
    }

    public ArchivableMap(Map<String, ? extends V> map) {
        super(map);
    }
}
