/*
 * Stand-in for Urban Airship's TagEditor (urbanairship-core, not served by the registry): edits the in-memory tag set.
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {

    private final Set<String> tags;
    private final Set<String> tagsToAdd = new HashSet<>();

    TagEditor(Set<String> tags) {
        this.tags = tags;
    }

    public TagEditor addTag(String tag) {
        tagsToAdd.add(tag);
        return this;
    }

    public void apply() {
        tags.addAll(tagsToAdd);
    }
}
