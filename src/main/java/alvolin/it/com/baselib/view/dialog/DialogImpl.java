package alvolin.it.com.baselib.view.dialog;

/**
 * <r>对话框实现</r><br>
 */
public class DialogImpl implements IDialog {
}
