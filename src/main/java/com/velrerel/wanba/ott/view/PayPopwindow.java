/*
 * A RelativeLayout that lists the device's paid subscription items and lets the user renew one
 * through Xiaomi's TV payment SDK. On construction it inflates its layout, then posts the box id
 * and app id to the order-history endpoint. Each element of data.list in the reply becomes a row
 * showing subject, purchase date and expiry date. Tapping a row's image calls xiaomipay, which
 * first asks the server for an order number, then hands that order and the price in cents to
 * ThirdPayProxy. Both constructors repeat the same request code, so a change to one must be
 * mirrored in the other.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.Util;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayPopwindow extends RelativeLayout {
	private AttributeSet attrs;
	private Context context;
	private LinearLayout popwindow_linearlayout;
	private  ImageView popwindow_touxiang;
	private OttHttpClient mOttHttpClient=new OttHttpClient(context);
	 /**
	  * Base prefix for the order-history request; xiaomipay builds its URL from a full literal
	  * instead, so a host change needs both edits.
	  */
	 private String url_qian = "http://203.0.113.10:8062/api";
	 /**
	  * Overwritten by each successful getorder reply; order is the value passed to
	  * createOrderAndPay.
	  */
	 private String order;
	 private  String sign;
	    public PayPopwindow(Context context) {
	       super(context);
	       this.context=context;
	        // attachToRoot is true, so pay_details2's views become children of this layout, which
	        // is why findViewById on this works on the next line.
	        LayoutInflater.from(context).inflate(R.layout.pay_details2, this,true);
	        popwindow_linearlayout=(LinearLayout)this.findViewById(R.id.popwindow_linearlayout);
	     
	        // The request is asynchronous, so rows are added only when the reply arrives, after
	        // the constructor has returned.
	        RequestQueue mQueue = Util.requestQueue(context);
	    	String url=url_qian+"/common/wpay/order/payed";
    	StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
	    		
            @Override
            public void onResponse(String response) {
            	Log.e("response", response);
                try {
                	// Expects an object shaped like {"data":{"list":[...]}}; a missing key throws
                	// JSONException, which ends the loop with any earlier rows already added.
                	Object obj = new JSONTokener(response).nextValue();
     			JSONObject object2 = (JSONObject) obj;
     			JSONArray arr = object2.getJSONObject("data").getJSONArray("list");
     			Log.e("arr.length()", arr.length()+"");
for (int i = 0; i < arr.length(); i++) {
     			final JSONObject obj1 = arr.getJSONObject(i);
     			// Inflated with no parent, so the row gets default LinearLayout.LayoutParams from
     			// addView; the cast below relies on the row being added first.
     			View view2 = LayoutInflater.from(context).inflate(R.layout.popwindow_linear2, null);
     			popwindow_linearlayout.addView(view2);
     			
     			// The first row stays flush and every later row gets a 20-pixel top margin, e.g.
     			// three rows give margins 0, 20, 20.
     			if (i != 0) {
					LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view2.getLayoutParams();
					layoutparams.setMargins(0, 20, 0, 0);
				}
     			TextView txt1 = (TextView) view2.findViewById(R.id.xuding_tv1);
     			TextView txt2 = (TextView) view2.findViewById(R.id.xuding_tv2);
     			TextView txt3 = (TextView) view2.findViewById(R.id.xuding_tv3);
     			ImageView xuding_txt1=(ImageView) view2.findViewById(R.id.xuding_iv1);
     			txt1.setText(obj1.getString("subject"));


     			txt2.setText(obj1.getString("dateDone"));

     			txt3.setText(obj1.getString("dateExpire"));
     			// obj1 is final and captured per iteration, so each click handler reads its own
     			// row's JSON.
     			xuding_txt1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							// payed true starts a renewal with this row's subject, subjectId and
							// price; false only shows a toast saying the order-time limit is
							// reached. A missing key is caught below, and the click then does
							// nothing.
							if (obj1.getBoolean("payed") == true) {
								xiaomipay(obj1.getString("subject"), obj1.getString("subjectId"), obj1.getString("price"));
							} else
								Toast.makeText(context, "订购时间达到上限", Toast.LENGTH_SHORT).show();

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
     			
}

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            arg0.printStackTrace();
            }
        }){
    	    		@Override
    	   			protected Map<String, String> getParams() {
    			// Sent as form fields in the POST body; both values come from static fields on
    			// Product.
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("stbid", Product.stb);
    			map.put("appid", Product.appId);
    			return map;
    	   			}
    	    	};
    	mQueue.add(stringRequest);
	    }
	    /**
	     * Used when the view is inflated from XML; it behaves exactly like the single-argument
	     * constructor and also keeps attrs.
	     */
	    public PayPopwindow(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context=context;
	        this.attrs=attrs;
	        LayoutInflater.from(context).inflate(R.layout.pay_details2, this,true);
	        popwindow_linearlayout=(LinearLayout)this.findViewById(R.id.popwindow_linearlayout);
	        RequestQueue mQueue = Util.requestQueue(context);
	    	String url=url_qian+"/common/wpay/order/payed";
	    	// Same request and row-building logic as the first constructor.
	    	StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
	    		
	            @Override
	            public void onResponse(String response) {
	            	Log.e("response", response);
	                try {
	                	Object obj = new JSONTokener(response).nextValue();
	     			JSONObject object2 = (JSONObject) obj;
	     			JSONArray arr = object2.getJSONObject("data").getJSONArray("list");
	     			Log.e("arr.length()", arr.length()+"");
	for (int i = 0; i < arr.length(); i++) {
	     			final JSONObject obj1 = arr.getJSONObject(i);
	     			View view2 = LayoutInflater.from(context).inflate(R.layout.popwindow_linear2, null);
	     			popwindow_linearlayout.addView(view2);
	     			
	     			if (i != 0) {
						LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view2.getLayoutParams();
						layoutparams.setMargins(0, 20, 0, 0);
					}
	     			TextView txt1 = (TextView) view2.findViewById(R.id.xuding_tv1);
	     			TextView txt2 = (TextView) view2.findViewById(R.id.xuding_tv2);
	     			TextView txt3 = (TextView) view2.findViewById(R.id.xuding_tv3);
	     			ImageView xuding_txt1=(ImageView) view2.findViewById(R.id.xuding_iv1);
	     			txt1.setText(obj1.getString("subject"));


	     			txt2.setText(obj1.getString("dateDone"));

	     			txt3.setText(obj1.getString("dateExpire"));
	     			xuding_txt1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
								if (obj1.getBoolean("payed") == true) {
									xiaomipay(obj1.getString("subject"), obj1.getString("subjectId"), obj1.getString("price"));
								} else
									Toast.makeText(context, "订购时间达到上限", Toast.LENGTH_SHORT).show();

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});
	     			
	}

	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }

	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError arg0) {
	            arg0.printStackTrace();
	            }
	        }){
	    	    		@Override
	    	   			protected Map<String, String> getParams() {
	    			Map<String, String> map = new HashMap<String, String>();
	    			map.put("stbid", Product.stb);
	    			map.put("appid", Product.appId);
	    			return map;
	    	   			}
	    	    	};
	    	mQueue.add(stringRequest);
	    }
//xiaomi支付
	    
		private void xiaomipay(final String subject,final String subjectid,final  String price){
	    	// 价格换算为分
	    	final  int	jiage=Math.round(Float.parseFloat(price)*100);
          	 // jiage converts the yuan price string to cents, e.g. "9.99" gives 998.99994 as a
          	 // float, which rounds to 999; a non-numeric price throws NumberFormatException before
          	 // any request is queued.
          	 RequestQueue queue =	Util.requestQueue(context);
          		
              String 		url="http://203.0.113.10:8062/api/common/wpay/getorder";
          		StringRequest stringRequest = new StringRequest(Request.Method.POST,
          	             url,
          	             new Response.Listener<String>() {
          	                 @Override
          	                 public void onResponse(String response) {
          	              try {
          							Object obj_zhifubao = new JSONTokener(response).nextValue();
          					JSONObject obj = (JSONObject) obj_zhifubao;
          					
          					 // resultCode 1 means the server issued an order; any other code shows
          					 // the server's message instead.
          					 if (obj.getInt("resultCode") == 1) {
          	          			JSONObject oobj = obj.getJSONObject("data");
          	      	   				order = oobj.getString("order");
          	      	   				 sign = oobj.getString("sign");
          	      				ThirdPayProxy payProxy = ThirdPayProxy.instance(context);
          	                       // 设置为非预览模式
          	                 payProxy.setUsePreview(false);
          	                 // Only logs whether the feature is supported; the result does not
          	                 // stop the payment call.
          	                 Log.e("paydebug",""+payProxy.isSupportFeature());
          	                 // 0L: Xiaomi app id placeholder
          	                 payProxy.createOrderAndPay( 0L,order,subject,
          	                		  jiage, subject,  "", new PayCallback() {
          	                    // Success only shows a toast; the list is not refreshed and no
          	                    // confirmation is sent to the server here.
          	                    @Override
          	                    public void onSuccess(PayOrder payOrder) {
          	                    	Toast.makeText(context, "续订成功", Toast.LENGTH_SHORT).show();
          	                    }

          	                    @Override
          	                    public void onError(int code, String msg) {
          	                    	// The error code and message are discarded; the user sees a
          	                    	// generic failure toast.
          	                    	Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
          	                    }
          	                });
          					 
          					 
          	          
          				
          				
          					 }else{
          						 Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
          					 }
          				} catch (JSONException e) {
          					e.printStackTrace();
          				}
          	              
          	                 }
          	             },
          	             new Response.ErrorListener() {
          	                 @Override
          	                 public void onErrorResponse(VolleyError error) {
          	                     error.printStackTrace();
          	                 }
          	             }
          	     ){
          	         @Override
          	             public Map<String, String> getHeaders() throws AuthFailureError {  
          	      				// Adds an accept header carrying the app's versionName, plus the
          	      				// version and package name; if the package lookup fails, an empty
          	      				// map is returned.
          	      				HashMap<String,String> hashMap=new HashMap<String,String>();
          	      				PackageInfo pi=null;
          	         			try {
          	         				pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          	         				hashMap.put("accept", "applicationnd.com.velrerel.wanba.ott;version="+pi.versionName);
          	         				hashMap.put("app_version", pi.versionName);
          	         				hashMap.put("app_package_name", pi.packageName);
          	         			} catch (PackageManager.NameNotFoundException e) {
          	         				e.printStackTrace();
          	         			}
           
          	              return hashMap;  
          	            }  
          	  @Override  
                public String getBodyContentType() {  
                    // Declares a form-encoded body in Volley's params encoding, matching how
                    // getParams below is serialised.
                    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();  
                }  
          		@Override
          		protected Map<String, String> getParams() throws AuthFailureError {
         			  	HashMap<String,String> hashMap=new HashMap<String,String>();
          			// The server receives the original price string while the SDK receives cents;
          			// stb here comes from Util.getDeviceId rather than Product.stb.
          			hashMap.put("partner", "1156");
          			hashMap.put("subject",subject );
          			hashMap.put("subjectid", subjectid);
          			hashMap.put("price", price);
          			hashMap.put("provider", "mipay");
          			hashMap.put("stb",Util.getDeviceId(context));
          			hashMap.put("flavor", Product.flavor);
          			  
          			return hashMap;  
          		}   
          	     };  
          	  
          	         // Only this line starts the request; everything above it runs later as
          	         // callbacks.
          	         queue.add(stringRequest);		 
		}  
		
}
