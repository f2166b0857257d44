// Stands in for Realm's io.realm.RealmSchema (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library). One per store; keeps the class schemas that migrations change.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    /**
     * Schema of the stored class with this simple name. Stored classes are the model classes
     * themselves, so any name is accepted and its schema is kept from then on.
     */
    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(className);
            classes.put(className, schema);
        }
        return schema;
    }
}
