/*
 * Adds access to a toolbox coaching's categories. These are the rows Coaching.configureWithMap
 * replaces on each sync, wrapped here in stored order into new ToolboxCategory objects on every
 * call.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A coaching of type "toolbox": sequences open at will, grouped in toolbox categories.
 */
public class CoachingToolbox extends Coaching {

    public CoachingToolbox(RealmCoaching realmObject) {
        super(realmObject);
    }

    public List<ToolboxCategory> getToolboxCategories() {
        List<ToolboxCategory> categories = new ArrayList<>();
        for (RealmToolboxCategory category : realmObject.toolboxCategories) {
            categories.add(new ToolboxCategory(category));
        }
        return categories;
    }
}
