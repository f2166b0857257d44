/*
 * Turns numeric error codes and throwables into ImException instances. It picks the
 * ImSecurityException subclass for two codes, or for a GeneralSecurityException. isClassAvailable
 * reports whether Class.forName can load a given class name.
 */
package com.ralrelio.zhizhi.im.connection.error;

public class ErrorFactory {
    public ErrorFactory() {
    }

    public static ImException fromCode(int code) {
        // Codes 31001 and 31002 give the security subclass; every other code, including unknown
        // ones, gives a plain ImException.
        return (ImException)(code == 31002 || code == 31001?new ImSecurityException(code):new ImException(code));
    }

    public static ImException fromThrowable(Throwable t) {
        // The class name must match exactly, so a subclass of GeneralSecurityException yields a
        // plain ImException with code 31000.
        return (ImException)(t.getClass().getName().equals("java.security.GeneralSecurityException")?new ImSecurityException(t):new ImException(t));
    }

    public static boolean isClassAvailable(String className) {
        boolean result = false;

        try {
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
            // class is not present
        }

        return result;
    }
}
