/*
 * Renders an object as its class name followed by one indented name: value line per field declared
 * directly on its class, reading private fields through reflection.
 */
package org.torvitia.generic;

import java.lang.reflect.Field;

public class StringUtils {

    @SuppressWarnings("boxing")
    public static String toString(Object obj)
    {
        StringBuilder sb = new StringBuilder();
        String EOL = System.getProperty("line.separator");
        // A null obj throws NullPointerException here, and inherited fields are not listed because
        // only getDeclaredFields is used.
        Class<?> clazz = obj.getClass();
        sb.append(clazz.getName()).append(" Object {").append(EOL);
        for (Field field : clazz.getDeclaredFields())
        {
            sb.append("  ");
            try
            {
                // If access cannot be granted, the error is printed and the read is still
                // attempted.
                field.setAccessible(true);
            }
            catch (RuntimeException ex)
            {
                System.out.println(ex);
            }
            try
            {
                // Fields that still cannot be read show their name with no value.
                sb.append(field.getName()).append(": ").append(field.get(obj));
            }
            catch (IllegalAccessException ex)
            {
                System.out.println(ex);
            }
            sb.append(EOL);
        }
        sb.append("}");
        return(sb.toString());
    }
}
