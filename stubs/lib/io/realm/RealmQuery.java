// Stands in for Realm's io.realm.RealmQuery (part of the io.realm replacement in stubs/lib, not a
// JVM-loadable Realm library). Conditions name fields of the model class, or a path through a
// link or list field such as "members.userId" (true when any listed object matches). Conditions
// are joined by and; or() starts an alternative, and binds looser than and, so
// a.b.or().c means (a and b) or c; beginGroup()/endGroup() bracket a part.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object row);
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    /** A bracketed part: alternatives joined by or, each a list of conditions joined by and. */
    private static class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        void add(Condition condition) {
            alternatives.get(alternatives.size() - 1).add(condition);
        }

        @Override
        public boolean matches(Object row) {
            for (List<Condition> conditions : alternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    if (!condition.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final ObjectStore store;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    RealmQuery(ObjectStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.push(new Group());
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, String.class, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, Number.class, numberEquals(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Number.class, numberEquals(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, Boolean.class, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, Number.class, numberEquals(value, false));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, Number.class, numberEquals(value, false));
    }

    public RealmQuery<E> lessThan(String fieldName, final long value) {
        return add(fieldName, Number.class, new ValueTest() {
            @Override
            public boolean test(Object v) {
                return v != null && compareNumbers((Number) v, value) < 0;
            }
        });
    }

    public RealmQuery<E> in(String fieldName, final String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("in() needs at least one value");
        }
        return add(fieldName, String.class, new ValueTest() {
            @Override
            public boolean test(Object v) {
                for (String value : values) {
                    if (value == null ? v == null : value.equals(v)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        groups.peek().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> and() {
        // conditions are joined by and already
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    private RealmQuery<E> sort(String[] fieldNames, final Sort[] sortOrders) {
        final Field[][] paths = new Field[fieldNames.length][];
        for (int i = 0; i < fieldNames.length; i++) {
            paths[i] = path(fieldNames[i]);
        }
        order = new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                for (int i = 0; i < paths.length; i++) {
                    int result = compareValues(first(a, paths[i]), first(b, paths[i]));
                    if (result != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -result : result;
                    }
                }
                return 0;
            }
        };
        return this;
    }

    // ---- results ----

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup()");
        }
        Group where = groups.peek();
        List<E> matched = new ArrayList<>();
        // In Realm a query never waits for another thread's write transaction; in this stub it
        // blocks here until that transaction ends, while the writing thread itself passes because
        // it already holds the write lock.
        store.readLock.lock();
        try {
            for (RealmObject row : store.rows(clazz)) {
                if (where.matches(row)) {
                    matched.add((E) row);
                }
            }
        } finally {
            store.readLock.unlock();
        }
        if (order != null) {
            Collections.sort(matched, order);
        }
        return new RealmResults<>(store, matched);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    /** The largest value of a number field among the matches, or null when nothing matches. */
    public Number max(String fieldName) {
        Field[] path = path(fieldName);
        checkType(path, Number.class);
        Number max = null;
        for (E row : findAll()) {
            Object value = first(row, path);
            if (value != null && (max == null || compareNumbers((Number) value, max) > 0)) {
                max = (Number) value;
            }
        }
        return max;
    }

    // ---- helpers ----

    private RealmQuery<E> add(String fieldName, Class<?> kind, final ValueTest test) {
        final Field[] path = path(fieldName);
        checkType(path, kind);
        groups.peek().add(new Condition() {
            @Override
            public boolean matches(Object row) {
                List<Object> values = new ArrayList<>();
                collect(row, path, 0, values);
                for (Object value : values) {
                    if (test.test(value)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    private static ValueTest numberEquals(final Number value, final boolean equal) {
        return new ValueTest() {
            @Override
            public boolean test(Object v) {
                boolean same = value == null ? v == null : v != null && compareNumbers((Number) v, value) == 0;
                return same == equal;
            }
        };
    }

    /** The fields along a dotted name, starting at the queried class. */
    private Field[] path(String fieldName) {
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> type = clazz;
        for (int i = 0; i < names.length; i++) {
            Field field = ObjectStore.field(type, names[i]);
            if (field == null) {
                throw new IllegalArgumentException("No field '" + names[i] + "' in " + type.getSimpleName());
            }
            path[i] = field;
            type = field.getType();
            if (RealmList.class.isAssignableFrom(type)) {
                Type generic = field.getGenericType();
                if (!(generic instanceof ParameterizedType)) {
                    throw new IllegalArgumentException("List field '" + names[i] + "' has no element type");
                }
                type = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
        }
        return path;
    }

    private static void checkType(Field[] path, Class<?> kind) {
        Class<?> type = path[path.length - 1].getType();
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == float.class || type == double.class) {
            type = Number.class;
        } else if (type == boolean.class) {
            type = Boolean.class;
        }
        if (!kind.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + path[path.length - 1].getName() + "' is a "
                    + path[path.length - 1].getType().getSimpleName() + ", not a " + kind.getSimpleName());
        }
    }

    /** The values at the end of the path; a list along the way contributes each element's. */
    private static void collect(Object object, Field[] path, int index, List<Object> out) {
        if (index == path.length) {
            out.add(object);
            return;
        }
        if (object == null) {
            return;
        }
        if (object instanceof List) {
            for (Object element : (List<?>) object) {
                collect(element, path, index, out);
            }
            return;
        }
        collect(ObjectStore.get(path[index], object), path, index + 1, out);
    }

    private static Object first(Object row, Field[] path) {
        List<Object> values = new ArrayList<>();
        collect(row, path, 0, values);
        return values.isEmpty() ? null : values.get(0);
    }

    private static int compareNumbers(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }

    /** Sort order of field values: null first, then by value. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
