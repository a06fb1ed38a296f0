package alvolin.it.com.baselib.base.dm.ioc;

/**
 * <r>注入实例的作用域</r><br>
 */
public class Instance {

    public enum InstanceScope {
        /** one instance for the whole app */
        SCOPE_SINGLETON,
        /** a new instance on each get */
        SCOPE_PROTOTYPE
    }
}
