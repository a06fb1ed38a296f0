package com.welbefen.alvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.model.StreetLineNewsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidInterfaceWeb {
    private String TAG= "AndroidInterfaceWeb";
    private AgentWeb agent;
    private Activity activity;
    private WebJsInterfaceCallback interfaceCallback;

    public AndroidInterfaceWeb(AgentWeb agent, Activity context,WebJsInterfaceCallback webJsInterfaceCallback) {
        this.agent = agent;
        this.activity = context;
        this.interfaceCallback = webJsInterfaceCallback;
    }
    @JavascriptInterface
    public void toNewsDetail(String result){
        //去新闻详情
        try {
            Intent intent=new Intent(activity, NewsDetailActivity.class);
            JSONObject object= new JSONObject(result);
            StreetLineNewsBean modelBean=new StreetLineNewsBean();
            modelBean.setTITLE(object.getString("title"));
            modelBean.setTHUMBNAIL(object.getString("thumbnail"));
            modelBean.setHTMLPATH(object.getString("path"));
            modelBean.setHTTPURL("");
            intent.putExtra("newsBean",modelBean);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void goBack(){
        activity.finish();
    }
    @JavascriptInterface
    public String getUserInfo(){
        String userInfo="{\"token\":\""+
                UserPageConstant.getToken()+"\",\"userid\":\""+
                UserPageConstant.getUserId()+"\",\"userName\":\""+
                UserPageConstant.getUserName()+"\",\"baseUrl\":\""+
                UserPageConstant.getBaseUrl()+"\"}";
        return userInfo;
    }

    @JavascriptInterface
    public void callPhone(String num){
        interfaceCallback.callPhone(num);
    }
    @JavascriptInterface
    public void camera(){
        interfaceCallback.takePhoto();
    }

    public interface WebJsInterfaceCallback{
         void callPhone(String num);
         void takePhoto();
    }
}
