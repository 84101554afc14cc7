/*
 * Shows the locked programs as pages of four in a TVViewPager, with left/right arrow hints and a
 * cursor indicator. onCreate wires the views and the adapter, then calls initPrograms.
 * initPrograms starts the program load, passing this activity as the InitDataModel. Its
 * setloadLockProgramsListener callback requests the user's star total. That response then builds
 * the pages (initData) or re-binds existing ones (initDataRefresh). viewContainter is the shared
 * page list read by the adapter, the page listener and both fill methods. A player result that
 * reports a star or pay change re-runs the whole chain.
 */
package com.velrerel.wanba.ott.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttUserDataBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserDataResult;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.InitData;
import com.velrerel.wanba.ott.util.InitDataModel;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.CursorIndicator;
import com.velrerel.wanba.ott.view.SonglistView;

import java.util.ArrayList;

public class SonglistActivity extends FullScreenActivity implements InitDataModel{

	/**
	 * Public and static, so every instance and any other class share them; here they are only
	 * read, in dispatchKeyEvent, to decide whether a D-pad press slides the two background images.
	 */
	public static boolean is_move_left = true;
	public static boolean is_move_right = true;
	/**
	 * Display width in pixels, read once in onCreate and passed only to the right-slide background
	 * animation.
	 */
	private int screenWidth = 0;
	private ImageView backgroundAni2,backgroundAni1,songlistleft,songlistright;
	private TextView songlisttext;
	/**
	 * 请求码：播放器
	 */
	private static final int REQUEST_CODE_PLAYER = 1001;
	private CursorIndicator mCursorIndicator;
	/**
	 * starnum comes from the launching intent, userStarnum from the user-data response;
	 * userStarnum is what each SonglistView receives, and it keeps its last value (0 at first)
	 * when the request fails.
	 */
	private int userStarnum,starnum; //星星
	TVViewPager viewpager;
	/**
	 * Index in this list is the page number, so the adapter, the arrow logic and both fill methods
	 * must agree on its order.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();//存放需要展示的布局的集合，一屏
	private ViewPagerAdapter mAdpater = null;//viewpager的适配器

	private OttHttpClient mHttpClient = null;
	Animation shakeAnim = null;//抖动动画
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songlist);

		mHttpClient = new OttHttpClient(getApplicationContext());
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		backgroundAni1 = (ImageView) findViewById(R.id.songlist_ani1);
		backgroundAni2 = (ImageView) findViewById(R.id.songlist_ani2);
		viewpager = (TVViewPager) findViewById(R.id.songlistviewpager);
		mCursorIndicator = (CursorIndicator) findViewById(R.id.songlistmCursorIndicator);
		songlisttext = (TextView) findViewById(R.id.songlisttext);
		
		songlistleft = (ImageView)findViewById(R.id.songlistleft);//左翻页键
		songlistright = (ImageView)findViewById(R.id.songlistright);//右翻页键
		// The pager starts on the first page, so the left arrow stays hidden until a later page is
		// selected.
		songlistleft.setVisibility(View.GONE); 
		
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.button_shake);//抖动动画
		
		mAdpater = new ViewPagerAdapter();
		viewpager.setAdapter(mAdpater);
		// Arrows follow the selected page: with 3 pages, position 0 hides left, 1 shows both, 2
		// hides right.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int position) {
				// 监听viewpager当前所在的页码
				if(position > 0 && position + 1 < viewContainter.size()){
					songlistleft.setVisibility(View.VISIBLE); 
					songlistright.setVisibility(View.VISIBLE); 
				}
				if(position == 0){
					songlistleft.setVisibility(View.GONE); 
					songlistright.setVisibility(View.VISIBLE); 
				}
				if(position + 1 == viewContainter.size()){
					songlistleft.setVisibility(View.VISIBLE); 
					songlistright.setVisibility(View.GONE); 
				}
				
			}		
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Called repeatedly during a swipe with the left-most visible page, so the
				// indicator changes before the swipe settles when moving back and after it when
				// moving forward.
				mCursorIndicator.setCurrent(position);
			}		
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// Starts the load chain: initPrograms, program load, setloadLockProgramsListener, star
		// request, then page build.
		initPrograms();
	}

	private void initPrograms() {

		// Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
		// which would end onCreate.
		starnum = Integer.parseInt(getIntent().getStringExtra("starnum"));

		// Results are read later from DataModelNew.mLockPrograms; this activity is passed as the
		// InitDataModel whose callbacks continue the flow.
		InitData.loadLockProgramsNew(mHttpClient, this);
	}

	/**
	 * Builds every page from scratch, with the page count equal to the program count divided by
	 * four, rounded up. With 10 programs, 10/4 = 2 and 10%4 = 2, so there are 3 pages. The last
	 * page starts at index 8, fills its first two slots with 8 and 9, and hides slots 3 and 4. A
	 * null array builds nothing and an empty one gives 0 pages.
	 */
	private void initData() {

		if(DataModelNew.mLockPrograms != null){
			int pagesnum = DataModelNew.mLockPrograms.length/4;//页码=数据数量/页面中布局排列的数量
			int programnum = 0;//所有数据格子的编号
			if (DataModelNew.mLockPrograms.length%4 != 0) {//求出最后一页没有数据的空格子
				pagesnum = pagesnum + 1;//有空格子的页面，页码加1
			}
			for (int i = 0; i < pagesnum; i++) {//填充页面中布局的数据
				// Inflated without a parent; the adapter attaches it only when the pager asks for
				// that page.
				View view = (View) LayoutInflater.from(this).inflate(R.layout.songlistlayout, null);//viewpager填充视图
				SonglistView view1 = (SonglistView) view.findViewById(R.id.songlist1);//页面中的第一个布局
				SonglistView view2 = (SonglistView) view.findViewById(R.id.songlist2);//页面中的第二个布局
				SonglistView view3 = (SonglistView) view.findViewById(R.id.songlist3);//页面中的第三个布局
				SonglistView view4 = (SonglistView) view.findViewById(R.id.songlist4);//页面中的第四个布局		
				if (programnum < DataModelNew.mLockPrograms.length) {//判断数据是否小于数据总数
					view1.setdata(DataModelNew.mLockPrograms,programnum,SonglistActivity.this,userStarnum,shakeAnim);//展示第一条数据
				}else{
					view1.setVisibility(View.GONE);//空格子，不展示
				}
				if ((programnum +1) < DataModelNew.mLockPrograms.length) {//判断数据是否小于数据总数
					view2.setdata(DataModelNew.mLockPrograms,programnum+1,SonglistActivity.this,userStarnum,shakeAnim);//展示第二条数据
				}else{
					view2.setVisibility(View.GONE);
				}
				if ((programnum +2) < DataModelNew.mLockPrograms.length) {//判断数据是否小于数据总数
					view3.setdata(DataModelNew.mLockPrograms,programnum+2,SonglistActivity.this,userStarnum,shakeAnim);//展示第三条数据
				}else{
					view3.setVisibility(View.GONE);
				}
				if ((programnum +3) < DataModelNew.mLockPrograms.length) {//判断数据是否小于数据总数
					view4.setdata(DataModelNew.mLockPrograms,programnum+3,SonglistActivity.this,userStarnum,shakeAnim);//展示第四条数据
				}else{
					view4.setVisibility(View.GONE);
				}
				viewContainter.add(view);//将所有要显示的视图载入到集合中
				programnum = programnum + 4;//每次加1页要多加的编号数
			}
			// Raises getCount, so the pager creates the new pages and the indicator receives the
			// new count.
			mAdpater.notifyDataSetChanged();//通知适配器数据已更改
		}
	}

	/**
	 * Re-binds the pages already built, so a new star total reaches each SonglistView without
	 * re-inflating; the page count comes from viewContainter, so a change in the number of
	 * programs adds or removes no pages.
	 */
	private void initDataRefresh() {
		if (DataModelNew.mLockPrograms != null) {
			int pagesnum = viewContainter.size();
			int programnum = 0;
			for (int i = 0; i < pagesnum; i++) {// 填充页面中布局的数据
				View view = viewContainter.get(i);
				SonglistView view1 = (SonglistView) view.findViewById(R.id.songlist1);// 页面中的第一个布局
				SonglistView view2 = (SonglistView) view.findViewById(R.id.songlist2);// 页面中的第二个布局
				SonglistView view3 = (SonglistView) view.findViewById(R.id.songlist3);// 页面中的第三个布局
				SonglistView view4 = (SonglistView) view.findViewById(R.id.songlist4);// 页面中的第四个布局
				if (programnum < DataModelNew.mLockPrograms.length) {// 判断数据是否小于数据总数
					view1.setdata(DataModelNew.mLockPrograms, programnum,SonglistActivity.this, userStarnum, shakeAnim);// 展示第一条数据
				} else {
					view1.setVisibility(View.GONE);// 空格子，不展示
				}
				if ((programnum + 1) < DataModelNew.mLockPrograms.length) {// 判断数据是否小于数据总数
					view2.setdata(DataModelNew.mLockPrograms, programnum + 1,
							SonglistActivity.this, userStarnum, shakeAnim);// 展示第二条数据
				} else {
					view2.setVisibility(View.GONE);
				}
				if ((programnum + 2) < DataModelNew.mLockPrograms.length) {// 判断数据是否小于数据总数
					view3.setdata(DataModelNew.mLockPrograms, programnum + 2,
							SonglistActivity.this, userStarnum, shakeAnim);// 展示第三条数据
				} else {
					view3.setVisibility(View.GONE);
				}
				if ((programnum + 3) < DataModelNew.mLockPrograms.length) {// 判断数据是否小于数据总数
					view4.setdata(DataModelNew.mLockPrograms, programnum + 3,
							SonglistActivity.this, userStarnum, shakeAnim);// 展示第四条数据
				} else {
					view4.setVisibility(View.GONE);
				}
				programnum = programnum + 4;// 每次加1页要多加的编号数
			}
			// getItemPosition keeps the default, so pages already shown are not recreated by this
			// call.
			mAdpater.notifyDataSetChanged();// 通知适配器数据已更改
		}
	}

	/**
	 * Fetches the user's star total with a new client and shows it against starnum*3, e.g. 12
	 * stars with starnum 5 shows 12/15. It then builds the pages on the first call and re-binds
	 * them on later ones.
	 */
	private void xingxingshuaxin() {
		OttHttpClient ottHttpClient = new OttHttpClient(this);
		OttUserDataBuilder ottUserDataBuilder = new OttUserDataBuilder(Product.stb);
		ottHttpClient.enqueue(ottUserDataBuilder.create(), new DefaultResponse.OnResponseListener() {
			@Override
			public void onResponse(DefaultResponse response) {
				OttResponse ottResponse = (OttResponse) response;
				OttUserDataResult resultUserData = (OttUserDataResult)ottResponse.result();
				userStarnum = resultUserData.ratingTotal();
				songlisttext.setText(userStarnum+"/"+starnum*3);
				if(viewContainter.size() != 0){
					initDataRefresh();	
				}else{
					initData();
				}
			}

			@Override
			public void onFailure(DefaultRequest request, NetworkException exception) {
				// The songs are already loaded: without the star count they show with the stars
				// known so far.
				Toast.makeText(SonglistActivity.this, "获取星星失败，请检查网络", Toast.LENGTH_SHORT).show();
				if(viewContainter.size() == 0){
					initData();
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a press slides the background, so holding a key does not
		// restart the animation; left slides the images right and right slides them left.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (is_move_left == true) {
				EncapsulationAnimator.setAnimatorRight(backgroundAni1, backgroundAni2, screenWidth);
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (is_move_right == true) {
				EncapsulationAnimator.setAnimatorLeft(backgroundAni1,backgroundAni2);
			}
		}
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// The click sound plays on every ACTION_DOWN of any key, auto-repeats included.
			SoundEffect.getInstance(getApplicationContext()).play(R.raw.se_click);
		}
		// The event still goes through normal dispatch, so the pager and focused views handle the
		// same key.
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Serves the prebuilt pages in viewContainter; nothing is inflated here.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * 获取当前窗体界面数
		 */
		@Override
		public int getCount() {

			// Each count query also pushes the page count to the cursor indicator.
			mCursorIndicator.setCount(viewContainter.size());
			return viewContainter.size();
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 是从ViewGroup中移出当前View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the stored page but keeps it in the list, so instantiateItem can attach the
			// same view again later.
			container.removeView(viewContainter.get(position));
		}

		/**
		 * 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		/**
		 * 当此适配器的数据发生更改时调用此方法
		 */
		@Override
		public int getItemPosition(Object object) {
			// The default reports every page as unchanged, so notifyDataSetChanged never rebuilds
			// pages already attached.
			return super.getItemPosition(object);
		}
	}
	
	@Override
	public void setloadLockProgramsListener() {
		// Runs once the locked programs are loaded; the star request must follow so the pages are
		// bound with the current star total.
		xingxingshuaxin();		
	}

	@Override
	public void setloadPayProgramsListener() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A player result reloads only when it reports a star or pay change; initPrograms then
		// re-runs the load chain, and since pages exist they are re-bound rather than rebuilt.
		switch (requestCode) {
		case REQUEST_CODE_PLAYER: {
			if (resultCode == Activity.RESULT_OK) {
				boolean isUpdate = false;
				if (data.getBooleanExtra("star-update", false)) {
					isUpdate = true;
				}
				if (data.getBooleanExtra("pay-update", false)) {
					isUpdate = true;
				}
				if (isUpdate) {
					initPrograms();
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the shared background music whenever the activity leaves the screen.
		ResourceLoader.getInstance(this).stopBackgroundMusic();
	}
	
}
