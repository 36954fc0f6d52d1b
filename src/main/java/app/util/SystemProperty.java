/*
 * Reads an Android system property through the hidden SystemProperties.get, which is looked up by
 * reflection and cached in static fields. An empty or failed read gives defaultValue. If the
 * lookup failed, invoke on the null method throws, and that is caught the same way.
 */
package app.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemProperty {
    public static Method getPropertyMethod;
    public static Class<?> propertiesClass;

    public static String getSystemProperty(String propertyName, String defaultValue) {
        try {
            if (propertiesClass == null) {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                propertiesClass = cls;
                getPropertyMethod = cls.getDeclaredMethod("get", String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = null;
        try {
            str = (String) getPropertyMethod.invoke(propertiesClass, propertyName);
            if (TextUtils.isEmpty(str)) {
                str = defaultValue;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            str = defaultValue;
        }
        // Reached with an empty result only when defaultValue is itself empty, which is then
        // returned.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return defaultValue;
    }
}
