package com.torrovo.lookbook;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * Lets the JDK's HttpURLConnection, which the app's web calls use under Robolectric, send PATCH as
 * Android's HttpURLConnection does (the membership opt-ins go out as PATCH /members). The JDK keeps
 * the verbs it accepts in the private static array HttpURLConnection.methods and rejects any other
 * with "Invalid HTTP method"; this adds PATCH to it once per JVM. The array is reached through
 * sun.misc.Unsafe because java.base does not open java.net to reflection.
 */
final class HttpPatch {

    private HttpPatch() {
    }

    static synchronized void enable() {
        try {
            Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            HttpURLConnection.getFollowRedirects(); // the static array exists once the class is initialised
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
            long offset = (Long) unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
            String[] methods = (String[]) unsafeType.getMethod("getObjectVolatile", Object.class, long.class).invoke(unsafe, base, offset);
            if (!Arrays.asList(methods).contains("PATCH")) {
                String[] more = Arrays.copyOf(methods, methods.length + 1);
                more[methods.length] = "PATCH";
                unsafeType.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, more);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot let HttpURLConnection send PATCH", e);
        }
    }
}
