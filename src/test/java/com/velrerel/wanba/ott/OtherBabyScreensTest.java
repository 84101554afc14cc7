/*
 * Starts baby-space screens directly by class and checks the circle pages, the growth diary and
 * the gallery against the stub server. The circle tests wait until the pager's adapter has two
 * pages before touching tiles. The server's lists (circle, away, uploads) are edited before the
 * start to shape what loads. Most steps move focus with key presses, and the assertions read
 * focus, visibility, toasts, or the server state a click changed. rightOntoPageOne() is shared by
 * the two tests that resize the circle and then check the first tile of page 1.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrerel.kit.widget.WGridViewPager;
import com.velrerel.wanba.ott.activity.BabyGalleryActivty;
import com.velrerel.wanba.ott.activity.BabyPreviewActivity;
import com.velrerel.wanba.ott.activity.BabySpaceActivity;
import com.velrerel.wanba.ott.activity.ChengzhangrijiNeirongActivity;
import com.velrerel.wanba.ott.activity.NewBabySpaceActivity;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The baby-space screens of other versions, reached through the manifest. */
public class OtherBabyScreensTest extends AppTest {

  /**
   * Going home first gives every test the same stack under the started screen.
   */
  private Activity start(Class<? extends Activity> screen) {
    host.home();
    return host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
  }

  @Test public void newBabySpaceShowsTheCircleWithTheActivityTileFirstAndOpensTheDiary() {
    // With the campaign on, the first page's first slot holds the activity tile, which moves the
    // circle's first item into the baby_demo2 slot.
    host.server.activityOn = true;
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
        && space.findViewById(R.id.pro_pay).getVisibility() == View.GONE);
    View page = pages.getChildAt(0);
    // The activity tile, then the circle from its first item; the last item shows too.
    assertEquals("朵朵妈妈", ((TextView) page.findViewById(R.id.baby_demo2)
        .findViewById(R.id.baby_demo_tv1)).getText().toString());
    assertEquals(View.VISIBLE, pages.getChildAt(1).findViewById(R.id.baby_demo3).getVisibility());

    page.findViewById(R.id.baby_demo2).findViewById(R.id.baby_relayout).performClick();
    host.waitFor("the diary", () -> host.top() instanceof ChengzhangrijiNeirongActivity);
    // The diary opens at position 0, the circle's first item, even though that item sits in the
    // second slot, so the activity tile does not shift the index.
    assertEquals(0, host.top().getIntent().getIntExtra("position", -1));
    // urls5 carries twelve entries, matching the twelve items in the stub circle before the share
    // test adds a thirteenth.
    assertEquals(12, host.top().getIntent().getStringArrayListExtra("urls5").size());
  }

  @Test public void withoutTheActivityDataTheCircleShowsWithoutItsTile() {
    // Marking the activity endpoint as away leaves the campaign data unloaded, so the first item
    // falls into baby_demo1 instead.
    host.server.away.add("/api/bengbengtiao/activity/get");
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
    assertEquals("朵朵妈妈", ((TextView) pages.getChildAt(0).findViewById(R.id.baby_demo1)
        .findViewById(R.id.baby_demo_tv1)).getText().toString());
  }

  @Test public void theDiaryPagesAndLikesInTheCircle() {
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
    pages.getChildAt(0).findViewById(R.id.baby_demo1).findViewById(R.id.baby_relayout).performClick();
    host.waitFor("the diary", () -> host.top() instanceof ChengzhangrijiNeirongActivity);
    Activity diary = host.top();
    ViewPager pager = (ViewPager) diary.findViewById(R.id.neirongPager);
    // RIGHT and LEFT each move the diary's ViewPager by one page.
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertEquals(1, pager.getCurrentItem());
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals(0, pager.getCurrentItem());

    // The thread count is taken before the panel opens; the same count afterwards shows that the
    // panel's likers request reused the page's request queue instead of starting a new one.
    long threads = Host.volleyThreads();
    host.press("DPAD_DOWN BACK DPAD_DOWN");
    assertEquals(View.VISIBLE, diary.findViewById(R.id.chengzhang_relayout).getVisibility());
    assertEquals("the panel's likers load on the page's queue", threads, Host.volleyThreads());
    diary.findViewById(R.id.chengzhang_dianzan_iv1).performClick();
    // The like is checked on the server, where the box's id must join the likers of the first
    // circle item.
    host.waitFor("the like", () -> host.server.circle.get(0).likers.contains(Product.stb));
  }

  /** Whether the focused cover shows the overlay that marks it selected. */
  private static boolean focusedCoverSelected(Activity diary) {
    // The focused view must be the cover's focus mask; its parent holds both the cover image and
    // the item_relayout overlay.
    View mask = diary.getWindow().getDecorView().findFocus();
    assertEquals(R.id.focus_mask, mask.getId());
    assertTrue(((View) mask.getParent()).findViewById(R.id.journal_cover).isShown());
    // The overlay's visibility is the selection state the helper returns.
    return ((View) mask.getParent()).findViewById(R.id.item_relayout).isShown();
  }

  @Test public void theGrowthDiarysCoversAreEditedSharedDeletedAndOpenedByTheRemote() throws Exception {
    // Three phone uploads give the box three uploads, so one delete later leaves the two that the
    // server check counts.
    for (int i = 0; i < 3; i++) {
      host.phoneOpens(StubServer.uploadAddress(Product.stb, "img"));
    }
    NewBabySpaceActivity.IS_BAOBEIQUAN = true; // as the circle's tab leaves it
    Activity diary = start(BabySpaceActivity.class);
    RecyclerView covers = (RecyclerView) diary.findViewById(R.id.cover_list);
    host.waitFor("the covers", () -> covers.getAdapter() != null && covers.getAdapter().getItemCount() >= 6);

    // To 编辑, into edit mode, DOWN to the first cover; CENTER selects and unselects it.
    host.press("DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_DOWN");
    // Entering edit mode leaves the first cover unselected.
    assertFalse(focusedCoverSelected(diary));
    host.press("DPAD_CENTER");
    assertTrue(focusedCoverSelected(diary));
    host.press("DPAD_CENTER");
    assertFalse(focusedCoverSelected(diary));
    host.press("DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
    // The cover was selected again and two RIGHTs reached 分享, whose confirm panel is now showing.
    assertEquals(View.VISIBLE, diary.findViewById(R.id.fenxiang_relayout).getVisibility());
    host.press("DPAD_CENTER");
    // Confirming adds the shared cover to the server circle, taking it from 12 items to 13.
    host.waitFor("the share", () -> host.server.circle.size() == 13);
    assertEquals("分享成功，请至宝贝空间查看", ShadowToast.getTextOfLatestToast());
    // Focus is back on 编辑. The same cover, shared again, is refused.
    host.press("DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_CENTER");
    // The refusal shows only as a toast, so the wait reads the latest toast text.
    host.waitFor("the refusal", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

    // Edit again, select the cover, delete with the confirm.
    host.press("DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
    // One RIGHT rather than two from the selected cover reached 删除, whose confirm panel is now up.
    assertEquals(View.VISIBLE, diary.findViewById(R.id.shanchu_relayout).getVisibility());
    host.press("DPAD_CENTER");
    // The confirmed delete takes the server's uploads from three to two.
    host.waitFor("the delete", () -> host.server.stb(Product.stb).uploads.size() == 2);
    assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    // After the reload the cover list holds four items.
    host.waitFor("the reload", () -> covers.getAdapter().getItemCount() == 4);

    // A cover's page is in the album's mode: 删除, then 分享 to its right, shares this cover.
    host.press("DPAD_DOWN DPAD_CENTER");
    // DOWN then CENTER opens the first cover's page in the diary screen.
    host.waitFor("the diary page", () -> host.top() instanceof ChengzhangrijiNeirongActivity);
    Activity page = host.top();
    host.press("DPAD_DOWN");
    View delete = page.findViewById(R.id.chengzhang_shanchu_iv1);
    View share = page.findViewById(R.id.chengzhang_fenxiang_iv1);
    // DOWN lands on 删除 first, with 分享 shown beside it.
    assertTrue(delete.isFocused() && share.isShown());
    host.press("DPAD_RIGHT");
    assertTrue(share.isFocused());
    // The left edges include each button's parent offset because the two buttons may sit in
    // different parents, and the share button must end up further right.
    assertTrue(share.getLeft() + ((View) share.getParent()).getLeft()
        > delete.getLeft() + ((View) delete.getParent()).getLeft());
    host.press("DPAD_CENTER");
    // Upload 0 on the server is the cover that was just shared.
    host.waitFor("the page's share", () -> host.server.stb(Product.stb).uploads.get(0).shared);
    assertEquals("照片已分享至宝贝圈", ShadowToast.getTextOfLatestToast());

    // Deleted with the confirm, the page shows the next cover, which is not shared yet: 分享
    // shares it.
    host.press("DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
    // The confirmed delete removes that cover, leaving one upload.
    host.waitFor("the page's delete", () -> host.server.stb(Product.stb).uploads.size() == 1);
    assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    // After the delete, focus has to be moved down and right again to reach 分享.
    host.press("DPAD_DOWN DPAD_RIGHT");
    assertTrue(share.isFocused());
    host.press("DPAD_CENTER");
    // Upload 0 is now the next cover, so its shared flag shows that the page's share moved on to
    // it.
    host.waitFor("the next cover's share", () -> host.server.stb(Product.stb).uploads.get(0).shared);
  }

  /** The circle's two pages, RIGHT from the first row's start onto page 1: its first tile, focused. */
  private View rightOntoPageOne() {
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
        && space.findViewById(R.id.pro_pay).getVisibility() == View.GONE);
    // DOWN enters the first row, then RIGHT is pressed along the row until the pager reaches page
    // 1.
    host.press("DPAD_DOWN");
    host.rightUntilPageOne(pages, 5);
    View tile = pages.getChildAt(1).findViewById(R.id.baby_demo1);
    // The focus check shows that RIGHT at the end of a row carries focus across to the next page.
    assertTrue(tile.findViewById(R.id.baby_relayout).isFocused());
    return tile;
  }

  @Test public void rightAtTheEndOfARowOfTheCirclePagesOnToItsEleventhItem() {
    // Removing index 11 leaves eleven items, and the eleventh item's tile is expected to be the
    // visible one on page 1.
    host.server.circle.remove(11);
    assertEquals(View.VISIBLE, rightOntoPageOne().getVisibility());
  }

  @Test public void withACampaignTheTenthItemOfACircleOfTenHasItsTileOnPageOne() {
    host.server.activityOn = true;
    // Trimming the circle to ten items while the campaign tile takes a slot on page 0 pushes the
    // tenth item, index 9, onto page 1's first tile.
    host.server.circle.subList(10, host.server.circle.size()).clear();
    assertEquals(host.server.circle.get(9).nickname,
        ((TextView) rightOntoPageOne().findViewById(R.id.baby_demo_tv1)).getText().toString());
  }

  @Test public void theGalleryShowsGridPagesTheQrAndOpensThePreview() throws Exception {
    Activity gallery = start(BabyGalleryActivty.class);
    WGridViewPager grid = (WGridViewPager) gallery.findViewById(R.id.baby_gallery_photos);
    // The stub gallery fills two grid pages.
    host.waitFor("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

    // The upload button shows a QR popup, which the phone's bind below closes.
    gallery.findViewById(R.id.baby_gallery_upload).performClick();
    host.waitFor("the QR", () -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow() != null && org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().isShowing());
    // Opening the bind address the way a phone would sends the letter that closes the popup.
    host.phoneOpens(StubServer.bindAddress(Product.stb));
    host.waitFor("the bind letter", () -> !org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().isShowing());

    // The grid's first child is its first page, and the photo view inside it is the one clicked.
    View first = ((android.view.ViewGroup) grid.getChildAt(0)).findViewById(R.id.baby_gallery_item_photo);
    first.performClick();
    host.waitFor("the preview", () -> host.top() instanceof BabyPreviewActivity);
  }
}
