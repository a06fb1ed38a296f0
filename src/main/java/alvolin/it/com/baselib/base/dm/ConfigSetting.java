package alvolin.it.com.baselib.base.dm;

/**
 * <r>基础库配置</r><br>
 * The app binds it as a singleton and loads it at start; this app keeps no base-library settings
 * beyond the defaults, so there is nothing to read.
 */
public class ConfigSetting {

    public void load() {
    }
}
