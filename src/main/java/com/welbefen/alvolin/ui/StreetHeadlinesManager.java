/*
 * Process-wide holder for a single HeadlinesCallBack. A screen registers the callback with
 * setCallBack, and StreetHeadlinesActivity fires it through sendCallBack when its title bar is
 * tapped. A later setCallBack replaces the earlier callback.
 */
package com.welbefen.alvolin.ui;

public class StreetHeadlinesManager {
    private static StreetHeadlinesManager headlinesManager;
    private HeadlinesCallBack headlinesCallBack;
    public static StreetHeadlinesManager getInstance(){
        // Created on the first call and reused afterwards, since the static field keeps it for as
        // long as the class stays loaded.
        if(headlinesManager==null) {
            headlinesManager=new StreetHeadlinesManager();
        }
        return headlinesManager;
    }
    //定义一个方法，可以以set的方式向外供应信息
    public void setCallBack(HeadlinesCallBack callBack){
        // Keeps a strong reference until it is replaced; passing null clears it, and then
        // sendCallBack does nothing.
        this.headlinesCallBack=callBack;
    }
    //发送信息给外接
    public void sendCallBack(){
        // The main screen (ClientTabActivity) sets the callback when it is created.
        if (headlinesCallBack != null) {
            headlinesCallBack.onTitleClick();
        }
    }
    //定义一个回调接口
    public interface HeadlinesCallBack {
        void onTitleClick();

    }
}
