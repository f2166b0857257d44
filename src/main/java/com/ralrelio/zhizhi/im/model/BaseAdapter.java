package com.ralrelio.zhizhi.im.model;

import com.b.a.l;
import com.b.a.o;
import com.b.a.r;

/**
 * These readers never fail on bad input. When the element is null or a check fails, they return a
 * default: "", 0, or a new empty o.
 */
public class BaseAdapter {

    protected String getAsString(l e) {
        if (e == null) return "";
        if (!e.i()) return "";
        r p = e.m();
        if (!p.q()) return "";
        return p.b();
    }

    protected int getAsInt(l e) {
        int result = 0;
        if (e != null && e.i()) {
            r p = e.m();
            if (p.p()) {
                result = p.e();
            }
        }
        return result;
    }

    protected long getAsLong(l e) {
        long result = 0;
        if (e != null && e.i()) {
            r p = e.m();
            if (p.p()) {
                result = p.d();
            }
        }
        return result;
    }

    protected o getAsJsonObject(l e) {
        o result = new o();
        if (e != null && e.h()) {
            result = e.k();
        }
        return result;
    }
}
