/*
 * Runs the home screen of a TV-style app, a ring of five menu buttons that the D-pad rotates, plus
 * an exit panel that BACK opens over it. onCreate starts an update check, then init looks up the
 * views, wires focus and click handlers and logs in, then eventData may turn the fourth button
 * into a promotion link. onKeyDown reads keys in two modes, chosen by whether the exit panel is
 * visible. homepagenum, is_rotate and mToken are the state shared by the key handler, the two
 * slide methods and the panel's click handlers. The update check can lead to download, which
 * registers a broadcast receiver that onDestroy releases.
 */
package com.velrerel.wanba.ott.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttCommonVersionCheckBuilder;
import com.velrerel.wanba.ott.api.impl.OttCommonVersionCheckResult;
import com.velrerel.wanba.ott.api.impl.OttUserLoginBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserLoginResult;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.DownloadTask;
import com.velrerel.wanba.ott.util.DownloadTaskReceiver;
import com.velrerel.wanba.ott.util.EncapsulationAnimator;
import com.velrerel.wanba.ott.util.InitData;
import com.velrerel.wanba.ott.util.NewDataReport;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.SoundEffect;
import com.velrerel.wanba.ott.util.Util;

import io.codetail.animation.arcanimator.ArcAnimator;
import io.codetail.animation.arcanimator.Side;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exit panel's visibility is the only switch between the two key modes, so any code that shows
 * or hides tuichu_relayout changes how every later key press is read.
 */
public class HomepageActivity extends FullScreenActivity {

    /**
     * The five ring buttons; homepagenum counts them in this order, 1 for btn up to 5 for btn5.
     */
    private ImageView btn, btn2, btn3, btn4, btn5;
    /**
     * Anchor views whose places the arcs aim at; each rotation moves four of the five buttons onto
     * these four anchors and leaves the fifth where it was.
     */
    private View positionup, positionright, positiondown, positionleft;
    /**
     * Holds only the arc of the button that leaves the front slot, since that arc's end callback
     * is what turns rotation back on.
     */
    ArcAnimator arcAnimator;
    /**
     * Exit panel: GONE selects carousel key handling, VISIBLE selects panel key handling.
     */
    private RelativeLayout tuichu_relayout;
    private ImageView tuichu_yes, tuichu_no;
    /**
     * tuichu_iv1 shows the cover fetched for mToken; tuichu_iv2 and tuichu_iv3 are highlights
     * shown only while tuichu_no or tuichu_yes has focus.
     */
    private ImageView tuichu_iv1, tuichu_iv2, tuichu_iv3;
    private ImageView homepage_redstar, homepage_bluestar, homepage_yellowstar, homepage_greenstar, homepage_feichuang, homepage_shengguang, homepage_xingqiu, homepage_liuxing;
    /**
     * Number, 1 to 5, of the button that is in the up slot and has focus; it starts at 1 because
     * onCreate focuses btn, setSlideLeft and setSlideRight step it with wraparound, and closing
     * the exit panel uses it to put focus back.
     */
    private int homepagenum = 1;
    private static final int REQUEST_CODE_PLAYER = 1001;
    /**
     * Token from the last successful random-item request sent on BACK; it stays null until one
     * succeeds, and until then tuichu_yes does nothing.
     */
    private String mToken = null;
    private ResourceLoader loader = null;
    /**
     * Client for login and program loading; init creates it before doLogin needs it.
     */
    private OttHttpClient mHttpClient = null;
    /** The Volley queue of this screen's requests; onDestroy stops it. */
    private RequestQueue mRequestQueue = null;
    /**
     * Base prefix to which eventData adds its activity path; the BACK request writes out its own
     * full URL, so a host change has to be made in both places.
     */
    String url_qian = "http://203.0.113.10:8062/api/bengbengtiao/";
    /**
     * Created in updataAPK before any download can start, registered in download and unregistered
     * in onDestroy.
     */
    private DownloadTaskReceiver mReceiver;
    private static final int MSG_AFTER_LOGIN = 1;
    private static final int MSG_AFTER_GET_USER_DATA = 2;
    /**
     * False from the start of an arc until its end callback, so D-pad presses during a 300 ms turn
     * are dropped rather than queued.
     */
    boolean is_rotate = true;
    /**
     * Set only in download; onDestroy checks it because unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private boolean mRegisteredDownloadReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // The queue has to exist before eventData and the BACK handler add requests to it.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // Sends 0 here; onDestroy sends the same report with 1.
        NewDataReport.AppRetreat(getApplicationContext(), 0);
        // The update check uses its own OttHttpClient and the receiver it creates, so it depends
        // on none of the fields that init sets.
        updataAPK();    //升级APK

        // init must run before the focus and animation calls below, because every view field is
        // still null until it has looked them up.
        init();
        // Focusing btn matches the starting value homepagenum = 1.
        btn.requestFocus();
        EncapsulationAnimator.twinkleAnimation(homepage_redstar);
        EncapsulationAnimator.twinkleAnimation(homepage_bluestar);
        EncapsulationAnimator.twinkleAnimation(homepage_yellowstar);
        EncapsulationAnimator.twinkleAnimation(homepage_greenstar);
        EncapsulationAnimator.twinkleAnimation(homepage_shengguang);
        EncapsulationAnimator.shakeAnimation(homepage_feichuang);
        EncapsulationAnimator.liuxing( homepage_liuxing);
        // Runs last because its response may replace btn4's image and click handler, which need
        // init to have run first.
        eventData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports with 1 here, the counterpart of the 0 sent in onCreate.
        NewDataReport.AppRetreat(getApplicationContext(), 1);
        // Stopping the queue keeps pending Volley callbacks from touching this activity's views
        // after it is destroyed.
        mRequestQueue.stop();
        if (mRegisteredDownloadReceiver) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the click sound on every key-down, key repeats included, before normal dispatch,
        // so it sounds even for keys onKeyDown then ignores.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SoundEffect.getInstance(getApplicationContext())
                    .play(R.raw.se_click);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for every key listed below, so for those keys super.onKeyDown never runs and
        // no default handling happens, such as BACK closing the screen; only keys that are not
        // listed reach the default branch.
        boolean ret = true;
        // Carousel mode: the exit panel is hidden.
        if (tuichu_relayout.getVisibility() == View.GONE) {

            switch (keyCode) {
                // While is_rotate is false, pressing right does nothing: neither the buttons nor
                // the planet image turn.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //逆时针转动
                    if (is_rotate) {
                        setSlideLeft();
                        EncapsulationAnimator.rotationLeft(homepage_xingqiu);
                    }

                    break;
                // UP and DOWN are consumed with no action, so the ring only responds to left and
                // right.
                case KeyEvent.KEYCODE_DPAD_UP:

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    //顺时针转动
                    if (is_rotate) {
                        setSlideRight();
                        EncapsulationAnimator.rotationRight(homepage_xingqiu);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    break;
                // Opens the exit panel with the yes choice focused and asks the server for a
                // random item to show in it.
                case KeyEvent.KEYCODE_BACK:
                    tuichu_relayout.setVisibility(View.VISIBLE);
                    tuichu_yes.requestFocus();

                    // A GET request, since the body is null, with the device id Product.stb added
                    // to the path.
                    JsonObjectRequest request = new JsonObjectRequest(
                            "http://203.0.113.10:8062/api/bengbengtiao/user/random/" + Product.stb,
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {

                                        Log.e("json", "" + jsonObject);
                                        // Reads data.token; if either field is missing, a
                                        // JSONException is logged and mToken keeps its previous
                                        // value, which may be null.
                                        JSONObject obj = jsonObject.getJSONObject("data");
                                        mToken = obj.getString("token");
                                        // The cover and its music are started before the appear
                                        // animation, all tied to the token just received.
                                        loader.loadCoverNormalForeground(mToken, tuichu_iv1);
                                        loader.playBackgroundMusic(mToken);
                                        EncapsulationAnimator.appearAnimation(tuichu_iv1);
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
                    mRequestQueue.add(request);

                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
            }

        } else {
            // Panel mode: only focus moves between the two choices, and BACK closes the panel.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Yes sits on the right and no on the left, whichever way focus is now.
                    tuichu_yes.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    tuichu_no.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Closing the panel stops the music started by the BACK request, then returns
                    // focus to the button at the front of the ring.
                    tuichu_relayout.setVisibility(View.GONE);
                    loader.stopBackgroundMusic();
                    // homepagenum only ever holds 1 to 5, so one of these cases always matches.
                    switch (homepagenum) {
                        case 1:
                            btn.requestFocus();
                            break;
                        case 2:
                            btn2.requestFocus();
                            break;
                        case 3:
                            btn3.requestFocus();
                            break;
                        case 4:
                            btn4.requestFocus();
                            break;
                        case 5:
                            btn5.requestFocus();
                            break;
                    }

                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }

    /**
     * Looks up every view, attaches focus and click handlers, then starts login; later code
     * depends on the fields set here.
     */
    private void init() {
        mHttpClient = new OttHttpClient(getApplicationContext());
        // Shared loader that the exit panel uses for covers and background music, and onStop uses
        // to stop it.
        loader = ResourceLoader.getInstance(this);
        homepage_redstar = (ImageView) findViewById(R.id.homepage_redstar);
        homepage_bluestar = (ImageView) findViewById(R.id.homepage_bluestar);
        homepage_yellowstar = (ImageView) findViewById(R.id.homepage_yellowstar);
        homepage_greenstar = (ImageView) findViewById(R.id.homepage_greenstar);
        homepage_feichuang = (ImageView) findViewById(R.id.homepage_feichuang);
        homepage_shengguang = (ImageView) findViewById(R.id.homepage_shengguang);
        homepage_xingqiu = (ImageView) findViewById(R.id.homepage_xingqiu);
        btn = (ImageView) findViewById(R.id.homepage_zuixinggequ);
        btn2 = (ImageView) findViewById(R.id.homepage_gequliebiao);
        btn3 = (ImageView) findViewById(R.id.homepage_gerenzhongxin);
        btn4 = (ImageView) findViewById(R.id.homepage_jingqingqidai);
        btn5 = (ImageView) findViewById(R.id.homepage_baobeiquan);
        positionup = findViewById(R.id.positionup);
        positionright = findViewById(R.id.positionright);
        positiondown = findViewById(R.id.positiondown);
        positionleft = findViewById(R.id.positionleft);
        homepage_liuxing = (ImageView) findViewById(R.id.homepage_liuxing);
        // Each ring button grows by a factor of 1.3 when it gains focus and shrinks back when it
        // loses it, so the focused front button stands out.
        btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EncapsulationAnimator.enlargeAnimator(btn, 1.3f);
                } else {
                    EncapsulationAnimator.narrowAnimator(btn, 1.3f);
                }
            }
        });
        btn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EncapsulationAnimator.enlargeAnimator(btn2, 1.3f);
                } else {
                    EncapsulationAnimator.narrowAnimator(btn2, 1.3f);
                }
            }
        });
        btn3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EncapsulationAnimator.enlargeAnimator(btn3, 1.3f);
                } else {
                    EncapsulationAnimator.narrowAnimator(btn3, 1.3f);
                }
            }
        });
        btn4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EncapsulationAnimator.enlargeAnimator(btn4, 1.3f);
                } else {
                    EncapsulationAnimator.narrowAnimator(btn4, 1.3f);
                }
            }
        });
        btn5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EncapsulationAnimator.enlargeAnimator(btn5, 1.3f);
                } else {
                    EncapsulationAnimator.narrowAnimator(btn5, 1.3f);
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomepageActivity.this, NewsongActivity.class);
                // Passes the combined size of the two program lists as a string; for example, 3
                // lock programs and 2 pay programs give "5".
                it.putExtra("starnum", "" + (DataModelNew.getLockPrograms().size() + DataModelNew.getPayPrograms().size()));
                startActivity(it);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomepageActivity.this, SonglistActivity.class);
                it.putExtra("starnum", "" + (DataModelNew.getLockPrograms().size() + DataModelNew.getPayPrograms().size()));
                startActivity(it);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn3 and btn5 open their screens with no extras.
                Intent it = new Intent(HomepageActivity.this, Gerenzhongxin2Activity.class);
                startActivity(it);
            }
        });
        // btn4 gets no click handler here; only eventData gives it one, and only when an activity
        // is running.
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomepageActivity.this, NewBabyspace2Activity.class);
                startActivity(it);
            }
        });

        tuichu_relayout = (RelativeLayout) findViewById(R.id.tuichu_relayout);
        tuichu_yes = (ImageView) findViewById(R.id.tuichu_yes);
        tuichu_no = (ImageView) findViewById(R.id.tuichu_no);
        tuichu_iv1 = (ImageView) findViewById(R.id.tuichu_iv1);
        tuichu_iv2 = (ImageView) findViewById(R.id.tuichu_iv2);
        tuichu_iv3 = (ImageView) findViewById(R.id.tuichu_iv3);

        // The two focus listeners show a choice's highlight image only while that choice has
        // focus.
        tuichu_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tuichu_iv2.setVisibility(View.VISIBLE);
                } else {
                    tuichu_iv2.setVisibility(View.GONE);
                }
            }
        });

        tuichu_yes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tuichu_iv3.setVisibility(View.VISIBLE);
                } else {
                    tuichu_iv3.setVisibility(View.GONE);
                }
            }
        });
        // The no choice stops the panel's music and closes this screen.
        tuichu_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.stopBackgroundMusic();
                finish();
            }
        });

        // The yes choice plays the item whose token the BACK request fetched.
        tuichu_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index;
                // While no token has arrived, pressing yes does nothing and the panel stays open.
                if (mToken != null) {

                    // The token is looked up in the pay list or the lock list, and toPlay is given
                    // that list together with the index found in it; true goes with the lock list
                    // and false with the pay list.
                    boolean isPayProgram = DataModelNew.isPayProgram(mToken);
                    if (!isPayProgram) {
                        index = DataModelNew.findIndexOfLockPrograms(mToken);
                        DataModelNew.PlayUtils.toPlay(HomepageActivity.this, index, DataModelNew.getLockPrograms(), true);
                    } else {
                        index = DataModelNew.findIndexOfPayPrograms(mToken);
                        DataModelNew.PlayUtils.toPlay(HomepageActivity.this, index, DataModelNew.getPayPrograms(), false);
                    }

                }
            }
        });
        // Called last, because it needs mHttpClient, which is created at the top of this method.
        doLogin();
    }

    /**
     * Turns the ring by one step: button n leaves for the right anchor, n+1 goes down, n+3 goes
     * left, and n-1, wrapping after 5, moves to the up slot and takes focus. Button n+2 does not
     * move. For example, homepagenum 1 sends btn right, btn2 down and btn4 left, and brings btn5
     * up, so homepagenum becomes 5.
     */
    public void setSlideRight() {
        switch (homepagenum) {

            case 1:
                // Only this arc gets a listener; the other three use the same 300 ms, so they end
                // together with it.
                arcAnimator = ArcAnimator.createArcAnimator(btn, positionright, 90, Side.RIGHT).setDuration(300);
                arcAnimator.start();
                // Locks out further turns until this arc's end callback sets is_rotate back to
                // true.
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // All four arcs of a step start in the same call, so the ring moves as one.
                ArcAnimator.createArcAnimator(btn2, positiondown, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn4, positionleft, 90, Side.LEFT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn5, positionup, 90, Side.LEFT).setDuration(300).start();
                // Focus and homepagenum are updated right away, not when the arc ends, so the next
                // key press already sees the new front button.
                btn5.requestFocus();
                homepagenum = 5;
                break;
            case 2:
                arcAnimator = ArcAnimator.createArcAnimator(btn2, positionright, 90, Side.RIGHT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn3, positiondown, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn5, positionleft, 90, Side.LEFT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn, positionup, 90, Side.LEFT).setDuration(300).start();
                btn.requestFocus();
                homepagenum = 1;
                break;
            case 3:
                arcAnimator = ArcAnimator.createArcAnimator(btn3, positionright, 90, Side.RIGHT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn4, positiondown, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn, positionleft, 90, Side.LEFT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn2, positionup, 90, Side.LEFT).setDuration(300).start();
                btn2.requestFocus();
                homepagenum = 2;
                break;
            case 4:
                arcAnimator = ArcAnimator.createArcAnimator(btn4, positionright, 90, Side.RIGHT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn5, positiondown, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn2, positionleft, 90, Side.LEFT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn3, positionup, 90, Side.LEFT).setDuration(300).start();
                btn3.requestFocus();
                homepagenum = 3;
                break;
            case 5:
                arcAnimator = ArcAnimator.createArcAnimator(btn5, positionright, 90, Side.RIGHT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn, positiondown, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn3, positionleft, 90, Side.LEFT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn4, positionup, 90, Side.LEFT).setDuration(300).start();
                btn4.requestFocus();
                homepagenum = 4;
                break;

        }

    }

    /**
     * The opposite turn: button n goes to the left anchor, n+2 goes right, n+4 (that is, n-1) goes
     * down, and n+1 moves into the up slot and takes focus. Button n+3 does not move. For example,
     * homepagenum 1 brings btn2 up, so homepagenum becomes 2.
     */
    public void setSlideLeft() {
        switch (homepagenum) {

            case 1:
                // Same lock as setSlideRight: is_rotate comes back only when this arc ends.
                arcAnimator = ArcAnimator.createArcAnimator(btn, positionleft, 90, Side.LEFT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // The arc sides are the reverse of setSlideRight's, so the buttons travel the ring
                // the other way.
                ArcAnimator.createArcAnimator(btn2, positionup, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn3, positionright, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn5, positiondown, 90, Side.LEFT).setDuration(300).start();
                btn2.requestFocus();
                homepagenum = 2;
                break;
            case 2:
                arcAnimator = ArcAnimator.createArcAnimator(btn2, positionleft, 90, Side.LEFT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn3, positionup, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn4, positionright, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn, positiondown, 90, Side.LEFT).setDuration(300).start();
                btn3.requestFocus();
                homepagenum = 3;
                break;
            case 3:
                arcAnimator = ArcAnimator.createArcAnimator(btn3, positionleft, 90, Side.LEFT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn4, positionup, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn5, positionright, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn2, positiondown, 90, Side.LEFT).setDuration(300).start();
                btn4.requestFocus();
                homepagenum = 4;
                break;
            case 4:
                arcAnimator = ArcAnimator.createArcAnimator(btn4, positionleft, 90, Side.LEFT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn5, positionup, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn, positionright, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn3, positiondown, 90, Side.LEFT).setDuration(300).start();
                btn5.requestFocus();
                homepagenum = 5;
                break;
            case 5:
                arcAnimator = ArcAnimator.createArcAnimator(btn5, positionleft, 90, Side.LEFT).setDuration(300);
                arcAnimator.start();
                is_rotate = false;
                arcAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        is_rotate = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                ArcAnimator.createArcAnimator(btn, positionup, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn2, positionright, 90, Side.RIGHT).setDuration(300).start();
                ArcAnimator.createArcAnimator(btn4, positiondown, 90, Side.LEFT).setDuration(300).start();
                btn.requestFocus();
                homepagenum = 1;
                break;

        }

    }

    /**
     * Logs in with the device id and app version, and on success loads the lock and pay program
     * lists that the ring buttons and the exit panel read from DataModelNew.
     */
    private void doLogin() {
        OttUserLoginBuilder builder = new OttUserLoginBuilder();
        builder.stb(Product.stb, Product.versionName);

        mHttpClient.enqueue(builder.create(), new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                // The cast expects the login builder's request to produce an OttUserLoginResult.
                OttUserLoginResult result = (OttUserLoginResult) response.result();
                if (result.isOk()) {
                    // Both lists are loaded only after a successful login; when login fails,
                    // neither load is started.
                    InitData.loadLockPrograms(mHttpClient, getApplicationContext());
                    InitData.loadPayPrograms(mHttpClient, getApplicationContext());
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks whether a promotion is running for this build's flavor; if one is, btn4 shows its image
     * and opens it when clicked.
     */
    public void eventData() {
        JsonObjectRequest request = new JsonObjectRequest(url_qian + "activity/get?flavor=" + Product.flavor,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            // activityUrl is read before isActivity is checked, so a reply without
                            // activityUrl throws, and btn4 stays unchanged even when no promotion
                            // is running.
                            final String event = obj.getString("activityUrl");
                            if (obj.getBoolean("isActivity")) {
                                // Picasso loads the image into btn4 in the background, replacing
                                // the picture from the layout.
                                Picasso.with(HomepageActivity.this).load(obj.getString("activityImg")).into(btn4);//加载图片
                                btn4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts a custom intent action with the device id and the
                                        // promotion URL as extras.
                                        startActivity(new Intent("com.velrerel.activity.intent.action.ACT_MAIN").putExtra("stbid", Product.stb).putExtra("act-url", event));
                                    }
                                });
                            }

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
        mRequestQueue.add(request);
    }

    /**
     * Stops the panel's music whenever the screen goes out of view, including when another
     * activity is launched from it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Guards against loader not having been set by init yet.
        if (loader != null) {
            loader.stopBackgroundMusic();
        }
    }

    /**
     * Checks with the server whether a newer build exists and, if so, offers to download it; a
     * forced update gives the user no way to decline.
     */
    private void updataAPK() {
        // The receiver has to exist before download runs, because download registers it.
        mReceiver = new DownloadTaskReceiver();
        //判断版本
        OttRequest request = new OttCommonVersionCheckBuilder(Product.appId)
                .flavor(Product.flavor)
                .versionCode(Product.versionCode).create();
        OttHttpClient client = new OttHttpClient(getApplicationContext());
        client.enqueue(request, new DefaultResponse.OnResponseListener() {
            @Override
            public void onResponse(DefaultResponse response) {
                OttCommonVersionCheckResult result = (OttCommonVersionCheckResult) response.result();
                // A dialog is shown only when the server replies OK and reports that an update is
                // needed; any other result does nothing.
                if (result.isOk() && result.needUpdate()) {
                    // The download URL is the CDN host, then the path from the server, then
                    // Util.encryptUrl applied to that same path.
                    final String url = "http://cdn.media-host.example" + result.url() + Util.encryptUrl(result.url());
                    Log.e("urlurl", url);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomepageActivity.this)
                            .setTitle("提示")
                            .setMessage("升级到最新版本")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Toast.makeText(HomepageActivity.this, "开始下载！", Toast.LENGTH_LONG).show();
                                            // The package name is passed as the id and
                                            // "bengbengtiao" as the name, so the file becomes
                                            // bengbengtiao.apk.
                                            download(Product.packageName, url, "bengbengtiao", "", 0L);
                                        }

                                    });
                    // For a forced update the dialog cannot be cancelled and has no cancel button,
                    // so confirming is the only way to close it.
                    if (result.isForce()) {
                        //强制升级
                        builder.setCancelable(false);
                    } else {
                        // For an optional update, both the cancel button and cancelling from
                        // outside the dialog just dismiss it.
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setCancelable(true);
                    }
                    builder.create();
                    builder.show();
                }
            }

            @Override
            public void onFailure(DefaultRequest request, NetworkException e) {

            }
        });
    }

    /**
     * Queues the file with the system DownloadManager and registers mReceiver for completion
     * broadcasts; appDesc and appSize are only stored in the DownloadTask.
     */
    public void download(String appId, String downloadUrl, String appName, String appDesc, long appSize) {
        DownloadTask aDownloadTask = new DownloadTask(appId, Uri.parse(downloadUrl), appName, appDesc, appSize);
        DownloadManager.Request request = new DownloadManager.Request(aDownloadTask.getDownloadURI());
        // The file is saved in this app's external Downloads folder as appName plus ".apk"; for
        // example, "bengbengtiao" becomes bengbengtiao.apk.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns the id that DownloadManager uses for this download, and it is stored on
        // the task.
        long downloadId = downloadManager.enqueue(request);
        aDownloadTask.setDownloadId(downloadId);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The flag is set only after registration succeeds, so onDestroy unregisters only a
        // receiver that was actually registered.
        registerReceiver(mReceiver, filter);
        mRegisteredDownloadReceiver = true;
    }
}
