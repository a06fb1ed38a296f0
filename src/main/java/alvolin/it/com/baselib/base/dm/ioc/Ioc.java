/*
 * Static entry points to the shared IocContainer: initApplication stores the Context handed to
 * constructors, and bind starts a binding.
 */
package alvolin.it.com.baselib.base.dm.ioc;

import android.app.Application;

/**
 * <r>依赖注入入口</r><br>
 */
public class Ioc {

    public static void initApplication(Application application) {
        IocContainer.getIocContainer().setApplication(application);
    }

    public static IocContainer.Binder bind(Class<?> implementation) {
        return IocContainer.getIocContainer().bind(implementation);
    }
}
