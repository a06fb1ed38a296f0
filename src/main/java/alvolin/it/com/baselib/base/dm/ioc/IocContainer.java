/*
 * Keeps one process-wide table that maps a requested type to its binding, and a cache of singleton
 * instances; both are guarded by the container's lock. A binding enters the table only when scope
 * is called. get then builds the implementation by reflection, caching it when the scope is
 * singleton.
 */
package alvolin.it.com.baselib.base.dm.ioc;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * <r>依赖注入容器</r><br>
 * bind(implementation).to(type).scope(scope), then get(type) creates the implementation through
 * its (Context) constructor, or its no-arg one, once (singleton) or each time (prototype).
 */
public class IocContainer {

    /**
     * Created eagerly, so every caller of getIocContainer shares these maps.
     */
    private static final IocContainer CONTAINER = new IocContainer();

    private Application application;
    private final Map<Class<?>, Binder> binders = new HashMap<>();
    /**
     * Keyed by requested type, not by implementation: binding Impl to both A and B as singletons
     * yields two separate Impl objects.
     */
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    public static IocContainer getIocContainer() {
        return CONTAINER;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public Binder bind(Class<?> implementation) {
        return new Binder(implementation);
    }

    boolean isBound(Class<?> type) {
        return binders.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        Binder binder = binders.get(type);
        if (binder == null) {
            throw new IllegalStateException(type.getName() + " is not bound");
        }
        if (binder.scope == Instance.InstanceScope.SCOPE_SINGLETON) {
            Object instance = singletons.get(type);
            // A singleton is built lazily on the first get. A failing constructor leaves nothing
            // cached, so the next get tries again.
            if (instance == null) {
                instance = create(binder.implementation);
                singletons.put(type, instance);
            }
            return (T) instance;
        }
        return (T) create(binder.implementation);
    }

    private Object create(Class<?> implementation) {
        try {
            try {
                // Only public constructors are found. The (Context) one receives the stored
                // Application, which is null until Ioc.initApplication has run.
                return implementation.getConstructor(Context.class).newInstance(application);
            } catch (NoSuchMethodException e) {
                return implementation.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + implementation.getName(), e);
        }
    }

    public class Binder {
        private final Class<?> implementation;
        private Class<?> type;
        private Instance.InstanceScope scope = Instance.InstanceScope.SCOPE_SINGLETON;

        Binder(Class<?> implementation) {
            this.implementation = implementation;
            this.type = implementation;
        }

        public Binder to(Class<?> type) {
            this.type = type;
            return this;
        }

        /**
         * Registers this binding, replacing any earlier one for the same type and discarding its
         * cached singleton. Because the type is read here, to must be called before scope.
         */
        public Binder scope(Instance.InstanceScope scope) {
            this.scope = scope;
            synchronized (IocContainer.this) {
                binders.put(type, this);
                singletons.remove(type);
            }
            return this;
        }
    }
}
