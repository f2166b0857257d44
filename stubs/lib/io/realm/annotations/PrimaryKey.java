// Stands in for Realm's io.realm.annotations.PrimaryKey (part of the io.realm replacement in
// stubs/lib, not a JVM-loadable Realm library). Marks the field that copyToRealmOrUpdate keys on.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
