/*
 * Shows a full-screen pager of photos and videos passed in by the launching intent, one page per
 * item, and lets the viewer like, share or delete the item on show. onCreate reads parallel lists
 * and arrays from the intent, all indexed by the same position, and builds the pager.
 * onPageSelected copies the current item's user, like and share state into the fields that the
 * button handlers read. Pressing down opens a bottom panel whose buttons depend on
 * NewBabySpaceActivity.IS_BAOBEIQUAN: a like button in one mode, share and delete in the other.
 * Likes go through a Volley queue and shares and deletes through OttHttpClient; a successful
 * delete removes the item from every list, array and the adapter so positions stay aligned.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.kit.widget.WFogView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyDeleteResult;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedCreateResult;
import com.velrerel.wanba.ott.util.BitmapCache;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own page listener, so turning a page is what moves the per-item state (user,
 * like flag, share flag, item id) to the new position.
 */
public class ChengzhangrijiNeirongActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager = null;
    /**
     * Besides holding the pages, the adapter's constructor assigns mUrlList, mTypeList and
     * mCoverList, so those stay null until onCreate builds it.
     */
    private NeirongAdapter mAdapter = null;
    /**
     * The one queue that carries the like POST, the liker-avatar request and every ImageLoader
     * fetch; onDestroy stops it.
     */
    private RequestQueue mQueue = null;
    private ImageLoader mImageLoader = null;
    /**
     * Mirror of mSharedFlags for the current page, refreshed in onPageSelected and set on a
     * successful share; it picks where focus lands after cancel, back and right.
     */
    private boolean mIsShared = false;
    
    /**
     * These three are the very same list objects as mImageUrls, mPageUrls and mBackgroundUrls (the
     * adapter stores the references), so a remove through one name also shortens the other.
     */
    private List<String> mUrlList = null;
    /**
     * An entry equal to "img" means an image; every other value is handled as a video.
     */
    private List<String> mTypeList = null;
    private List<String> mCoverList = null;
    /**
     * Per-item lists read from the intent; each index is a page position and must match the index
     * in the arrays below.
     */
    ArrayList<String> mAvatarUrls = null;
    ArrayList<String> mUserNames = null;
    ArrayList<String> mItemIds = null;
    /**
     * Java arrays cannot shrink, so the delete handler rebuilds each of these four arrays one
     * element shorter.
     */
    boolean []mLikedFlags = null;
    boolean []mSharedFlags = null;
    int []mLikeCounts = null;
    int []mMediaIds = null;
    ArrayList<String> mExtraInfos = null;
    
    /**
     * Prefix for the like and likeusers endpoints used with the Volley queue.
     */
    String mBaseUrl = "http://203.0.113.1:8062/api/bengbengtiao/";
    /**
     * Item id of the page on show, sent as the itemid of the like and likeusers requests.
     */
    String mItemId = null;
    boolean mIsLiked = false;
    /**
     * Index of the page on show; every click handler reads the parallel lists and arrays at this
     * index.
     */
    int mCurrentPosition = 0;
    
    /**
     * Intent lists for media URL, type and cover; the adapter keeps them under the names mUrlList,
     * mTypeList and mCoverList.
     */
    ArrayList<String> mImageUrls=null;
    ArrayList<String> mPageUrls =null;
    ArrayList<String> mBackgroundUrls =null;
    
    /**
     * Client that sends the share and delete requests built by the Ott builders.
     */
    private OttHttpClient mHttpClient = null;
    /**
     * Background view that loads the current item's cover URL on each page change.
     */
    private WFogView mFvBackground = null;

    private ImageView chengzhang_baobeiquan_iv1;
    private TextView chengzhang_dianzan_tv1,chengzhang_dianzan_tv2;
    private ImageView chengzhang_dianzan_iv1,chengzhang_dianzan_bg1,chengzhang_dianzan_bg2;
    private RelativeLayout chengzhang_dianzan_relayout;
    /**
     * Filled in reply order by setnewyemian, which only ever makes them visible; the back key
     * hides all nine again.
     */
    private CircleImageView baobeiquan_zan_iv1,baobeiquan_zan_iv2,
    						baobeiquan_zan_iv3,baobeiquan_zan_iv4,
    						baobeiquan_zan_iv5,baobeiquan_zan_iv6,
    						baobeiquan_zan_iv7,baobeiquan_zan_iv8,
    						baobeiquan_zan_iv9;//宝贝圈点赞人物头像
    private ImageView chengzhang_fenxiang_iv1;
    private RelativeLayout chengzhang_fenxiang_relayout;
    private ImageView chengzhang_shanchu_iv1;
    private RelativeLayout chengzhang_shanchu_relayout;
    private CircleImageView chengzhang_username_iv1,chengzhang_username_iv2;
    private TextView chengzhang_username_tv1,chengzhang_username_tv2;

  //分享前分享后的高亮区域
    private ImageView chengzhang_fenxiang_gaoliang,chengzhang_dianzan_gaoliang,
    					chengzhang_shanchu_gaoliang;
    /**
     * Labels under the share and like buttons, switched between the plain and the done wording.
     */
    private TextView chengzhang_fenxiang_neirong,chengzhang_dianzan_neirong;
    //白色下面那一块
    private RelativeLayout chengzhang_relayout;

    //删除页面
    private RelativeLayout newshanchu_relayout;
    /**
     * In the delete overlay, iv1 cancels and iv2 confirms; iv3 and iv4 are the highlights shown
     * while iv1 and iv2 hold focus.
     */
    private ImageView newshanchu_iv1,newshanchu_iv2,newshanchu_iv3,newshanchu_iv4;
    
    private ImageView zuojiantou,youjiantou;//左右箭头

    /**
     * Binds the views, wires the panel listeners, then reads the item data from the intent and
     * opens the pager at the requested position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengzhangriji_neirong);
        mFvBackground = (WFogView) findViewById(R.id.baby_background);
        mHttpClient = new OttHttpClient(getApplicationContext());
        // Built from the application context; the same queue backs the ImageLoader created next.
        mQueue = Volley.newRequestQueue(getApplicationContext());
        
        // The loader shares mQueue, so its fetches also stop when onDestroy stops the queue.
        mImageLoader = new ImageLoader(mQueue,new BitmapCache());
        
        zuojiantou=(ImageView) findViewById(R.id.chengzhang_zuojiantou);
        youjiantou=(ImageView) findViewById(R.id.chengzhang_youjiantou);
        
        chengzhang_dianzan_bg1 = (ImageView) findViewById(R.id.chengzhang_dianzan_bg1);
        chengzhang_dianzan_bg2 = (ImageView) findViewById(R.id.chengzhang_dianzan_bg2);
        chengzhang_dianzan_tv1 = (TextView) findViewById(R.id.chengzhang_dianzan_tv1);
        
        chengzhang_username_iv1 = (CircleImageView) findViewById(R.id.chengzhang_username_iv1);
        chengzhang_username_tv1 = (TextView) findViewById(R.id.chengzhang_username_tv1);
        chengzhang_relayout = (RelativeLayout) findViewById(R.id.chengzhang_relayout);
        
        chengzhang_baobeiquan_iv1 = (ImageView) findViewById(R.id.chengzhang_baobeiquan_iv1);
        chengzhang_dianzan_tv2 = (TextView) findViewById(R.id.chengzhang_dianzan_tv2);
        chengzhang_dianzan_iv1 = (ImageView) findViewById(R.id.chengzhang_dianzan_iv1);
        chengzhang_dianzan_relayout = (RelativeLayout) findViewById(R.id.chengzhang_dianzan_relayout);
        chengzhang_dianzan_neirong = (TextView) findViewById(R.id.chengzhang_dianzan_neirong);
        chengzhang_dianzan_gaoliang = (ImageView) findViewById(R.id.chengzhang_dianzan_gaoliang);
        
        chengzhang_fenxiang_iv1 = (ImageView) findViewById(R.id.chengzhang_fenxiang_iv1);
        chengzhang_fenxiang_relayout = (RelativeLayout) findViewById(R.id.chengzhang_fenxiang_relayout);
        chengzhang_fenxiang_neirong = (TextView) findViewById(R.id.chengzhang_fenxiang_neirong);
        chengzhang_fenxiang_gaoliang = (ImageView) findViewById(R.id.chengzhang_fenxiang_gaoliang);
        
        chengzhang_shanchu_relayout = (RelativeLayout) findViewById(R.id.chengzhang_shanchu_relayout);
        chengzhang_shanchu_gaoliang = (ImageView) findViewById(R.id.chengzhang_shanchu_gaoliang);
        chengzhang_shanchu_iv1 = (ImageView) findViewById(R.id.chengzhang_shanchu_iv1);
        
        chengzhang_username_iv2 = (CircleImageView) findViewById(R.id.chengzhang_username_iv2);
        chengzhang_username_tv2 = (TextView) findViewById(R.id.chengzhang_username_tv2);
        
        baobeiquan_zan_iv1 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv1);
        baobeiquan_zan_iv2 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv2);
        baobeiquan_zan_iv3 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv3);
        baobeiquan_zan_iv4 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv4);
        baobeiquan_zan_iv5 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv5);
        baobeiquan_zan_iv6 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv6);
        baobeiquan_zan_iv7 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv7);
        baobeiquan_zan_iv8 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv8);
        baobeiquan_zan_iv9 = (CircleImageView) findViewById(R.id.baobeiquan_zan_iv9);
        
        newshanchu_relayout = (RelativeLayout) findViewById(R.id.newshanchu_relayout);
        newshanchu_iv1 = (ImageView) findViewById(R.id.newshanchu_iv1);
        newshanchu_iv2 = (ImageView) findViewById(R.id.newshanchu_iv2);
        newshanchu_iv3 = (ImageView) findViewById(R.id.newshanchu_iv3);
        newshanchu_iv4 = (ImageView) findViewById(R.id.newshanchu_iv4);
        
        // Like-count badges appear only in baobeiquan mode; in album mode they stay hidden.
        if(NewBabySpaceActivity.IS_BAOBEIQUAN){
            chengzhang_dianzan_bg1.setVisibility(View.VISIBLE);
            chengzhang_dianzan_tv1.setVisibility(View.VISIBLE);
            chengzhang_dianzan_bg2.setVisibility(View.VISIBLE);
            chengzhang_dianzan_tv2.setVisibility(View.VISIBLE);
        }else{
            chengzhang_dianzan_bg1.setVisibility(View.GONE);
            chengzhang_dianzan_tv1.setVisibility(View.GONE);
            chengzhang_dianzan_bg2.setVisibility(View.GONE);
            chengzhang_dianzan_tv2.setVisibility(View.GONE);
        }
        
        // Shows the cancel highlight only while the cancel button holds focus.
        newshanchu_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                   newshanchu_iv3.setVisibility(View.VISIBLE);
                }else{
                    newshanchu_iv3.setVisibility(View.GONE);
                }
            }
        });

        newshanchu_iv2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    newshanchu_iv4.setVisibility(View.VISIBLE);
                }else{
                    newshanchu_iv4.setVisibility(View.GONE);
                }
            }
        });
        //点赞的点击事件
        chengzhang_dianzan_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞数量加一
                if(mLikedFlags[mCurrentPosition]){
                    // Reached when the page's flag is already set, from the intent or an earlier
                    // successful like, so no request is sent.
                    Toast.makeText(ChengzhangrijiNeirongActivity.this,"您已经为这张照片点过赞啦",Toast.LENGTH_SHORT).show();
                }else{
                    // The page and item liked, kept for the reply and the request's parameters.
                    final int position = mCurrentPosition;
                    final String itemId = mItemId;
                    // A form POST whose body comes from getParams below; the reply is handled on
                    // the main thread by Volley.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, mBaseUrl + "baby/shared/like",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Log.e("dianzan",s);
                                    try {
                                        // A reply without a "data" object or a "likeNum" field
                                        // throws here and is caught below, leaving the flag false
                                        // so the user can press again.
                                        JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                                        JSONObject data = jsonObject.getJSONObject("data");

                                        // The server's likeNum replaces the local count rather
                                        // than adding one to it. The count and flag are stored for
                                        // the page that was liked.
                                        chengzhang_dianzan_tv2.setText(""+data.getInt("likeNum"));
                                        // Both the badge on the page and the panel's count show
                                        // the same server number.
                                        chengzhang_dianzan_tv1.setText(""+data.getInt("likeNum"));
                                        mLikeCounts[position] = data.getInt("likeNum");
                                        
                                        // Switches the button to its done look; the flag is set
                                        // only after parsing succeeded.
                                        chengzhang_dianzan_iv1.setImageResource(R.drawable.gaoliang3_bg);
                                        chengzhang_dianzan_neirong.setText("已赞");
                                        mLikedFlags[position] = true;
                                        
                                        // The toast text is whatever the server put in the
                                        // "success" field.
                                        Toast.makeText(ChengzhangrijiNeirongActivity.this,""+ data.getString("success"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network or HTTP errors are only logged; the like flag stays false,
                            // so the button still works.
                            volleyError.printStackTrace();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String,String>map = new HashMap<String, String>();
                            // The set-top box id from Product identifies who likes.
                            map.put("stbid",Product.stb);
                            // Uses the id captured at click time, so turning the page before the
                            // request is sent does not change the item liked.
                            map.put("itemid",itemId);
                            return map;
                        }
                    };
                    mQueue.add(stringRequest);
                }
            }
        });
        
        //点赞的焦点事件
        chengzhang_dianzan_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Focus shows the highlight and scales the section up; losing focus hides it
                    // and scales back.
                    chengzhang_dianzan_gaoliang.setVisibility(View.VISIBLE);
                    image_fangda(chengzhang_dianzan_relayout,true);
                }else{
                    chengzhang_dianzan_gaoliang.setVisibility(View.GONE);
                    image_fangda(chengzhang_dianzan_relayout,false);
                }
            }
        });
        //删除的点击事件，弹出删除确认页面
        chengzhang_shanchu_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus starts on cancel, so confirming needs a move right, which the right key
                // moves to iv2.
                newshanchu_relayout.setVisibility(View.VISIBLE);
                newshanchu_iv1.requestFocus();
            }
        });
        //删除的焦点事件
        chengzhang_shanchu_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    chengzhang_shanchu_gaoliang.setVisibility(View.VISIBLE);
                    image_fangda(chengzhang_shanchu_relayout,true);
                }else{
                    chengzhang_shanchu_gaoliang.setVisibility(View.GONE);
                    image_fangda(chengzhang_shanchu_relayout,false);
                }
            }
        });
        //取消删除
        newshanchu_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus returns to like in baobeiquan mode, else to delete if the page is shared,
                // else to share.
                newshanchu_relayout.setVisibility(View.GONE);
                if(NewBabySpaceActivity.IS_BAOBEIQUAN){
                    chengzhang_dianzan_iv1.requestFocus();
                }else{
                    if(mIsShared){
                        chengzhang_shanchu_iv1.requestFocus();
                    }else{
                        chengzhang_fenxiang_iv1.requestFocus();
                    }
                }
            }
        });

        //确定删除
        newshanchu_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The request is keyed by the set-top box id, with one media id added below.
            	OttBabyDeleteBuilder builder = new OttBabyDeleteBuilder(Product.stb);
            	// Images and videos are removed through different id kinds; any type other than
            	// "img" is sent as a video.
            	if ("img".equals(mTypeList.get(mCurrentPosition))) {
            		builder.addImageId(mMediaIds[mCurrentPosition]);
            	} else {
            		builder.addVideoId(mMediaIds[mCurrentPosition]);
            	}
            	mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            		@Override
        			public void onResponse(DefaultResponse response) {
            			// The cast expects the client to hand back the result type that matches
            			// the delete builder.
            			OttBabyDeleteResult result = (OttBabyDeleteResult) response.result();
            			// Only an ok result changes anything; a non-ok result or a network failure
            			// leaves the page and the overlay as they were.
            			if (result.isOk()) {
            				Toast.makeText(ChengzhangrijiNeirongActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            				newshanchu_relayout.setVisibility(View.GONE);
            				// Hiding the panel too means the next down key rebuilds it from the
            				// page that moves into this position.
            				chengzhang_relayout.setVisibility(View.GONE);
            				// 从已显示列表中移除当前被删除的照片/视频
            				Log.d("Neirong", "@@@ remove position "+mCurrentPosition);
            				// List.remove(int) drops by index; because mUrlList, mTypeList and
            				// mCoverList alias mImageUrls, mPageUrls and mBackgroundUrls, those
            				// shrink too.
            				mUrlList.remove(mCurrentPosition);
            				mTypeList.remove(mCurrentPosition);
            				mCoverList.remove(mCurrentPosition);
            				mAvatarUrls.remove(mCurrentPosition);
            				mUserNames.remove(mCurrentPosition);
            				mItemIds.remove(mCurrentPosition);
            				mExtraInfos.remove(mCurrentPosition);
            				// The array is copied into a boxed list, one index is dropped, and it
            				// is copied back; for example flags [true, false, true] with position
            				// 1 become [true, true].
            				ArrayList<Boolean> list = new ArrayList<Boolean>();
            				int i = 0;
            				for (i=0;i<mLikedFlags.length;++i) {
            					list.add(mLikedFlags[i]);
            				}
            				// With an int argument, ArrayList<Boolean>.remove picks the index
            				// overload, not remove(Object).
            				list.remove(mCurrentPosition);
            				mLikedFlags=new boolean[list.size()];
            				for (i=0;i<list.size();++i) {
            					mLikedFlags[i]=list.get(i);
            				}
            				Log.e("succes", mLikedFlags.length+"");
            				ArrayList<Integer> likeCounts=new ArrayList<Integer>();
            				for (i=0;i<mLikeCounts.length;++i) {
            					likeCounts.add(mLikeCounts[i]);
            				}
            				// Also the index overload: an int argument on a List<Integer> removes
            				// by position, not the first equal value.
            				likeCounts.remove(mCurrentPosition);
            				// Sized from the already shortened liked-flag list, which relies on
            				// mLikeCounts and mLikedFlags having had the same length.
            				mLikeCounts=new int[list.size()];
            				for (i=0;i<list.size();++i) {
            					mLikeCounts[i]=likeCounts.get(i);
            				}
            				ArrayList<Integer> mediaIds=new ArrayList<Integer>();
            				for (i=0;i<mMediaIds.length;++i) {
            					mediaIds.add(mMediaIds[i]);
            				}
            				// Index removal again; the adapter's getItemId reads this rebuilt
            				// array.
            				mediaIds.remove(mCurrentPosition);
            				mMediaIds=new int[mediaIds.size()];
            				for (i=0;i<mediaIds.size();++i) {
            					mMediaIds[i]=mediaIds.get(i);
            				}
            				// The boxed list is reused for the shared flags, cleared by making a
            				// new one.
            				list=new ArrayList<Boolean>();
            				for (i=0;i<mSharedFlags.length;++i) {
            					list.add(mSharedFlags[i]);
            				}
            				list.remove(mCurrentPosition);
            				mSharedFlags=new boolean[list.size()];
            				for (i=0;i<list.size();++i) {
            					mSharedFlags[i]=list.get(i);
            				}
            				// This runs only after mMediaIds has been shortened, since the
            				// adapter's rebuild reads item ids by the new positions.
            				// The pager keeps its index when a page before the last goes, so no page
            				// is selected; the item that now stands there is taken up here. When the
            				// last goes, the pager selects the one before it itself.
            				boolean keepsIndex = mCurrentPosition < mItemIds.size();
            				// Removes the fragment and shrinks the page count before the manual
            				// selection reads the lists at the same index.
            				mAdapter.removePosition(mCurrentPosition);
            				if (keepsIndex) {
            					onPageSelected(mCurrentPosition);
            				}
            				// Sets the static IS_DELETE flag on NewBabySpaceActivity; nothing here
            				// ever clears it.
            				NewBabySpaceActivity.IS_DELETE = true;
            			}
        			}
        			
		            // A failed delete is ignored, so the confirm overlay stays open.
		            @Override
		            public void onFailure(DefaultRequest request, NetworkException e) {
		            }
		        });
            }
        });
        
        //分享按钮的点击事件
        chengzhang_fenxiang_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The share request is keyed by the set-top box id and carries one media entry.
            	OttBabySharedCreateBuilder builder = new OttBabySharedCreateBuilder(Product.stb);
            	String type;
            	// Any type other than "img" is sent as "video".
            	if ("img".equals(mTypeList.get(mCurrentPosition))) {
            		type = "img";
            	} else {
            		type = "video";
            	}
            	// The media id is passed twice, once as an int and once as a string, next to the
            	// current page's URL, cover, extra info, avatar and user name.
            	builder.addMedia(mMediaIds[mCurrentPosition],
            			mUrlList.get(mCurrentPosition),
            			type,
            			mCoverList.get(mCurrentPosition),
            			mExtraInfos.get(mCurrentPosition),
            			mAvatarUrls.get(mCurrentPosition),
            			mMediaIds[mCurrentPosition]+"",
            			mUserNames.get(mCurrentPosition));
            	mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            		@Override
        			public void onResponse(DefaultResponse response) {
            			OttBabySharedCreateResult result = (OttBabySharedCreateResult) response.result();
            			// After an ok share the share button takes its done look and becomes
            			// unfocusable, so focus moves to delete; a failure changes nothing.
            			if (result.isOk()) {
            				chengzhang_fenxiang_iv1.setImageResource(R.drawable.gaoliang3_bg);
                            chengzhang_fenxiang_iv1.setFocusable(false);
                            chengzhang_fenxiang_neirong.setText("已分享");
                           	mIsShared = true;
                           	// Keeps the per-page flag in step with mIsShared, so returning to this
                           	// page restores the shared state.
                           	mSharedFlags[mCurrentPosition] = true;
                            chengzhang_shanchu_iv1.requestFocus();
                            Toast.makeText(ChengzhangrijiNeirongActivity.this,"照片已分享至宝贝圈",Toast.LENGTH_SHORT).show();
            			}
        			}
        			
		            // A failed share is ignored, so the button stays as it was and can be pressed
		            // again.
		            @Override
		            public void onFailure(DefaultRequest request, NetworkException e) {
		            }
		        });
                
            }
        });
        //分享的焦点事件
        chengzhang_fenxiang_iv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    chengzhang_fenxiang_gaoliang.setVisibility(View.VISIBLE);
                    image_fangda(chengzhang_fenxiang_relayout,true);
                }else{
                    chengzhang_fenxiang_gaoliang.setVisibility(View.GONE);
                    image_fangda(chengzhang_fenxiang_relayout,false);
                }
            }
        });
        
        // Every one of these extras is required: Intent returns null for a missing one, and the
        // lookups below would then throw.
        mImageUrls = getIntent().getStringArrayListExtra("urls");
        mPageUrls = getIntent().getStringArrayListExtra("urls2");//类型
        mBackgroundUrls = getIntent().getStringArrayListExtra("urls3");//封面/背景
        mAvatarUrls = getIntent().getStringArrayListExtra("urls4");
        mUserNames = getIntent().getStringArrayListExtra("urls5");
        mItemIds = getIntent().getStringArrayListExtra("urls6");
        mExtraInfos = getIntent().getStringArrayListExtra("urls10");
        
        // The flag and int arrays must have one entry per item, in the same order as the lists.
        mLikedFlags = getIntent().getBooleanArrayExtra("urls7");
        mSharedFlags = getIntent().getBooleanArrayExtra("urls11");
        mLikeCounts = getIntent().getIntArrayExtra("urls8");
        mMediaIds = getIntent().getIntArrayExtra("urls9");
        
        // Page to open first; 0 when the caller gave none.
        final int position = getIntent().getIntExtra("position", 0);
        
        // setCurrentItem below reports a selection only when the position differs from the pager's
        // starting page 0, so the first page's fields are set here by hand.
        mImageLoader.get(mAvatarUrls.get(position),
                ImageLoader.getImageListener(chengzhang_username_iv1,
                		R.drawable.ceshi,
                		R.drawable.ceshi),
                0, 0);
        chengzhang_username_tv1.setText(mUserNames.get(position));
        mItemId = mItemIds.get(position);
        mIsLiked = mLikedFlags[position];
        mIsShared = mSharedFlags[position];
        chengzhang_dianzan_tv1.setText(""+mLikeCounts[position]);
        mCurrentPosition = position;
        mViewPager = (ViewPager) findViewById(R.id.neirongPager);
        // Passing the intent lists here also sets mUrlList, mTypeList and mCoverList.
        mAdapter = new NeirongAdapter(getSupportFragmentManager(), mImageUrls, mPageUrls, mBackgroundUrls);
        mViewPager.setAdapter(mAdapter);
        // The listener is added before setCurrentItem so that a start position other than 0 goes
        // through onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(position);
        // The left arrow is shown only when the start page is not the first.
        if(position!=0 && mPageUrls.size()!=0){
            zuojiantou.setVisibility(View.VISIBLE);
        }
        // On a start at the last page the right arrow is hidden.
        if(mPageUrls.size()-1==position){
            youjiantou.setVisibility(View.GONE);
        }
        // ViewPager treats a limit below 1 as its default of 1, so one page is kept on each side.
        mViewPager.setOffscreenPageLimit(0);
        // The background shows the start item's cover URL.
        mFvBackground.load(mBackgroundUrls.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that onCreate put on the pager, and stops the queue it made.
        mViewPager.removeOnPageChangeListener(this);
        mQueue.stop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,   
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The background follows the cover URL of the selected item.
        mFvBackground.load(mBackgroundUrls.get(position));
        // At the first page only the left arrow is hidden, at the last only the right, and a
        // middle page shows both.
        if(position == 0){
            zuojiantou.setVisibility(View.GONE);
        }else if(position == mPageUrls.size()-1){
            youjiantou.setVisibility(View.GONE);
        }else{
            zuojiantou.setVisibility(View.VISIBLE);
            youjiantou.setVisibility(View.VISIBLE);
        }
        
        // The avatar falls back to the same drawable while loading and on error.
        mImageLoader.get(mAvatarUrls.get(position),
                ImageLoader.getImageListener(chengzhang_username_iv1,
                		R.drawable.ceshi,
                		R.drawable.ceshi),
                0, 0);
        chengzhang_username_tv1.setText(mUserNames.get(position));
        // The like and share buttons read these fields, so they must be refreshed before any click
        // on the new page.
        mItemId = mItemIds.get(position);
        mIsLiked = mLikedFlags[position];
        mIsShared = mSharedFlags[position];
        chengzhang_dianzan_tv1.setText(""+mLikeCounts[position]);
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Appends Util.encryptUrl of the relative path after the host and the path itself.
     */
    private String buildVideoUrl(String relative) {
        String url;
        url = "http://cdn.media.example" + relative + Util.encryptUrl(relative);
        return url;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 1000
    			&& resultCode == RESULT_OK) {
    		// With no "key_code" extra the key is 0, which matches no case.
    		int key = data.getIntExtra("key_code", 0);
    		switch (key) {
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			if (mViewPager.getCurrentItem() > 0) {
    				mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
    			}
    			break;
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    			// Bounded by the adapter's count, which shrinks after a delete.
    			if (mViewPager.getCurrentItem() < mAdapter.getCount()-1) {
    				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
    			}
    			break;
    		}
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){//下
            //当布局没有显示的时候让它显示出来
            if(chengzhang_relayout.getVisibility() == View.GONE){//下面的布局不可见
                if(NewBabySpaceActivity.IS_BAOBEIQUAN){//是宝贝圈跳过来的
                    chengzhang_relayout.setVisibility(View.VISIBLE);

                    chengzhang_dianzan_iv1.requestFocus();
                    // The like button's look is rebuilt from the page's flag each time the panel
                    // opens.
                    if(mLikedFlags[mCurrentPosition]){
                        chengzhang_dianzan_iv1.setImageResource(R.drawable.gaoliang3_bg);
                        chengzhang_dianzan_neirong.setText("已赞");
                    }else{
                        chengzhang_dianzan_iv1.setImageResource(R.drawable.gaoliang1_bg);
                        chengzhang_dianzan_neirong.setText("点赞");
                    }
                }else{//相册跳转过来的
                    // Album mode hides the like section and the second user line and shows share
                    // and delete instead.
                    chengzhang_relayout.setVisibility(View.VISIBLE);
                    chengzhang_dianzan_relayout.setVisibility(View.GONE);
                    chengzhang_username_iv2.setVisibility(View.GONE);
                    chengzhang_username_tv2.setVisibility(View.GONE);

                    chengzhang_fenxiang_relayout.setVisibility(View.VISIBLE);
                    chengzhang_shanchu_relayout.setVisibility(View.VISIBLE);
                    
                    // A shared page gets the done share look and an unfocusable share button, so
                    // focus starts on delete.
                    if(mIsShared){
                        chengzhang_shanchu_iv1.requestFocus();
                        chengzhang_fenxiang_iv1.setImageResource(R.drawable.gaoliang3_bg);
                    	chengzhang_fenxiang_neirong.setText("已分享");
                    	chengzhang_fenxiang_iv1.setFocusable(false);
                    }else{
                        chengzhang_fenxiang_iv1.setImageResource(R.drawable.gaoliang1_bg);
                    	chengzhang_fenxiang_neirong.setText("分享");
                        chengzhang_fenxiang_iv1.setFocusable(true);
                        // Both calls run; the last one wins, so focus ends on delete even when
                        // share is available.
                        chengzhang_fenxiang_iv1.requestFocus();
                        chengzhang_shanchu_iv1.requestFocus();
                    }
                }
                // Loads the panel's avatar, thumbnail, count and liker avatars for the current
                // page.
                setnewyemian();
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){//返回
            // Back closes one layer at a time: the confirm overlay first, then the panel, and only
            // then the activity.
            if(newshanchu_relayout.getVisibility() == View.VISIBLE){//删除的布局是可见的
                newshanchu_relayout.setVisibility(View.GONE);

                if(NewBabySpaceActivity.IS_BAOBEIQUAN){
                    chengzhang_dianzan_iv1.requestFocus();
                }else{
                    if(mIsShared){
                        chengzhang_shanchu_iv1.requestFocus();
                    }else{
                        chengzhang_fenxiang_iv1.requestFocus();
                    }
                }
            }else if(chengzhang_relayout.getVisibility() == View.VISIBLE){//有布局部件是可见的
                
            	chengzhang_relayout.setVisibility(View.GONE);
                // setnewyemian only makes avatars visible, so all nine are hidden here to keep a
                // later page from showing stale likers.
                baobeiquan_zan_iv1.setVisibility(View.GONE);
                baobeiquan_zan_iv2.setVisibility(View.GONE);
                baobeiquan_zan_iv3.setVisibility(View.GONE);
                baobeiquan_zan_iv4.setVisibility(View.GONE);
                baobeiquan_zan_iv5.setVisibility(View.GONE);
                baobeiquan_zan_iv6.setVisibility(View.GONE);
                baobeiquan_zan_iv7.setVisibility(View.GONE);
                baobeiquan_zan_iv8.setVisibility(View.GONE);
                baobeiquan_zan_iv9.setVisibility(View.GONE);
            }else{
                finish();
            }
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){//左
            // With the overlay open, left moves to cancel; with the like or delete section
            // showing, left is consumed and the pager does not turn.
            if(newshanchu_relayout.getVisibility()==View.VISIBLE){//删除之后的布局
                newshanchu_iv1.requestFocus();
            }else if(chengzhang_dianzan_relayout.getVisibility()==View.VISIBLE){//点赞的区域
            }else if(chengzhang_shanchu_relayout.getVisibility()==View.VISIBLE){//删除区域
                // In album mode left from share lands on delete, the section on the left.
                chengzhang_shanchu_iv1.requestFocus();
            }else{
                flag = super.onKeyDown(keyCode, event);
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){//右
            if(newshanchu_relayout.getVisibility()==View.VISIBLE){//删除之后的布局
               newshanchu_iv2.requestFocus();
            }else if(chengzhang_dianzan_relayout.getVisibility()==View.VISIBLE){
            }else if(chengzhang_shanchu_relayout.getVisibility()==View.VISIBLE){//删除区域
                // Share is unfocusable once shared, so right goes to it only for an unshared page.
                if(mIsShared==false){
                    chengzhang_fenxiang_iv1.requestFocus();
                }
            }else{
                flag = super.onKeyDown(keyCode, event);
            }
        }else{
            // Any unmatched key gets the default handling; up was matched above and returns true
            // without acting, so it is swallowed.
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    //控制图片放大缩小
    public void image_fangda(final View v, boolean hasFocus) {
        // Bringing the view to the front keeps the scaled section from being drawn under its
        // siblings; fill-after keeps the end scale after the animation.
        if (hasFocus) {
            v.getParent().bringChildToFront(v);
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        } else {
            Animation ani = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.bar_scale_in);
            ani.setFillAfter(true);
            v.startAnimation(ani);
        }
    }
    //左边的默认布局
    private void setnewyemian() {
        // Avatar for the panel's user line, with the same drawable used while loading and on
        // error.
        mImageLoader.get(mAvatarUrls.get(mCurrentPosition),
                ImageLoader.getImageListener(chengzhang_username_iv2,
                		R.drawable.ceshi_tm,
                		R.drawable.ceshi_tm),
                0, 0);
    	
        //头像设定
        mImageLoader.get(mAvatarUrls.get(mCurrentPosition),
                ImageLoader.getImageListener(chengzhang_username_iv2,
                		R.drawable.ceshi_tm,
                		R.drawable.ceshi_tm),
                0, 0);
        // An image shows its own URL as the thumbnail; a video shows its cover URL.
        if ("img".equals(mTypeList.get(mCurrentPosition))) {
        	mImageLoader.get(mImageUrls.get(mCurrentPosition),
        			ImageLoader.getImageListener(chengzhang_baobeiquan_iv1,
        					R.drawable.ceshi_tm,
        					R.drawable.ceshi_tm),
        					0, 0);
        } else {
            mImageLoader.get(mBackgroundUrls.get(mCurrentPosition),
                    ImageLoader.getImageListener(chengzhang_baobeiquan_iv1,
                            R.drawable.ceshi_tm,
                            R.drawable.ceshi_tm),
                    0, 0);
        }
        chengzhang_username_tv2.setText(mUserNames.get(mCurrentPosition));
        // The panel count comes from the local array, which the like reply keeps up to date.
        chengzhang_dianzan_tv2.setText(""+mLikeCounts[mCurrentPosition]);

        // 获取点赞用户的头像
        // Shows at most nine liker avatars, in reply order; any beyond nine are ignored. A failed
        // request changes nothing, and a malformed entry stops the loop with the earlier avatars
        // already shown. The item id is appended to the query without encoding.
        JsonObjectRequest jsr = new JsonObjectRequest(mBaseUrl+"baby/shared/likeusers"+"?itemid="+mItemId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A reply lacking "data" or "likeUsers" throws here and no avatar is shown.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("likeUsers");
                    // Each check shows the next slot when the array holds that many entries; for a
                    // reply of 3 entries slots 1 to 3 appear and 4 to 9 stay hidden.
                    if(0<jsonArray.length()){
                    	JSONObject object1 = jsonArray.getJSONObject(0);
                        baobeiquan_zan_iv1.setVisibility(View.VISIBLE);
                		mImageLoader.get(object1.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv1, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(1<jsonArray.length()){
                    	JSONObject object2 = jsonArray.getJSONObject(1);
                        baobeiquan_zan_iv2.setVisibility(View.VISIBLE);
                		mImageLoader.get(object2.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv2, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(2<jsonArray.length()){
                    	JSONObject object3 = jsonArray.getJSONObject(2);
                        baobeiquan_zan_iv3.setVisibility(View.VISIBLE);
                		mImageLoader.get(object3.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv3, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(3<jsonArray.length()){
                    	JSONObject object4 = jsonArray.getJSONObject(3);
                        baobeiquan_zan_iv4.setVisibility(View.VISIBLE);
                		mImageLoader.get(object4.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv4, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(4<jsonArray.length()){
                    	JSONObject object5 = jsonArray.getJSONObject(4);
                        baobeiquan_zan_iv5.setVisibility(View.VISIBLE);
                		mImageLoader.get(object5.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv5, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(5<jsonArray.length()){
                    	JSONObject object6 = jsonArray.getJSONObject(5);
                        baobeiquan_zan_iv6.setVisibility(View.VISIBLE);
                		mImageLoader.get(object6.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv6, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(6<jsonArray.length()){
                    	JSONObject object7 = jsonArray.getJSONObject(6);
                        baobeiquan_zan_iv7.setVisibility(View.VISIBLE);
                		mImageLoader.get(object7.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv7, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(7<jsonArray.length()){
                    	JSONObject object8 = jsonArray.getJSONObject(7);
                        baobeiquan_zan_iv8.setVisibility(View.VISIBLE);
                		mImageLoader.get(object8.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv8, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                    if(8<jsonArray.length()){
                    	JSONObject object9 = jsonArray.getJSONObject(8);
                        baobeiquan_zan_iv9.setVisibility(View.VISIBLE);
                		mImageLoader.get(object9.getString("wxAvatar"),
                				ImageLoader.getImageListener(baobeiquan_zan_iv9, R.drawable.def_avatar, R.drawable.def_avatar), 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Sent each time the panel opens, so the liker list is fetched anew for the current item.
        mQueue.add(jsr);
        
    }
    
    /**
     * Holds one fragment per item in an array indexed by position, created on first use and shrunk
     * by removePosition when an item is deleted.
     */
    private class NeirongAdapter extends FragmentPagerAdapter {

        /**
         * Its length is the page count; a null entry means that page's fragment has not been
         * created yet.
         */
        public Fragment[] mFragments = null;
        
        public NeirongAdapter(FragmentManager fm, List<String> mediaUrls, 
        		List<String> mediaTypes, List<String> coverUrls) {
            super(fm);
            // Stores the caller's list references in the activity's fields, so both names point at
            // the same lists.
            mUrlList = mediaUrls;
            mTypeList = mediaTypes;
            mCoverList = coverUrls;
            int len = mUrlList.size();
            // The page count is fixed by the media list's size at construction.
            mFragments = new Fragment[len];
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment f;
            // A fragment is created only once per slot and then reused; images and videos get
            // different fragment types.
            if (mFragments[position] == null) {
            	if ("img".equals(mTypeList.get(position))) {
            		f = ChengzhangrijiImageFragment.newInstance(mUrlList.get(position));
            		((ChengzhangrijiImageFragment) f).setImageLoader(mImageLoader);
            	} else {
            		f = ChengzhangrijiVideoFragment.newInstance(mUrlList.get(position), 
            				mCoverList.get(position));
            		((ChengzhangrijiVideoFragment) f).setImageLoader(mImageLoader);
            	}
            	mFragments[position] = f;
            }
            return mFragments[position];
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by this id, so using the media id rather than
            // the position keeps surviving pages matched to their fragments after a delete shifts
            // positions.
            return mMediaIds[position];
        }

        @Override
        public int getCount() {
            // The count follows the fragment array, which removePosition rebuilds.
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-request every page after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
        
        public void removePosition(int index) {
            Fragment removedItem = mFragments[index];
            // The commit is asynchronous; the fragment leaves the manager when the transaction
            // runs.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(removedItem);
            ft.commit();
            // Same boxed-list shrink as the delete handler; remove(int) on a List<Fragment> drops
            // by index.
            List<Fragment> list = new ArrayList<Fragment>();
            int i = 0;
            for (i=0;i<(mFragments.length);++i) {
            	list.add(mFragments[i]);
            }
            list.remove(index);
            mFragments = new Fragment[list.size()];
            for (i=0;i<list.size();++i) {
            	mFragments[i] = list.get(i);
            }
            // Tells the pager to re-read the count and pages; with POSITION_NONE every page is
            // rebuilt from getItem.
            notifyDataSetChanged();
        }
    }

}
