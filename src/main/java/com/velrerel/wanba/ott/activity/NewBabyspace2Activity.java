/*
 * Shows two paged photo grids on a TV screen, a shared list and the device's own list, which the
 * user switches by focusing one of two tab images. A sliding panel shows a QR code for uploading.
 * The shared list loads in two steps: a Volley POST fetches the first ten items and the total
 * count and builds one page view per ten items, then loadSharedList fetches the full list, appends
 * items from index ten on and refills the visible page. Pages after the first are filled the first
 * time they are selected, tracked by per-page boolean arrays, and each list reloads only when its
 * needRefresh flag is set. Static move flags, changed by focus listeners and the upload panel,
 * decide whether left and right presses slide the background, and push messages received between
 * onStart and onStop can reload the own list or close the panel.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessageSubscriber;
import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.kit.messenger.Option;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttApiException;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabySharedListResult;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListBuilder;
import com.velrerel.wanba.ott.api.impl.OttBabyUserListResult;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserSwitchResult;
import com.velrerel.wanba.ott.babyspace.item.PhotoItem;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.util.Util;
import com.velrerel.wanba.ott.view.CursorIndicator;
import com.velrerel.wanba.ott.view.NewbabyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All list state lives in fields that the focus listeners, page listeners and network callbacks
 * share, and those callbacks change views directly.
 */
public class NewBabyspace2Activity extends FullScreenActivity{
	private static final int ITEM_TYPE_ACTIVITY_ENTRY = 1;
	private static final int ITEM_TYPE_PHOTO = 2;
/**
 * Tab images for the shared and own lists, the upload button, the two page arrows, the QR image
 * and the focus target inside the upload panel.
 */
private ImageView newbaby_baobeiquan,newbaby_wodebaobei,newbaby_shangchuan,newbabyleft,newbabyright,newbabyshangchuan_erweima,newbabyshangchuan_foucs;;
	/**
	 * Display width in pixels, read once in onCreate and passed to the background animator when
	 * the left key is pressed.
	 */
	private int screenWidth=0;
	/**
	 * One inflated page per ten shared items, in page order. The first pager's adapter reads its
	 * pages from this list, so the list must be rebuilt before notifyDataSetChanged is called.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	private ViewPagerAdapter mAdpater = null;
	/**
	 * Loading indicator. While it is visible, onKeyDown swallows the four arrow keys.
	 */
	private ProgressBar pro;
    /**
     * Holds the pages of the own list, the same way viewContainter does for the shared list;
     * ViewPagerAdapter2 reads it.
     */
    ArrayList<View> viewContainter2 = new ArrayList<View>();
	private ViewPagerAdapter2 mAdpater2 = null;
    /**
     * Two background images that EncapsulationAnimator slides on left and right key presses.
     */
    private ImageView backgroundAni1,backgroundAni2;
	private FrameLayout newbabyshangchuanlayout;
    TVViewPager viewpager,viewpager2;
	private CursorIndicator mCursorIndicator,mCursorIndicator2;
	/**
	 * Which tab was chosen last: 0 for the shared list, 1 for the own list. Each tab's blur
	 * handler acts only when this names its own tab.
	 */
	int JUDGE=0;
	/**
	 * True while the shared list tab is active. It picks which list onActivityResult and the push
	 * handler reload, and it is passed to every NewbabyView.setdata call, including those for
	 * own-list pages.
	 */
	boolean IS_BAOBEIQUAN=true;
    private OttHttpClient mHttpClient = null;
	/**
	 * Being static, this value is shared by every instance of the activity. dispatchKeyEvent
	 * slides the background on a left press only while it is true, and it is cleared while the
	 * upload button or the panel holds focus.
	 */
	public static boolean is_move_left=true;
	/**
	 * Works like is_move_left for the right key. It is cleared while the own list tab or the
	 * upload panel holds focus.
	 */
	public static boolean is_move_right=true;
	/**
	 * The latest slide animation given to the upload panel, replaced on each show or hide.
	 */
	Animation translateAnimation1=null;
	boolean[] isLike=null;
	boolean[] isShared=null;
	int[] likeNum=null;
	int[] mediaId=null;
	ArrayList<String> datatime=new ArrayList<>();
	/**
	 * The last shared list result, stored on every response whether or not it is ok.
	 */
	OttBabySharedListResult setresult=null;
	/**
	 * The last own list result, stored the same way.
	 */
	OttBabyUserListResult setresult2=null;
	boolean[] baobei_shuzu=null;// whether each page of the shared list has been filled
	/**
	 * Total item count of the shared list, taken first from totalCount and then from the full
	 * list's mediaCount. Every slot index is checked against it before the slot is filled.
	 */
	int shuliang=0;
	boolean[] mybaobei_shuzu=null;// whether each page of the own list has been filled
	/**
	 * Item count of the own list. Slot indices on that list's pages are checked against it.
	 */
	int shuliang2=0;
	/**
	 * Shared items in the order received. Slot k of page p shows the item at p*10+k, and items
	 * past the first ten are added only by loadSharedList.
	 */
	private ArrayList<PhotoItem> mBabyQuanItems = null;
	/**
	 * Own list items, filled in one pass by wodebaobei_setdata.
	 */
	private ArrayList<PhotoItem> mMyBabyItems = null;

	/**
	 * Subscribed in onStart and unsubscribed in onStop.
	 */
	private MessageSubscriberImpl mMessageSubscriber = new MessageSubscriberImpl();

	/**
	 * Messenger client built in onCreate from the product app id, key, flavor group and device id.
	 */
	private MessengerClient mMessengerClient = null;
    /**
     * Binds the views, creates both clients and wires the focus and page listeners, then starts
     * loading the shared list. The per-page fill logic sits in the page listeners because a load
     * fills only the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_babyspace2);
		mHttpClient = new OttHttpClient(getApplicationContext());
		Option option = new Option();
		option.appId = Product.appId;
		option.appKey = Product.appKey;
		option.group = Product.flavor;
		option.device = Util.getDeviceId(this);
		mMessengerClient = MessengerClient.getInstance(this, option);
		// Both lists start stale. The shared list is loaded explicitly at the end of onCreate, and
		// the own list loads when its tab first gains focus.
		for(int i=0;i<needRefresh.length;i++){
			needRefresh[i]=true;
		}
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		backgroundAni1=(ImageView)findViewById(R.id.newbaby_ani1);
		backgroundAni2=(ImageView)findViewById(R.id.newbaby_ani2);
		viewpager = (TVViewPager) findViewById(R.id.newbabyviewpager);
		viewpager2 = (TVViewPager) findViewById(R.id.newbabyviewpager2);
		mCursorIndicator = (CursorIndicator) this.findViewById(R.id.newbabymCursorIndicator);
		mCursorIndicator2 = (CursorIndicator) this.findViewById(R.id.newbabymCursorIndicator2);
		newbaby_baobeiquan=(ImageView)findViewById(R.id.newbaby_baobeiquan);
		newbaby_wodebaobei=(ImageView)findViewById(R.id.newbaby_wodebaobei);
		newbaby_shangchuan=(ImageView)findViewById(R.id.newbaby_shangchuan);
		newbabyleft=(ImageView)findViewById(R.id.newbabyleft);
		newbabyright=(ImageView)findViewById(R.id.newbabyright);
		newbabyshangchuanlayout=(FrameLayout)findViewById(R.id.newbabyshangchuanlayout);
		newbabyshangchuan_foucs=(ImageView)findViewById(R.id.newbabyshangchuan_foucs);
		newbabyshangchuan_erweima=(ImageView)findViewById(R.id.newbabyshangchuan_erweima);
		newbaby_baobeiquan.requestFocus();
		pro = (ProgressBar) findViewById(R.id.newbabypro);
		mAdpater = new ViewPagerAdapter();
		// Keeps the arrows and the cursor indicator in step with the shared list pager, and fills
		// each page the first time it is selected.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator follows the page being scrolled, not only the page that settles.
				mCursorIndicator.setCurrent(position);
			}

			@Override
			public void onPageSelected(int position) {
				// Middle pages show both arrows, the first page hides the left arrow and the last
				// page hides the right one. With three pages, position 1 shows both arrows and
				// position 2 hides the right one.
				if(position>0 && position+1<viewContainter.size()){
					newbabyleft.setVisibility(View.VISIBLE);
					newbabyright.setVisibility(View.VISIBLE);
				}
				if(position == 0){
					newbabyleft.setVisibility(View.GONE);
					newbabyright.setVisibility(View.VISIBLE);
				}if(position+1 == viewContainter.size()){
					newbabyleft.setVisibility(View.VISIBLE);
					newbabyright.setVisibility(View.GONE);
				}
				// baobei_shuzu holds one flag per page. Each load resets it with only the first
				// page marked, so a page is filled once per load. Example: with shuliang 23 and
				// position 2, slots 1 to 3 get items 20 to 22 and slots 4 to 10 are hidden.
				if(baobei_shuzu[position]==false){
					// Pages after the first need items past index nine, which exist only after
					// loadSharedList has added them. Until then the page stays empty and its flag
					// stays false, so selecting it again retries.
					if(mBabyQuanItems.size()>10){
						View view=viewContainter.get(position);
						NewbabyView demo1=(NewbabyView)view.findViewById(R.id.newbaby1);
						NewbabyView demo2=(NewbabyView)view.findViewById(R.id.newbaby2);
						NewbabyView demo3=(NewbabyView)view.findViewById(R.id.newbaby3);
						NewbabyView demo4=(NewbabyView)view.findViewById(R.id.newbaby4);
						NewbabyView demo5=(NewbabyView)view.findViewById(R.id.newbaby5);
						NewbabyView demo6=(NewbabyView)view.findViewById(R.id.newbaby6);
						NewbabyView demo7=(NewbabyView)view.findViewById(R.id.newbaby7);
						NewbabyView demo8=(NewbabyView)view.findViewById(R.id.newbaby8);
						NewbabyView demo9=(NewbabyView)view.findViewById(R.id.newbaby9);
						NewbabyView demo10=(NewbabyView)view.findViewById(R.id.newbaby10);
						// Slot k (0 to 9) shows item position*10+k when that index is below the
						// total count; otherwise the slot is hidden.
						if(position*10<shuliang){
							demo1.setdata(position*10,mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
						}else{
							demo1.setVisibility(View.GONE);
						}
						if(position*10+1<shuliang){
							demo2.setdata(position*10+1,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo2.setVisibility(View.GONE);
						}
						if(position*10+2<shuliang){
							demo3.setdata(position*10+2,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo3.setVisibility(View.GONE);
						}
						if(position*10+3<shuliang){
							demo4.setdata(position*10+3,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo4.setVisibility(View.GONE);
						}
						if(position*10+4<shuliang){
							demo5.setdata(position*10+4,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo5.setVisibility(View.GONE);
						}
						if(position*10+5<shuliang){
							demo6.setdata(position*10+5,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo6.setVisibility(View.GONE);
						}
						if(position*10+6<shuliang){
							demo7.setdata(position*10+6,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo7.setVisibility(View.GONE);
						}
						if(position*10+7<shuliang){
							demo8.setdata(position*10+7,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo8.setVisibility(View.GONE);
						}
						if(position*10+8<shuliang){
							demo9.setdata(position*10+8,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo9.setVisibility(View.GONE);
						}
						if(position*10+9<shuliang){
							demo10.setdata(position*10+9,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo10.setVisibility(View.GONE);
						}
						// The flag is set only after filling, so selecting this page again does
						// not call setdata again.
						baobei_shuzu[position]=true;
					}
				}
			}
		});





		mAdpater2 = new ViewPagerAdapter2();
		// The own list pager gets the same page handling, using viewContainter2, mMyBabyItems and
		// shuliang2.
		viewpager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCursorIndicator2.setCurrent(position);
			}

			@Override
			public void onPageSelected(int position) {
				if(position>0 && position+1<viewContainter2.size()){
					newbabyleft.setVisibility(View.VISIBLE);
					newbabyright.setVisibility(View.VISIBLE);
				}
				if(position == 0){
					newbabyleft.setVisibility(View.GONE);
					newbabyright.setVisibility(View.VISIBLE);
				}if(position+1 == viewContainter2.size()){
					newbabyleft.setVisibility(View.VISIBLE);
					newbabyright.setVisibility(View.GONE);
				}
				// Unlike the shared list, there is no size check here: wodebaobei_setdata adds
				// every item before it builds pages, so each index below shuliang2 is already in
				// mMyBabyItems.
				if(mybaobei_shuzu[position]==false){
					View view=viewContainter2.get(position);
					NewbabyView demo1=(NewbabyView)view.findViewById(R.id.newbaby1);
					NewbabyView demo2=(NewbabyView)view.findViewById(R.id.newbaby2);
					NewbabyView demo3=(NewbabyView)view.findViewById(R.id.newbaby3);
					NewbabyView demo4=(NewbabyView)view.findViewById(R.id.newbaby4);
					NewbabyView demo5=(NewbabyView)view.findViewById(R.id.newbaby5);
					NewbabyView demo6=(NewbabyView)view.findViewById(R.id.newbaby6);
					NewbabyView demo7=(NewbabyView)view.findViewById(R.id.newbaby7);
					NewbabyView demo8=(NewbabyView)view.findViewById(R.id.newbaby8);
					NewbabyView demo9=(NewbabyView)view.findViewById(R.id.newbaby9);
					NewbabyView demo10=(NewbabyView)view.findViewById(R.id.newbaby10);
					// Example: shuliang2 15 at position 1 fills slots 1 to 5 with items 10 to 14
					// and hides slots 6 to 10.
					if(position*10<shuliang2){
						demo1.setdata(position*10,mMyBabyItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					}else{
						demo1.setVisibility(View.GONE);
					}
					if(position*10+1<shuliang2){
						demo2.setdata(position*10+1,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo2.setVisibility(View.GONE);
					}
					if(position*10+2<shuliang2){
						demo3.setdata(position*10+2,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo3.setVisibility(View.GONE);
					}
					if(position*10+3<shuliang2){
						demo4.setdata(position*10+3,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo4.setVisibility(View.GONE);
					}
					if(position*10+4<shuliang2){
						demo5.setdata(position*10+4,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo5.setVisibility(View.GONE);
					}
					if(position*10+5<shuliang2){
						demo6.setdata(position*10+5,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo6.setVisibility(View.GONE);
					}
					if(position*10+6<shuliang2){
						demo7.setdata(position*10+6,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo7.setVisibility(View.GONE);
					}
					if(position*10+7<shuliang2){
						demo8.setdata(position*10+7,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo8.setVisibility(View.GONE);
					}
					if(position*10+8<shuliang2){
						demo9.setdata(position*10+8,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo9.setVisibility(View.GONE);
					}
					if(position*10+9<shuliang2){
						demo10.setdata(position*10+9,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
					}else{
						demo10.setVisibility(View.GONE);
					}
					mybaobei_shuzu[position]=true;
				}
			}
		});
		// Focusing the shared tab makes it active: it loads the list if stale, makes the other tab
		// focusable again, swaps both tab images, shows the first pager and its indicator, and
		// sets the arrows from the current page.
		newbaby_baobeiquan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					// Re-arms the upload button, so focusing it opens the panel once more.
					setXinxi=true;
					if(needRefresh[0]){
						baobeiquan_setdata();
					}
					// Set now so that the blur handlers, which run on the next focus move, know
					// which tab was active.
					JUDGE=0;
					IS_BAOBEIQUAN=true;
					newbaby_wodebaobei.setFocusable(true);
					newbaby_baobeiquan.setImageResource(R.drawable.aanewbabybaobeiquan1);
					newbaby_wodebaobei.setImageResource(R.drawable.aanewbabywodebaobei3);
					viewpager.setVisibility(View.VISIBLE);
                    mCursorIndicator.setVisibility(View.VISIBLE);
					viewpager2.setVisibility(View.GONE);
					mCursorIndicator2.setVisibility(View.GONE);
					// With one page or none, no arrows show. Otherwise the arrows follow the page
					// already selected, since switching tabs does not fire onPageSelected.
					if(viewContainter.size()<=1){
						newbabyleft.setVisibility(View.GONE);
						newbabyright.setVisibility(View.GONE);
					}else{
						if(viewpager.getCurrentItem()==0){
							newbabyleft.setVisibility(View.GONE);
							newbabyright.setVisibility(View.VISIBLE);
						}else{
							if(viewpager.getCurrentItem()==viewContainter.size()-1){
								newbabyleft.setVisibility(View.VISIBLE);
								newbabyright.setVisibility(View.GONE);
							}else{
								newbabyleft.setVisibility(View.VISIBLE);
								newbabyright.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					// When the active shared tab loses focus to anything but the other tab, the
					// other tab becomes unfocusable and this tab takes its unselected image. Of
					// the two tabs, only the active one then stays focusable.
					if(JUDGE==0){
						if( newbaby_wodebaobei.isFocused()){

						}else{
							newbaby_wodebaobei.setFocusable(false);
							newbaby_baobeiquan.setImageResource(R.drawable.aanewbabybaobeiquan2);

						}
					}

				}
			}
		});
		// Mirrors the shared tab handler for the own list. It also stops right presses from
		// sliding the background while this tab is focused.
		newbaby_wodebaobei.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					is_move_right=false;
					setXinxi=true;
					// Loads only when stale. The flag is set again by a push for a new item while
					// this tab is inactive, or by onActivityResult.
					if(needRefresh[1]){
						wodebaobei_setdata();
					}
					newbaby_baobeiquan.setFocusable(true);
					JUDGE=1;
					IS_BAOBEIQUAN=false;
					newbaby_wodebaobei.setImageResource(R.drawable.aanewbabywodebaobei1);
					newbaby_baobeiquan.setImageResource(R.drawable.aanewbabybaobeiquan3);
					viewpager2.setVisibility(View.VISIBLE);
					mCursorIndicator2.setVisibility(View.VISIBLE);
					viewpager.setVisibility(View.GONE);
					mCursorIndicator.setVisibility(View.GONE);
					if(viewContainter2.size()<=1){
						newbabyleft.setVisibility(View.GONE);
						newbabyright.setVisibility(View.GONE);
					}else{
						if(viewpager2.getCurrentItem()==0){
							newbabyleft.setVisibility(View.GONE);
							newbabyright.setVisibility(View.VISIBLE);
						}else{
							if(viewpager2.getCurrentItem()==viewContainter2.size()-1){
								newbabyleft.setVisibility(View.VISIBLE);
								newbabyright.setVisibility(View.GONE);
							}else{
								newbabyleft.setVisibility(View.VISIBLE);
								newbabyright.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					// Losing focus allows right-key background moves again before the tab images
					// are updated.
					is_move_right=true;
					if(JUDGE==1){
						if(newbaby_baobeiquan.isFocused()){

						}else{
							newbaby_baobeiquan.setFocusable(false);
							newbaby_wodebaobei.setImageResource(R.drawable.aanewbabywodebaobei2);
						}
					}
				}
			}
		});
		// Focusing the upload button blocks left-key background moves, and it opens the panel if
		// setXinxi is still set. Opening clears setXinxi, so when the panel closes and focus comes
		// back here, the panel stays closed until a tab is focused again.
		newbaby_shangchuan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					is_move_left=false;
					if(setXinxi){
						setXinxi_relayout(true);
					}
					newbaby_shangchuan.setImageResource(R.drawable.aanewbabyshangchuanzhaopian1);
				}else{
					is_move_left=true;
					newbaby_shangchuan.setImageResource(R.drawable.aanewbabyshangchuanzhaopian3);
				}
			}
		});
		// A click opens the panel whatever setXinxi holds.
		newbaby_shangchuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setXinxi_relayout(true);
			}
		});
		// A click inside the panel closes it and sends focus back to the upload button.
		newbabyshangchuan_foucs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setXinxi_relayout(false);
			}
		});
		// While the panel's target holds focus, neither arrow key slides the background.
		newbabyshangchuan_foucs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					is_move_left=false;
					is_move_right=false;
				}else{
					is_move_left=true;
					is_move_right=true;
				}
			}
		});
		baobeiquan_setdata();
    }

	/**
	 * Slides the background on left/right presses and plays the click sound.
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a press counts, so a held key does not start another slide.
		// Left slides the background by screenWidth in one direction, right slides it the other
		// way.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if(is_move_left){
                EncapsulationAnimator.setAnimatorRight(backgroundAni1,backgroundAni2,screenWidth);
            }

		}
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if(is_move_right){
                EncapsulationAnimator.setAnimatorLeft(backgroundAni1,backgroundAni2);
            }

		}
		// The click sound plays on every key-down, repeats and every key included, and normal
		// dispatch then continues through super.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			SoundEffect.getInstance(this.getApplicationContext()).play(R.raw.se_click);
		}
		return super.dispatchKeyEvent(event);


	}
	// Shows (true) or hides (false) the upload panel with its QR code.
	private void setXinxi_relayout(boolean show){
		if(show){
			is_move_left=false;
			is_move_right=false;
			setXinxi=false;
			newbabyshangchuanlayout.setVisibility(View.VISIBLE);
			translateAnimation1 = new TranslateAnimation(2000,0, 0, 0);
			translateAnimation1.setDuration(1000);
			newbabyshangchuanlayout.setAnimation(translateAnimation1);
			// With focus here, onKeyDown swallows the arrow keys and closes the panel on Back.
			newbabyshangchuan_foucs.requestFocus();
			OttUserSwitchBuilder ottUserSwitchBuilder = new OttUserSwitchBuilder(Product.stb, Product.versionName);
			mHttpClient.enqueue(ottUserSwitchBuilder.create(), new DefaultResponse.OnResponseListener() {

				@Override
				public void onResponse(DefaultResponse response) {
					OttUserSwitchResult result = (OttUserSwitchResult) response.result();
					if (result.isOk()) {
						// The returned QR path is appended to a fixed host. Picasso shows the
						// placeholder drawable while loading and the same drawable if loading
						// fails.
						String iv_url = "http://203.0.113.10"+result.qr();
						Picasso.with(NewBabyspace2Activity.this).load(iv_url).noFade().error(R.drawable.ceshi_tm).placeholder(R.drawable.ceshi_tm).into(newbabyshangchuan_erweima);
						// Records a fixed usage event through DataReport once the QR request
						// succeeds, before the image has finished loading.
						DataReport.EventInformation(NewBabyspace2Activity.this,"3300","100024","{}");
					}else {
						// Shown when the server answers but the result is not ok. Transport
						// failures go to onFailure below instead.
						Toast.makeText(NewBabyspace2Activity.this,"\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(DefaultRequest req, NetworkException e) {

				}
			});
		}else{
			// Visibility is set to GONE before the slide-out animation is attached.
			is_move_left=true;
			is_move_right=true;
			newbabyshangchuanlayout.setVisibility(View.GONE);
			translateAnimation1 = new TranslateAnimation(0,2000, 0, 0);
			translateAnimation1.setDuration(1000);
			newbabyshangchuanlayout.setAnimation(translateAnimation1);
			// Focus returns to the upload button. Its focus handler finds setXinxi cleared and
			// does not reopen the panel.
			newbaby_shangchuan.requestFocus();
		}

	}

	// While the upload panel is focused or the list is loading, the arrow keys are swallowed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if(newbabyshangchuan_foucs.isFocused()){
			switch (keyCode) {

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;
				// Back closes the panel instead of reaching the activity's default handling.
				case KeyEvent.KEYCODE_BACK:
					setXinxi_relayout(false);
					return true;
				default:
					res = super.onKeyDown(keyCode, event);
					break;
			}
		}else{
			// While loading, arrow keys are consumed so focus cannot move between tabs or pages.
			// Back and all other keys still reach super.
			if(pro.getVisibility()==View.VISIBLE){
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						return true;
					case KeyEvent.KEYCODE_DPAD_UP:
						return true;
					default:
						res = super.onKeyDown(keyCode, event);
						break;
				}
			}else{
				res = super.onKeyDown(keyCode, event);
			}

		}

		return res;
	}

	/**
	 * Loads the shared list into the first viewpager.
	 */
	private void baobeiquan_setdata(){
        // The flag is cleared first, so focusing the shared tab during this load does not start a
        // second one.
        needRefresh[0]=false;
		mCursorIndicator.setCurrent(0);
		newbabyleft.setVisibility(View.GONE);
		newbabyright.setVisibility(View.VISIBLE);
		pro.setVisibility(View.VISIBLE);
        // Old pages are dropped and the adapter is told before new pages are added. Because
        // getItemPosition returns POSITION_NONE, the pager discards every old page.
        viewContainter.clear();
        if(viewpager.getAdapter() != null){
            viewpager.getAdapter().notifyDataSetChanged();
        }
        viewpager.removeAllViews();
		// Cleared before the request, so items from an earlier load are not mixed into the new
		// list.
		if (mBabyQuanItems == null) {
			mBabyQuanItems = new ArrayList<>();
		} else {
			mBabyQuanItems.clear();
		}
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "http://203.0.113.10:8062/api/bengbengtiao/baby/shareds/page";
		// The POST asks for page 1 with size 10, so only the first ten shared items come from this
		// request, while totalCount gives the size of the whole list.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject1 = (JSONObject) new JSONTokener(s)
									.nextValue();
							JSONObject root = jsonObject1.getJSONObject("data");
							JSONArray playJsonArray = root.getJSONArray("list");
							// totalCount, not the list length, sets the page count and the slot
							// bounds. A negative value becomes a JSONException, so the catch below
							// handles it like malformed data.
							int n = root.getInt("totalCount");
							if (n < 0) {
								throw new JSONException("Invalid totalCount: " + n);
							}
							shuliang=n;
							// Example: n = 23 gives 23 / 10 = 2, plus 1 for the remainder, so
							// zongshuyou is 3 pages. The flag array has n entries; the first three
							// cover the pages, and only index 0 starts as filled.
							baobei_shuzu=new boolean[n];
							int zongshuyou=n/10;
							if(n%10!=0){
								zongshuyou=zongshuyou+1;
							}
							for(int j=0;j<zongshuyou;j++){
								baobei_shuzu[j]=false;
							}
							if(baobei_shuzu.length > 0){
								baobei_shuzu[0]=true;
							}
							for (int i = 0; i < playJsonArray.length(); i++) {
								PhotoItem photo = new PhotoItem(ITEM_TYPE_PHOTO);
								JSONObject useJsonObject = null;
								useJsonObject = playJsonArray.getJSONObject(i);
								photo.mediaUrl = useJsonObject.getString("mediaSrc");
								photo.avatarUrl = useJsonObject.getString("wxAvatar");
								photo.datetime = useJsonObject.getString("date");
								photo.mediaId = useJsonObject.getInt("mediaId");
								photo.iconUrl = useJsonObject.getString("iconSrc");
								photo.username = useJsonObject.getString("wxNickname");
								// The server reports whether the item is already liked, and the
								// photo stores the opposite as canLike.
								photo.canLike = !useJsonObject.getBoolean("isLike");

								photo.itemId = useJsonObject.getString("itemId");
								photo.mediaType = useJsonObject.getString("mediaType");
								photo.likeNumber = useJsonObject.getInt("likeNum");
								mBabyQuanItems.add(photo);
							}
							// Builds one page view per ten items: for n = 23, i takes 0, 10 and
							// 20, giving three pages. Only the page at i = 0 is filled here; the
							// rest stay blank until onPageSelected fills them.
							for(int i=0;i<n;i=i+10){
								View view=LayoutInflater.from(NewBabyspace2Activity.this).inflate(R.layout.newbabylayout,null);
								if(i<10){
									NewbabyView demo1=(NewbabyView)view.findViewById(R.id.newbaby1);
									NewbabyView demo2=(NewbabyView)view.findViewById(R.id.newbaby2);
									NewbabyView demo3=(NewbabyView)view.findViewById(R.id.newbaby3);
									NewbabyView demo4=(NewbabyView)view.findViewById(R.id.newbaby4);
									NewbabyView demo5=(NewbabyView)view.findViewById(R.id.newbaby5);
									NewbabyView demo6=(NewbabyView)view.findViewById(R.id.newbaby6);
									NewbabyView demo7=(NewbabyView)view.findViewById(R.id.newbaby7);
									NewbabyView demo8=(NewbabyView)view.findViewById(R.id.newbaby8);
									NewbabyView demo9=(NewbabyView)view.findViewById(R.id.newbaby9);
									NewbabyView demo10=(NewbabyView)view.findViewById(R.id.newbaby10);
									// Guards the first page when n is below ten. With n = 4, slots
									// 5 to 10 are hidden.
									if(i<n){
										demo1.setdata(i,mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
									}else{
										demo1.setVisibility(View.GONE);
									}
									if(i+1<n){
										demo2.setdata(i+1,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo2.setVisibility(View.GONE);
									}
									if(i+2<n){
										demo3.setdata(i+2,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo3.setVisibility(View.GONE);
									}
									if(i+3<n){
										demo4.setdata(i+3,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo4.setVisibility(View.GONE);
									}
									if(i+4<n){
										demo5.setdata(i+4,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo5.setVisibility(View.GONE);
									}
									if(i+5<n){
										demo6.setdata(i+5,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo6.setVisibility(View.GONE);
									}
									if(i+6<n){
										demo7.setdata(i+6,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo7.setVisibility(View.GONE);
									}
									if(i+7<n){
										demo8.setdata(i+7,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo8.setVisibility(View.GONE);
									}
									if(i+8<n){
										demo9.setdata(i+8,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo9.setVisibility(View.GONE);
									}
									if(i+9<n){
										demo10.setdata(i+9,mBabyQuanItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
									}else{
										demo10.setVisibility(View.GONE);
									}
								}
								viewContainter.add(view);
							}
							// The loader is hidden only after a successful parse.
							pro.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse failure. The adapter is attached on the first
						// load and only notified on later ones.
						if(viewpager.getAdapter() == null){
							viewpager.setAdapter(mAdpater);
						}else{
							mAdpater.notifyDataSetChanged();
						}
						// The shared list appends to the pages made here, so it is asked for next.
						loadSharedList();
					}
				}, new Response.ErrorListener() {
			// A Volley error hides the loader and shows a toast. loadSharedList is not called on
			// this path.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
				pro.setVisibility(View.GONE);
				Toast.makeText(NewBabyspace2Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}) {
			// The headers carry the app's version name and package name from the package manager.
			// If the package lookup fails, the map is sent empty.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					headers.put("accept", "applicationnd.com.velrerel.wanba.ott" + ";version=" + pi.versionName);
					headers.put("app_version", pi.versionName);
					headers.put("app_package_name", pi.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return headers;
			}

			// Form parameters for the POST: page one, ten items, plus the set-top box id and
			// product flavor from Product.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", "1");
				map.put("size", "10");

				map.put("stbid", Product.stb);
				map.put("flavor", Product.flavor);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Fetches the whole shared list through OttHttpClient and merges it into the pages built by
	 * baobeiquan_setdata. It rebuilds the per-page flags from mediaCount, appends the items from
	 * index ten on behind the first ten, and refills the page on screen. It must run after the
	 * first-page request has filled mBabyQuanItems and viewContainter, which is why that request's
	 * response handler calls it.
	 */
	private void loadSharedList() {
		// Start time, logged with the stop time to measure the request.
		long start = System.currentTimeMillis();
		Log.e("start:", start + "");
		OttBabySharedListBuilder builder = new OttBabySharedListBuilder();
		mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
			@Override
			public void onResponse(DefaultResponse response) {
				OttBabySharedListResult result= (OttBabySharedListResult)response.result();
				setresult=result;
				if (result.isOk()) {
					long stop = System.currentTimeMillis();
					Log.e("stop:", stop + "");
					Log.e("time:", (stop - start) + "");
					// mediaCount replaces totalCount as the bound for slot checks and page flags.
					int n = result.mediaCount();
					shuliang=n;
					// The flags are rebuilt all false except page 0, so each other page is filled
					// from the now complete list when it is next selected.
					baobei_shuzu=new boolean[n];
					int zongshuyou=n/10;
					if(n%10!=0){
						zongshuyou=zongshuyou+1;
					}
					for(int j=0;j<zongshuyou;j++){
						baobei_shuzu[j]=false;
					}
					if(baobei_shuzu.length>0){
						baobei_shuzu[0]=true;
					}
					Log.e("mediaCount", n+"");
					// Per-item arrays, sized by the new count.
					isLike = new boolean[shuliang];
					isShared = new boolean[shuliang];
					likeNum = new int[shuliang];
					mediaId = new int[shuliang];
					// the first ten items come from the page request above
					for(int i=10;i<n;i++){

						// Indices 0 to 9 are skipped because those items already came from the
						// page request. With mediaCount 23, items 10 to 22 are appended.
						OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);
						PhotoItem photo = new PhotoItem(ITEM_TYPE_PHOTO);
						photo.mediaUrl = media.mediaSrc;
						photo.avatarUrl = media.avatar;
						photo.datetime = media.date;
						photo.mediaId = media.mediaId;
						photo.iconUrl = media.iconSrc;
						photo.username =media.nickname;
						photo.isShared = media.isShared;
						photo.canLike = !media.isLike;
						photo.itemId = media.itemId;
						photo.mediaType = media.mediaType;
						photo.likeNumber = media.likeNum;
						mBabyQuanItems.add(photo);
					}


					View view = LayoutInflater.from(NewBabyspace2Activity.this).inflate(R.layout.newbabylayout, null);
					NewbabyView demo1 = (NewbabyView) view.findViewById(R.id.newbaby1);
					NewbabyView demo2 = (NewbabyView) view.findViewById(R.id.newbaby2);
					NewbabyView demo3 = (NewbabyView) view.findViewById(R.id.newbaby3);
					NewbabyView demo4 = (NewbabyView) view.findViewById(R.id.newbaby4);
					NewbabyView demo5 = (NewbabyView) view.findViewById(R.id.newbaby5);
					NewbabyView demo6 = (NewbabyView) view.findViewById(R.id.newbaby6);
					NewbabyView demo7 = (NewbabyView) view.findViewById(R.id.newbaby7);
					NewbabyView demo8 = (NewbabyView) view.findViewById(R.id.newbaby8);
					NewbabyView demo9 = (NewbabyView) view.findViewById(R.id.newbaby9);
					NewbabyView demo10 = (NewbabyView) view.findViewById(R.id.newbaby10);
					if (n >= 10) {
					demo1.setdata(0, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo2.setdata(1, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo3.setdata(2, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo4.setdata(3, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo5.setdata(4, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo6.setdata(5, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo7.setdata(6, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo8.setdata(7, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo9.setdata(8, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					demo10.setdata(9, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					}
					pro.setVisibility(View.GONE);
					// refill the page that is currently shown
					int d=viewpager.getCurrentItem();
					// d is the page on screen. Its slots are filled against the new count and its
					// flag set, so it can now show items past the first ten.
					View view2 = viewContainter.get(d);
					NewbabyView demo11= (NewbabyView) view2.findViewById(R.id.newbaby1);
					NewbabyView demo22 = (NewbabyView) view2.findViewById(R.id.newbaby2);
					NewbabyView demo33 = (NewbabyView) view2.findViewById(R.id.newbaby3);
					NewbabyView demo44 = (NewbabyView) view2.findViewById(R.id.newbaby4);
					NewbabyView demo55 = (NewbabyView) view2.findViewById(R.id.newbaby5);
					NewbabyView demo66 = (NewbabyView) view2.findViewById(R.id.newbaby6);
					NewbabyView demo77 = (NewbabyView) view2.findViewById(R.id.newbaby7);
					NewbabyView demo88 = (NewbabyView) view2.findViewById(R.id.newbaby8);
					NewbabyView demo99 = (NewbabyView) view2.findViewById(R.id.newbaby9);
					NewbabyView demo100 = (NewbabyView) view2.findViewById(R.id.newbaby10);
					if (d*10 < shuliang) {
						demo11.setdata(d*10, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo11.setVisibility(View.GONE);
					}
					if (d*10 + 1 < shuliang) {
						demo22.setdata(d*10 + 1, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo22.setVisibility(View.GONE);
					}
					if (d*10 + 2 < shuliang) {
						demo33.setdata(d*10 + 2, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo33.setVisibility(View.GONE);
					}
					if (d*10 + 3 < shuliang) {
						demo44.setdata(d*10 + 3, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo44.setVisibility(View.GONE);
					}
					if (d*10 + 4 < shuliang) {
						demo55.setdata(d*10 + 4, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo55.setVisibility(View.GONE);
					}
					if (d*10 + 5 < shuliang) {
						demo66.setdata(d*10 + 5, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo66.setVisibility(View.GONE);
					}
					if (d*10 + 6 < shuliang) {
						demo77.setdata(d*10 + 6, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo77.setVisibility(View.GONE);
					}
					if (d*10 + 7 < shuliang) {
						demo88.setdata(d*10 + 7, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo88.setVisibility(View.GONE);
					}
					if (d*10 + 8 < shuliang) {
						demo99.setdata(d*10 + 8, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo99.setVisibility(View.GONE);
					}
					if (d*10 + 9 < shuliang) {
						demo100.setdata(d*10 + 9, mBabyQuanItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
					} else {
						demo100.setVisibility(View.GONE);
					}
					// Marks the refreshed page, so selecting it again does not fill it again.
					baobei_shuzu[d]=true;

				} else {
					// A result that is not ok is passed to onFailure as an OttApiException, and
					// onFailure only prints the stack trace.
					onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
				}
			}

			@Override
			public void onFailure(DefaultRequest req, NetworkException e) {
				e.printStackTrace();

			}
		});
	}
/**
 * Loads the own list in one request keyed by the set-top box id. It converts and stores every
 * item, builds one page view per ten items, fills the first page, and attaches or notifies the
 * adapter. Later pages are filled by the second pager's onPageSelected.
 */
private void wodebaobei_setdata(){
	// Cleared before the request, so focusing the tab again while loading does not request twice.
	// Push messages and onActivityResult set it again.
	needRefresh[1]=false;
	mCursorIndicator2.setCurrent(0);
	newbabyleft.setVisibility(View.GONE);
	newbabyright.setVisibility(View.VISIBLE);
	pro.setVisibility(View.VISIBLE);
	// Same teardown as the shared list: pages dropped, adapter notified, pager children removed
	// and items cleared.
	viewContainter2.clear();
    if(viewpager2.getAdapter() != null){
        viewpager2.getAdapter().notifyDataSetChanged();
    }
    viewpager2.removeAllViews();
	if (mMyBabyItems == null) {
		mMyBabyItems = new ArrayList<>();
	} else {
		mMyBabyItems.clear();
	}
	OttBabyUserListBuilder builder = new OttBabyUserListBuilder(Product.stb);
	mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
		@Override
		public void onResponse(DefaultResponse response) {
			OttBabyUserListResult result = (OttBabyUserListResult) response.result();
			setresult2 = result;
			if (result.isOk()) {
				int n = result.mediaCount();
				shuliang2 = n;
				// Example: n = 15 gives 15 / 10 = 1, plus 1 for the remainder, so 2 pages. Only
				// index 0 starts as filled.
				mybaobei_shuzu = new boolean[n];
				int zongshuyou = n / 10;
				if (n % 10 != 0) {
					zongshuyou = zongshuyou + 1;
				}
				for (int j = 0; j < zongshuyou; j++) {
					mybaobei_shuzu[j] = false;
				}
				if (mybaobei_shuzu.length > 0) {
					mybaobei_shuzu[0] = true;
				}
				// Unlike the shared list, every item from 0 to n-1 is added here, so any page can
				// be filled as soon as it is selected.
				for (int i = 0; i < n; i++) {
					OttBabyUserListResult.BabySpaceMedia media = result.mediaAt(i);
					PhotoItem photo = new PhotoItem(ITEM_TYPE_PHOTO);
					photo.mediaUrl = media.mediaSrc;
					photo.avatarUrl = media.avatar;
					photo.datetime = media.date;
					photo.mediaId = media.mediaId;
					photo.iconUrl = media.iconSrc;
					photo.username = media.nickname;
					photo.isShared = media.isShared;
					photo.canLike = !media.isLike;
					photo.itemId = media.itemId;
					photo.mediaType = media.mediaType;
					photo.likeNumber = media.likeNum;
					mMyBabyItems.add(photo);
				}
				// Only the page at i = 0 is filled here, since i < 10 holds only for the first
				// page.
				for(int i=0;i<n;i=i+10){
					View view=LayoutInflater.from(NewBabyspace2Activity.this).inflate(R.layout.newbabylayout,null);
					if(i<10){
						NewbabyView demo1=(NewbabyView)view.findViewById(R.id.newbaby1);
						NewbabyView demo2=(NewbabyView)view.findViewById(R.id.newbaby2);
						NewbabyView demo3=(NewbabyView)view.findViewById(R.id.newbaby3);
						NewbabyView demo4=(NewbabyView)view.findViewById(R.id.newbaby4);
						NewbabyView demo5=(NewbabyView)view.findViewById(R.id.newbaby5);
						NewbabyView demo6=(NewbabyView)view.findViewById(R.id.newbaby6);
						NewbabyView demo7=(NewbabyView)view.findViewById(R.id.newbaby7);
						NewbabyView demo8=(NewbabyView)view.findViewById(R.id.newbaby8);
						NewbabyView demo9=(NewbabyView)view.findViewById(R.id.newbaby9);
						NewbabyView demo10=(NewbabyView)view.findViewById(R.id.newbaby10);
						if(i<n){
							demo1.setdata(i,mMyBabyItems, NewBabyspace2Activity.this, IS_BAOBEIQUAN);
						}else{
							demo1.setVisibility(View.GONE);
						}
						if(i+1<n){
							demo2.setdata(i+1,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo2.setVisibility(View.GONE);
						}
						if(i+2<n){
							demo3.setdata(i+2,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo3.setVisibility(View.GONE);
						}
						if(i+3<n){
							demo4.setdata(i+3,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo4.setVisibility(View.GONE);
						}
						if(i+4<n){
							demo5.setdata(i+4,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo5.setVisibility(View.GONE);
						}
						if(i+5<n){
							demo6.setdata(i+5,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo6.setVisibility(View.GONE);
						}
						if(i+6<n){
							demo7.setdata(i+6,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo7.setVisibility(View.GONE);
						}
						if(i+7<n){
							demo8.setdata(i+7,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo8.setVisibility(View.GONE);
						}
						if(i+8<n){
							demo9.setdata(i+8,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo9.setVisibility(View.GONE);
						}
						if(i+9<n){
							demo10.setdata(i+9,mMyBabyItems, NewBabyspace2Activity.this,IS_BAOBEIQUAN);
						}else{
							demo10.setVisibility(View.GONE);
						}
					}
					viewContainter2.add(view);
				}
				pro.setVisibility(View.GONE);

				// The adapter is attached once and only notified on later loads. POSITION_NONE
				// makes the pager rebuild every page from viewContainter2.
				if (viewpager2.getAdapter() == null) {
					viewpager2.setAdapter(mAdpater2);
				} else {
					mAdpater2.notifyDataSetChanged();
				}
			} else {
				// A result that is not ok goes through onFailure, so it also hides the loader and
				// shows the toast.
				onFailure((DefaultRequest) response.request(), new OttApiException(result.message()));
			}
		}

		@Override
		public void onFailure(DefaultRequest req, NetworkException e) {
			e.printStackTrace();
			pro.setVisibility(View.GONE);
			Toast.makeText(NewBabyspace2Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	});
}
	/**
	 * Adapter for the shared list pages.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			mCursorIndicator.setCount(viewContainter.size());
			return viewContainter.size();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
            // After a reload clears viewContainter, the pager may still destroy old pages. With an
            // empty list, the removal is skipped instead of indexing into it.
            if(viewContainter.size() != 0){
                view.removeView(viewContainter.get(position));
            }
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Adds the stored view for this position to the pager and returns it as the page key.
			view.addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own view, so the key object is compared by identity.
			return view == object;
		}

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so
            // notifyDataSetChanged removes every page and calls instantiateItem again, which picks
            // up the rebuilt list.
            return PagerAdapter.POSITION_NONE;
        }
    }




	/**
	 * Adapter for the own list pages.
	 */
	private class ViewPagerAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			mCursorIndicator2.setCount(viewContainter2.size());
			return viewContainter2.size();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
            if(viewContainter2.size() != 0){
                view.removeView(viewContainter2.get(position));
            }
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(viewContainter2.get(position));
			return viewContainter2.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

	}
	/**
	 * When the result for request code 1001 arrives with result code 200, both lists are marked
	 * stale and the active tab's list reloads at once. The other list reloads when its tab gains
	 * focus.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			if (resultCode == 200) {
				for(int i=0;i<needRefresh.length;i++){
					needRefresh[i]=true;
				}
				if(IS_BAOBEIQUAN){
					baobeiquan_setdata();
				}else{
					wodebaobei_setdata();
				}
			}
		}
	}
	/**
	 * One stale flag per list: index 0 for the shared list, 1 for the own list. A tab's focus
	 * handler loads its list only when its flag is set, and each loader clears its own flag first.
	 */
	boolean[] needRefresh=new boolean[2];
	/**
	 * While true, focusing the upload button opens the panel. Opening the panel clears it, and
	 * focusing either tab sets it again.
	 */
	boolean setXinxi=true;
	/**
	 * Receives push messages from the phone side.
	 */
	private class MessageSubscriberImpl extends MessageSubscriber {

		@Override
		public void onReceiveMessage(Context context, String tag, Letter message) {
			Log.d("NewBaby", "@@@ onReceiveMessage push " + tag);
			// Both tags are checked in turn, and any other tag is ignored.
			if (tag.equals("wanba.ott.baby.add")) {
				if(!IS_BAOBEIQUAN){
					wodebaobei_setdata();
				}else{
					needRefresh[1]=true;
				}
			}
			if (tag.equals("wanba.ott.user.bind")) {
				// Closing here sends focus back to the upload button and restores background
				// moves, just as Back does inside the panel.
				setXinxi_relayout(false);
			}
		}
	}

	/**
	 * Subscribing in onStart and unsubscribing in onStop pairs the two calls, so push messages are
	 * handled only while the activity is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mMessengerClient.subscribeMessage(NewBabyspace2Activity.this, mMessageSubscriber);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMessengerClient.unsubscribeMessage(mMessageSubscriber);
	}
}
