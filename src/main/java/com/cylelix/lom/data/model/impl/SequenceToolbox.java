package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;

/**
 * A sequence of type "toolbox": cards of a toolbox coaching, listed under a toolbox category.
 */
public class SequenceToolbox extends Sequence {

    public SequenceToolbox(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The category of its toolbox that lists it; null when none does.
     */
    public ToolboxCategory getToolboxCategory() {
        for (RealmToolboxCategory category : realmObject.coaching.toolboxCategories) {
            if (category.sequences.contains(realmObject)) {
                return new ToolboxCategory(category);
            }
        }
        return null;
    }
}
