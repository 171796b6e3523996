/*
 * Turns each remote operation into a method that builds a URL and a parameter map, then passes
 * them with the caller's callback to XUtil's Get or Post. The methods return nothing, so the
 * callback is the only way a result reaches the caller. Most URLs append an endpoint name to the
 * base address in Config; the update check uses the update server instead, and the user-info call
 * uses a fixed external URL.
 */
package com.obnoto.logindemo.webservice;

import com.obnoto.logindemo.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so no call depends on an earlier one.
 */
public class HttpWebServer {
    /**
     * 更新版本
     */
    public void checkUpdate(MyCallBack<String> requestCallBack) {
        // The update server root joined to the JSON file name ending in mhkcwgl.json.
        String url = Config.UPDATE_SERVER + Config.UPDATE_VERJSON;
        // The map stays empty, so the Get request carries no parameters.
        Map<String, String> param = new HashMap<String, String>();
        XUtil.Get(url, param, requestCallBack);
    }

    public void userInfo(Map<String, Object> map, MyCallBack<String> requestCallBack) {
        String url = "https://open.e.189.cn/api/oauth2/account/userInfo.do" ;
        // The caller's map is sent as given, so the caller must supply every field.
        XUtil.Post(url, map, requestCallBack);
    }
    public void SendWork(String send_phone,String content,String bindmoduleid,String bindmodule,double y,double x,MyCallBack<String> requestCallBack){
        // The endpoint name goes straight onto the server root, not under the services path.
        String url =Config.BASE_PATH_SERVICEBASE + "addService";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("send_phone", send_phone);
        map.put("content", content);
        map.put("bindmoduleid", bindmoduleid);
        map.put("bindmodule", bindmodule);
        // y is sent under latitude and x under the lotitdue key, each as its decimal string; for
        // example, 34.5 becomes "34.5".
        map.put("latitude", String.valueOf(y));
        map.put("lotitdue", String.valueOf(x));
        XUtil.Post(url,map, requestCallBack);
    }
    public void ListNews(String send_phone,MyCallBack<String> requestCallBack){
        String url =Config.BASE_PATH_SERVICEBASE + "listService";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("send_phone", send_phone);
        XUtil.Post(url,map, requestCallBack);
    }
    public void UserList(String bindmoduleid,MyCallBack<String> requestCallBack){
        String url =Config.BASE_PATH_SERVICEBASE + "listUser";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bindmoduleid", bindmoduleid);
        XUtil.Post(url,map, requestCallBack);
    }
    public void Modellist(MyCallBack<String> requestCallBack){
        String url =Config.BASE_PATH_SERVICEBASE + "listModel";
        Map<String, Object> map = new HashMap<String, Object>();
        // Posts an empty map; this endpoint gets no parameters.
        XUtil.Post(url,map, requestCallBack);
    }
}
