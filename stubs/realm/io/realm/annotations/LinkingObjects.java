// Stand-in for Realm Java's io.realm.annotations.LinkingObjects: marks a RealmResults<X> field of
// a model as the inverse of X's link (or list) field named by value; a managed object's field holds
// the live results of the X objects that link to it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
