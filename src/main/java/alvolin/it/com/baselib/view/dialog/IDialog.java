package alvolin.it.com.baselib.view.dialog;

/**
 * <r>对话框接口</r><br>
 * Bound to {@link DialogImpl} in the app's Ioc container.
 */
public interface IDialog {
}
