/*
 * Checks the personal-centre screens against the stub server's record for the box, reached from
 * the home screen or started by class. The record from stb() is filled before a screen opens
 * (favourites, purchases, bind fields) and read afterwards to confirm what a click changed.
 * centre() reaches the centre with the bind fields set, and unboundCentre() reaches it without
 * them. tileTitle() reads a tile's title from a page of the tile pagers.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.wanba.ott.activity.Gerenzhongxin2Activity;
import com.velrerel.wanba.ott.activity.GerenzhongxinActivity;
import com.velrerel.wanba.ott.activity.NewGerenzhongxinActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.WeinxinTouxiang;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The personal centres: favourites, purchases, the WeChat bind, the older centre. */
public class PersonalTest extends AppTest {
  /**
   * Nine tokens: with eight tiles a page, nine favourites fill page 0 and put a single tile on
   * page 1.
   */
  private static final String[] FREE = {"xiaoxingxing", "lianghzhilaohu", "xiaotuziguaiguai",
      "shengrikuaile", "xiaoyanzi", "mailaohu", "xiaomaolv", "chunTianZaiNali", "dahaiya"};

  private StubServer.Stb stb() {
    return host.server.stb(Product.stb);
  }

  /** The personal centre, for a box whose parent bound WeChat earlier. */
  private Activity centre() {
    // Set before opening, so the box counts as bound when the centre loads.
    stb().wxUserId = "wx9";
    stb().wxNickname = "家长9";
    return unboundCentre();
  }

  private Activity unboundCentre() {
    // Two steps from home lead to the centre, which must be the Gerenzhongxin2Activity variant.
    Activity centre = host.openFromHome(2);
    assertTrue(centre instanceof Gerenzhongxin2Activity);
    return centre;
  }

  private static String tileTitle(View page, int n) {
    // The array maps slot numbers 0 to 7 to tile ids, so any n outside that range throws.
    View tile = page.findViewById(new int[] {R.id.gerenzhongxin1, R.id.gerenzhongxin2,
        R.id.gerenzhongxin3, R.id.gerenzhongxin4, R.id.gerenzhongxin5, R.id.gerenzhongxin6,
        R.id.gerenzhongxin7, R.id.gerenzhongxin8}[n]);
    // A hidden tile yields null, which keeps an empty slot distinct from an empty title.
    return tile.getVisibility() == View.VISIBLE
        ? ((TextView) tile.findViewById(R.id.gerenzhongxinview4)).getText().toString() : null;
  }

  @Test public void favouritesShowEightAPageAndPlay() {
    for (String t : FREE) {
      stb().collected.add(t);
    }
    Activity centre = centre();
    TVViewPager pager = (TVViewPager) centre.findViewById(R.id.gerenzhongxinviewpager);
    host.waitFor("the favourites", () -> pager.getAdapter().getCount() == 2);
    assertEquals("小星星", tileTitle(pager.getChildAt(0), 0));
    assertEquals("春天在哪里", tileTitle(pager.getChildAt(0), 7));

    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    // RIGHT moves along page 0 until page 1, where the ninth favourite gets focus.
    host.rightUntilPageOne(pager, 8);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the player", () -> host.top() instanceof ShowBofangActivity);
    // The player receives the whole favourites list with current set to 8, the ninth favourite.
    assertEquals(8, host.top().getIntent().getIntExtra("current", -1));
  }

  @Test public void purchasesAreEmptyUntilTheServerRecordsOne() {
    Activity centre = centre();
    TVViewPager paid = (TVViewPager) centre.findViewById(R.id.gerenzhongxinviewpager2);
    // DOWN moves focus to the purchases entry, whose pager shows with no pages.
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    assertTrue(centre.findViewById(R.id.gerenzhongxin_pay).isFocused());
    assertEquals(View.VISIBLE, paid.getVisibility());
    assertEquals(0, paid.getAdapter().getCount());

    host.press(KeyEvent.KEYCODE_BACK);
    // The purchase is recorded on the server while the centre is closed, and CENTER on the same
    // home entry opens it again.
    stb().paid.add("kaixinpaidui");
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the centre", () -> host.top() instanceof Gerenzhongxin2Activity);
    TVViewPager again = (TVViewPager) host.top().findViewById(R.id.gerenzhongxinviewpager2);
    // The reopened centre loads the new record as its single page.
    host.waitFor("the purchase", () -> again.getAdapter().getCount() == 1);
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals("开心派对", tileTitle(again.getChildAt(0), 0));
  }

  @Test public void theInfoPanelShowsTheBindQrUntilThePhoneBinds() throws Exception {
    stb().collected.add("xiaoxingxing");
    Activity centre = unboundCentre();
    View panel = centre.findViewById(R.id.gerenzhongxin_xinxi_relayout);
    // Unbound: the start's login opens the panel with the QR code.
    host.waitFor("the panel", () -> panel.getVisibility() == View.VISIBLE);
    ImageView qr = (ImageView) centre.findViewById(R.id.gerenzhongxin_xinxi_erweima);
    host.waitFor("the QR code", () -> qr.getDrawable() != null);
    assertEquals("1", ((TextView) centre.findViewById(R.id.gerenzhongxin_xinxi_tv2)).getText().toString());

    // The phone binds: the letter closes the QR panel and the parent's avatar comes.
    host.phoneOpens(StubServer.bindAddress(Product.stb));
    host.waitFor("the bind letter", () -> panel.getVisibility() == View.GONE);
    ImageView avatar = (ImageView) centre.findViewById(R.id.gerenzhongxin_touxiang);
    // The avatar counts as loaded only once a bitmap 96 pixels wide is set.
    host.waitFor("the avatar", () -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
        && ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

    // CENTER reopens the panel, now showing the parent's name that the bind delivered.
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the panel again", () -> panel.getVisibility() == View.VISIBLE);
    TextView name = (TextView) centre.findViewById(R.id.gerenzhongxin_xinxi_tv1);
    host.waitFor("the parent's name", () -> "家长1".equals(name.getText().toString()));
    host.press(KeyEvent.KEYCODE_BACK);
    // BACK hides the panel.
    assertEquals(View.GONE, panel.getVisibility());
  }

  @Test public void aFailedLoginSaysSo() {
    host.home();
    // With logins refused, three LEFTs from home, each followed by host.run(400), reach the
    // centre's entry.
    host.server.refuseLogin = true;
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.run(400);
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.run(400);
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.run(400);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the centre", () -> host.top() instanceof Gerenzhongxin2Activity);
    // The refusal shows only as the toast text.
    host.waitFor("the toast", () -> "登录失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test public void theOlderCentrePlaysUncollectsAndRebinds() throws Exception {
    stb().paid.add("kaixinpaidui");
    stb().collected.add("xiaoxingxing");
    stb().collected.add("dahaiya");
    host.home();
    Activity centre = host.start(new Intent(RuntimeEnvironment.getApplication(), GerenzhongxinActivity.class));
    // The ordering panel starts hidden.
    assertEquals(View.GONE, centre.findViewById(R.id.gerendinggou_relayout).getVisibility());
    ViewGroup paidRow = (ViewGroup) centre.findViewById(R.id.gerenzhongxin_linear1);
    ViewGroup favRow = (ViewGroup) centre.findViewById(R.id.gerenzhongxin_linear2);
    // One paid tile and two favourites, matching the server records set above.
    host.waitFor("the rows", () -> paidRow.getChildCount() == 1 && favRow.getChildCount() == 2);

    // new_main_geren_iv3 in the first favourite tile removes that favourite; the server then no
    // longer lists xiaoxingxing, so that tile held it.
    favRow.getChildAt(0).findViewById(R.id.new_main_geren_iv3).performClick();
    host.waitFor("the uncollect", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    host.waitFor("the row again", () -> favRow.getChildCount() == 1);
    assertFalse(stb().collected.contains("xiaoxingxing"));

    // The thread count is taken before the bind; an equal count afterwards shows that the QR and
    // avatar requests reused the screen's queue.
    long threads = Host.volleyThreads();
    centre.findViewById(R.id.gerenzhongxin_bg_iv).performClick();
    View panel = centre.findViewById(R.id.weixin_relayout);
    host.waitFor("the bind QR", () -> panel.getVisibility() == View.VISIBLE);
    host.phoneOpens(StubServer.bindAddress(Product.stb));
    host.waitFor("the bind letter", () -> panel.getVisibility() == View.GONE);
    assertEquals("the QR and the avatar load on the screen's queue", threads, Host.volleyThreads());

    // Clicking the paid tile opens the player, whose programs list must start with the paid token.
    paidRow.getChildAt(0).findViewById(R.id.already_pay_relayout).performClick();
    host.waitFor("the player", () -> host.top() instanceof ShowBofangActivity);
    assertEquals("kaixinpaidui", ((com.velrerel.wanba.ott.data.Program) host.top().getIntent()
        .getParcelableArrayListExtra("programs").get(0)).token);
  }

  @Test public void theNewCentreShowsItsLayout() {
    Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), NewGerenzhongxinActivity.class));
    // Only checks that the avatar image sits inside a WeinxinTouxiang, showing that the layout
    // inflated.
    assertTrue(a.findViewById(R.id.weixin_touxiang_iv).getParent() instanceof WeinxinTouxiang);
  }
}
