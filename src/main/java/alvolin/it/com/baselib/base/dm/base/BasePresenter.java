/*
 * Presenter half of the MVP pair; views receive it through BaseView.setPresenter.
 */
package alvolin.it.com.baselib.base.dm.base;

/**
 * <r>MVP 主持人</r><br>
 */
public interface BasePresenter {

    void start();
}
