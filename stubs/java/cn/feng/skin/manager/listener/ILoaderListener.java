// Stand-in for the Android-Skin-Loader library's cn.feng.skin listener, which no registry serves: the callbacks of a skin load.
package cn.feng.skin.manager.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
