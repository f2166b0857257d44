/*
 * A dotted numeric version, compared part by part as integers, with missing parts counted as zero.
 * The constructor rejects null and anything other than digits separated by single dots, so "1.0.2"
 * passes while "1.0-beta" or "" throws.
 */
package com.ralrelio.zhizhi.utils.update;

public class AppVersion implements Comparable {
    private String version;

    public AppVersion(String version) {

        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    /**
     * Examples: "1.10" against "1.9" gives 1 because 10 > 9, and "1.2" against "1.2.0" gives 0. A
     * null argument ranks lower. A part too large for an int makes parseInt throw
     * NumberFormatException.
     */
    public int compareWith(AppVersion that) {
        if (that == null) {
            return 1;
        }

        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not an AppVersion throws ClassCastException.
        return this.compareWith((AppVersion) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality is numeric, so "1.0" equals "1".
        return compareWith((AppVersion) o) == 0;
    }
}
