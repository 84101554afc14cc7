/*
 * Sends four kinds of tracking reports (app start, page, content and click event) as form POSTs to
 * a host kept in url_qian. Until that host is known, each report method hands its arguments to a
 * matching seturlFor method, which asks a configuration endpoint for the host, stores it and then
 * calls the report method again, which then sends. All four reports carry the same device and
 * build fields plus their own extra fields. Responses are not used: the app report logs its reply,
 * and the others ignore it.
 */
package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {
 /**
  * Null until the first successful host lookup; this class never resets it, so after that every
  * report goes straight to sending.
  */
 public static String url_qian=null;

 //应用启动信息上报接口;
    public static void AppRetreat(final Context context,final String actioncode){
        // The lookup is asynchronous, so this call returns without sending anything; the report
        // goes out later from the lookup's success callback, or not at all if the lookup fails.
        if (url_qian==null){
            seturlForApp(context,actioncode);
        }else {
            RequestQueue requestQueue = Util.requestQueue(context);
            String url = url_qian+"/app";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("ceshijinru", response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appversion", Product.versionName);
                    map.put("stbid", Util.getDeviceId(context));
                    map.put("stbmodule", Build.MODEL);
                    map.put("platform", "android");
                    map.put("biz", "OTT");
                    map.put("flavor", Product.flavor);
                    map.put("userid", Util.getDeviceId(context));
                    map.put("sdkversion", Build.VERSION.RELEASE);
                    map.put("actioncode", actioncode);
                    // The "app" key is sent only in this app-start report.
                    map.put("app", Product.appId);
                    map.put("package", context.getPackageName());
                    return map;
                }
    };
            // Queuing is non-blocking; the method returns before the request is sent.
            requestQueue.add( stringRequest );
    }
}

    //界面启动信息上报接口;
    public static void PageRetreat(final Context context,final String actioncode,final String pagecode){
      // Same lookup-then-send flow as AppRetreat, with the page code kept in the captured
      // arguments until the host is known.
      if (url_qian==null){
          seturlForPage(context,actioncode,pagecode);
      }else {
          RequestQueue requestQueue = Util.requestQueue(context);
          String url = url_qian+"/page";

          StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                  new Response.Listener<String>() {
                      @Override
                      public void onResponse(String response) {


                      }
                  }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                  error.printStackTrace();
              }
          }) {
              @Override
              protected Map<String, String> getParams() {
                  Map<String, String> map = new HashMap<String, String>();
                  map.put("appversion", Product.versionName);
                  map.put("stbid", Util.getDeviceId(context));
                  map.put("stbmodule", Build.MODEL);
                  map.put("platform", "android");
                  map.put("biz", "OTT");
                  map.put("flavor", Product.flavor);
                  map.put("userid", Util.getDeviceId(context));
                  map.put("sdkversion", Build.VERSION.RELEASE);
                  map.put("actioncode", actioncode);
                  map.put("package", context.getPackageName());
                  // The page code is the only field this report adds to the common set.
                  map.put("pagecode", pagecode);
                  return map;
              }
          };
          requestQueue.add( stringRequest );
      }
    }

    //视频内容信息上报接口;
    public static void ContentInformation(final Context context,final String actioncode,final String categorycode,final String contentcode,final String contentname,final String duration){
        if (url_qian==null){
            // Passes all five report arguments on so that the lookup callback can replay this
            // exact call.
            seturlForContent(context,actioncode,categorycode,contentcode,contentname,duration);
        }else {
            RequestQueue requestQueue = Util.requestQueue(context);
            String url = url_qian+"/content";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appversion", Product.versionName);
                    map.put("stbid", Util.getDeviceId(context));
                    map.put("stbmodule", Build.MODEL);
                    map.put("platform", "android");
                    map.put("biz", "OTT");
                    map.put("flavor", Product.flavor);
                    map.put("userid", Util.getDeviceId(context));
                    map.put("sdkversion", Build.VERSION.RELEASE);
                    map.put("actioncode", actioncode);
                    map.put("package", context.getPackageName());
                    // Content reports add category, content code, name and duration, all sent as
                    // strings; duration arrives already formatted by the caller.
                    map.put("categorycode", categorycode);
                    map.put("contentcode", contentcode);
                    map.put("contentname", contentname);
                    map.put("duration", duration);
                    return map;
                }
            };
            requestQueue.add( stringRequest );
        }
    }

    //点击事件上报接口;
    public static void EventInformation(final Context context,final String actioncode,final String eventcode,final String eventdata){
        if (url_qian==null){
           // Same deferred path: the event is sent only after the host lookup succeeds.
           seturlForEvent(context,actioncode,eventcode,eventdata);
        }else {
            RequestQueue requestQueue = Util.requestQueue(context);
            String url = url_qian+"/event";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appversion", Product.versionName);
                    map.put("stbid", Util.getDeviceId(context));
                    map.put("stbmodule", Build.MODEL);
                    map.put("platform", "android");
                    map.put("biz", "OTT");
                    map.put("flavor", Product.flavor);
                    map.put("userid", Util.getDeviceId(context));
                    map.put("sdkversion", Build.VERSION.RELEASE);
                    map.put("actioncode", actioncode);
                    map.put("package", context.getPackageName());
                    map.put("eventcode", eventcode);
                    map.put("eventdata",eventdata);

                    // Logs the full parameter map each time Volley builds the body.
                    Log.e("mapmap:", map+"");
                    return map;
                }
            };
            requestQueue.add( stringRequest );
        }
    }


    /**
     * Builds a JsonObjectRequest with a null body, which Volley sends as a GET. Each call while
     * url_qian is still null starts its own lookup, so several early reports can fetch the host
     * several times.
     */
    public static void seturlForApp(final Context context, final String actioncode){
             RequestQueue rq= Util.requestQueue(context);
        JsonObjectRequest request =new JsonObjectRequest("http://203.0.113.10:8062/api/common/config/track/host",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                      try {
                          // The host must be stored before AppRetreat is called again; otherwise
                          // AppRetreat would see null and start another lookup instead of sending.
                          // A missing "data" object or "trackhost" key throws JSONException, which
                          // is caught, so url_qian stays null and this report is not sent.
                          url_qian=jsonObject.getJSONObject("data").getString("trackhost");
                          AppRetreat(context,actioncode);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                    }
                },
                new Response.ErrorListener() {
                    // A failed lookup leaves url_qian null, so the next report call tries the
                    // lookup again.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
             rq.add(request);
 }

    /**
     * Same lookup as seturlForApp, but the callback replays a page report with the captured action
     * and page codes.
     */
    public static void seturlForPage(final Context context, final String actioncode,final String pagecode){
        RequestQueue rq= Util.requestQueue(context);
        JsonObjectRequest request =new JsonObjectRequest("http://203.0.113.10:8062/api/common/config/track/host",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Storing the host first is what lets the PageRetreat call below take
                            // its sending branch.
                            url_qian=jsonObject.getJSONObject("data").getString("trackhost");
                            PageRetreat(context,actioncode,pagecode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        rq.add(request);
    }

    /**
     * Captures all five content fields as final parameters so that the success callback can pass
     * them unchanged to ContentInformation.
     */
    public static void seturlForContent(final Context context, final String actioncode,final String categorycode,final String contentcode,final String contentname,final String duration){
        RequestQueue rq= Util.requestQueue(context);
        JsonObjectRequest request =new JsonObjectRequest("http://203.0.113.10:8062/api/common/config/track/host",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            url_qian=jsonObject.getJSONObject("data").getString("trackhost");
                            ContentInformation(context,actioncode,categorycode,contentcode,contentname,duration);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        rq.add(request);
    }



    /**
     * Lookup for click events; on success it stores the host and replays EventInformation with the
     * captured event code and data.
     */
    public static void seturlForEvent(final Context context, final String actioncode,final String eventcode,final String eventdata){
        RequestQueue rq= Util.requestQueue(context);
        JsonObjectRequest request =new JsonObjectRequest("http://203.0.113.10:8062/api/common/config/track/host",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            url_qian=jsonObject.getJSONObject("data").getString("trackhost");
                           EventInformation(context,actioncode,eventcode,eventdata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        rq.add(request);
    }

}
