package alvolin.it.com.baselib.util.permissions;

/**
 * <r>权限请求结果</r><br>
 * onGranted once every asked permission is granted; onDenied for the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
