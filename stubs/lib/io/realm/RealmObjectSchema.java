// Stands in for Realm's io.realm.RealmObjectSchema (part of the io.realm replacement in stubs/lib,
// not a JVM-loadable Realm library). Records the fields that migrations add to a class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> addedFields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public synchronized RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (addedFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        addedFields.put(fieldName, fieldType);
        return this;
    }
}
