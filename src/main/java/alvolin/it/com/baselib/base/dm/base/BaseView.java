package alvolin.it.com.baselib.base.dm.base;

/**
 * <r>MVP 视图</r><br>
 * The presenter hands itself to its view through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
