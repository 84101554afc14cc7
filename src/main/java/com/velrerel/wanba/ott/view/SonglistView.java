/*
 * A FrameLayout card for one program in a song list: it inflates songlist_view and, in setdata,
 * shows the program's cover, title, zero to three stars and, for a locked program, an overlay with
 * a lock icon. Focus on the inner songlistview3 enlarges the card, shows songlistview5, plays the
 * program's background music and sets SonglistActivity's static move flags at the ends of the
 * list. A click on a locked card either sends an unlock request to the server, when the user's
 * star count is high enough, or shows a toast asking for more stars. A click on an unlocked card
 * opens ShowBofangActivity for a result.
 */
package com.velrerel.wanba.ott.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.activity.SonglistActivity;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserUnlockProgramResult;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.Product;

public class SonglistView extends FrameLayout {
	/**
	 * Request code passed to startActivityForResult, so the launching activity gets it back with
	 * the player's result.
	 */
	private static final int REQUEST_CODE_PLAYER = 1001;
	private ImageView songlistview1;
	private RoundedImageView songlistview2;
	private ImageView songlistview3;
	private TextView songlistview4;
	private ImageView songlistview5;
	private ImageView songlistxing1;
	private ImageView songlistxing2;
	private ImageView songlistxing3;
	private View songlistzhezhao;
	private ImageView songlistsuo;
	FrameLayout view;

	Context context;
	private ResourceLoader loader = null;
	private Program programInfo = null;
	private boolean SHOUCANG = false;
	private int GESHU = 0;
	/**
	 * Set by setdata, and true only when the bound program is locked and userStarnum meets its
	 * threshold; the click handler reads it.
	 */
	private boolean Unlock = false;
	AttributeSet attrs;

	public SonglistView(Context context) {
		super(context);
		// The application context is kept for the loader, the HTTP client, the toasts and the
		// player Intent, while the Activity needed for startActivityForResult comes in through
		// setdata.
		this.context = context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.songlist_view, this, true);
		songlistview2 = (RoundedImageView) findViewById(R.id.songlistview2);
		songlistview3 = (ImageView) findViewById(R.id.songlistview3);
		songlistview4 = (TextView) findViewById(R.id.songlistview4);
		songlistview5 = (ImageView) findViewById(R.id.songlistview5);
		songlistxing1 = (ImageView) findViewById(R.id.songlistxing1);
		songlistxing2 = (ImageView) findViewById(R.id.songlistxing2);
		songlistxing3 = (ImageView) findViewById(R.id.songlistxing3);
		songlistzhezhao = findViewById(R.id.songlistzhezhao);
		songlistsuo = (ImageView) findViewById(R.id.songlistsuo);
		// Outer layout that the focus listener scales up and back down.
		view = (FrameLayout) findViewById(R.id.songlistlayout);
	}

	public SonglistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context.getApplicationContext();
		this.attrs = attrs;
		LayoutInflater.from(context).inflate(R.layout.songlist_view, this, true);
		songlistview2 = (RoundedImageView) findViewById(R.id.songlistview2);
		songlistview3 = (ImageView) findViewById(R.id.songlistview3);
		songlistview4 = (TextView) findViewById(R.id.songlistview4);
		songlistview5 = (ImageView) findViewById(R.id.songlistview5);
		songlistxing1 = (ImageView) findViewById(R.id.songlistxing1);
		songlistxing2 = (ImageView) findViewById(R.id.songlistxing2);
		songlistxing3 = (ImageView) findViewById(R.id.songlistxing3);
		songlistzhezhao = findViewById(R.id.songlistzhezhao);
		songlistsuo = (ImageView) findViewById(R.id.songlistsuo);
		view = (FrameLayout) findViewById(R.id.songlistlayout);
	}

	/**
	 * position must index programs. The listeners capture position, the array and act, and
	 * calling again replaces them.
	 */
	public void setdata(final Program[] programs, final int position, final Activity act, int userStarnum,
			final Animation shakeAnim) {
		this.programInfo = programs[position];
		loader = ResourceLoader.getInstance(context);
		loader.loadCoverNormalForeground(programInfo.token, songlistview2);
		this.SHOUCANG = programInfo.isCollect;
		this.GESHU = programInfo.rating;
		xingxinggeshu(programInfo.rating);
		songlistview4.setText(programInfo.title);
		if (programInfo.isUnlock) {
			// 不加锁
			songlistzhezhao.setVisibility(View.GONE);
			songlistsuo.setVisibility(View.GONE);
		} else {
			// A view bound again shows the lock afresh.
			songlistzhezhao.setVisibility(View.VISIBLE);
			songlistsuo.setVisibility(View.VISIBLE);
			songlistsuo.setImageResource(R.drawable.suo1);
			Unlock = false;
			// Stars needed = (position - 5) * 3, and the threshold must exceed 2, so only
			// positions 6 and above can be unlocked here. Example: with 7 stars, position 7 needs
			// 6 and becomes unlockable, while position 8 needs 9 and keeps the plain lock;
			// position 5 needs 0, fails the second test and stays locked.
			if (userStarnum >= (position - 5)*3&&(position - 5)*3>2) {
				// 能解锁
				songlistsuo.setImageResource(R.drawable.aasonglistyessuo);
				Unlock = true;
			}
		}
		songlistview3.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					EncapsulationAnimator.enlargeAnimator(view, 1.1f);
					songlistview5.setVisibility(View.VISIBLE);
					loader.playBackgroundMusic(programInfo.token);
					// At the first or last position the activity's move left or move right flag is
					// cleared; losing focus sets both flags back to true.
					if (position == 0)
						SonglistActivity.is_move_left = false;
					if (position == programs.length - 1)
						SonglistActivity.is_move_right = false;
				} else {
					EncapsulationAnimator.narrowAnimator(view, 1.1f);
					songlistview5.setVisibility(View.GONE);
					SonglistActivity.is_move_left = true;
					SonglistActivity.is_move_right = true;
				}
			}
		});
		songlistview3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lock's visibility, not programInfo.isUnlock, decides the branch, so a card
				// whose lock was hidden after a successful unlock opens the player without being
				// bound again.
				if (songlistsuo.getVisibility() == View.VISIBLE) {
					if (Unlock) {
						OttHttpClient ottHttpClient = new OttHttpClient(context);
						OttUserUnlockProgramBuilder ottUserUnlockBuilder = new OttUserUnlockProgramBuilder(
								Product.stb, programInfo.token);
						ottHttpClient.enqueue(ottUserUnlockBuilder.create(), new DefaultResponse.OnResponseListener() {
							@Override
							public void onResponse(DefaultResponse response) {
								OttResponse ottResponse = (OttResponse) response;
								OttUserUnlockProgramResult ottUserUnlockProgramResult = (OttUserUnlockProgramResult) ottResponse.result();
								// The response is cast to OttResponse and its result to
								// OttUserUnlockProgramResult; only a newUnlockCount of exactly 1
								// counts as success, and any other value shows the failure toast.
								if (ottUserUnlockProgramResult.newUnlockCount()==1) {
									songlistsuo.startAnimation(shakeAnim);
									// The shake is cancelled after 1000 ms; the listener is set
									// before that moment, and cancelling a started animation calls
									// onAnimationEnd, which hides the overlay and lock.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											shakeAnim.cancel();
										}
									}, 1000);
									shakeAnim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											songlistzhezhao.setVisibility(View.GONE);
											songlistsuo.setVisibility(View.GONE);
											EncapsulationAnimator.disappearAnimation(songlistzhezhao);
											EncapsulationAnimator.disappearAnimation(songlistsuo);
										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}
									});
								} else {
									Toast.makeText(context, "解锁失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(DefaultRequest request, NetworkException e) {
								Toast.makeText(context, "解锁失败", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						Toast.makeText(context, "请获得更多星星解锁", Toast.LENGTH_SHORT).show();
					}
				} else {
					// The player gets its list from DataModelNew.getLockPrograms(), not from the
					// programs array, with position used as the index into that list.
					Intent it = new Intent(context, ShowBofangActivity.class);
					it.putExtra("programs", DataModelNew.getLockPrograms());
					it.putExtra("current", position);
					act.startActivityForResult(it, REQUEST_CODE_PLAYER);
				}
			}
		});
	}

	/**
	 * Only counts 0 to 3 change the images; any other value leaves the stars as the previous
	 * binding set them.
	 */
	public void xingxinggeshu(int count) {
		if (count == 0) {
			songlistxing1.setImageResource(R.drawable.aanewsongnoxing);
			songlistxing2.setImageResource(R.drawable.aanewsongnoxing);
			songlistxing3.setImageResource(R.drawable.aanewsongnoxing);
		}
		if (count == 1) {
			songlistxing1.setImageResource(R.drawable.aanewsongxing);
			songlistxing2.setImageResource(R.drawable.aanewsongnoxing);
			songlistxing3.setImageResource(R.drawable.aanewsongnoxing);
		}
		if (count == 2) {
			songlistxing1.setImageResource(R.drawable.aanewsongxing);
			songlistxing2.setImageResource(R.drawable.aanewsongxing);
			songlistxing3.setImageResource(R.drawable.aanewsongnoxing);
		}
		if (count == 3) {
			songlistxing1.setImageResource(R.drawable.aanewsongxing);
			songlistxing2.setImageResource(R.drawable.aanewsongxing);
			songlistxing3.setImageResource(R.drawable.aanewsongxing);
		}
	}
}
