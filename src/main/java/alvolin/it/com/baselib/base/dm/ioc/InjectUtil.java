/*
 * Fills an object's fields from IocContainer by reflection, walking its class and every superclass
 * up to Object.
 */
package alvolin.it.com.baselib.base.dm.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <r>字段注入</r><br>
 * Fills each empty, non-static field whose type is bound in the container.
 */
public class InjectUtil {

    public static void inject(Object target) {
        IocContainer container = IocContainer.getIocContainer();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The declared field type must equal a bound type exactly. A field typed as a
                // supertype or interface that was not itself bound is skipped.
                if (Modifier.isStatic(field.getModifiers()) || !container.isBound(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Only null fields are set, so values assigned beforehand are kept.
                    if (field.get(target) == null) {
                        field.set(target, container.get(field.getType()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
