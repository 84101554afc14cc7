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

  private Activity start(Class<? extends Activity> screen) {
    host.home();
    return host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
  }

  @Test public void newBabySpaceShowsTheCircleWithTheActivityTileFirstAndOpensTheDiary() {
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
    assertEquals(0, host.top().getIntent().getIntExtra("position", -1));
    assertEquals(12, host.top().getIntent().getStringArrayListExtra("urls5").size());
  }

  @Test public void theDiaryPagesAndLikesInTheCircle() {
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
    pages.getChildAt(0).findViewById(R.id.baby_demo1).findViewById(R.id.baby_relayout).performClick();
    host.waitFor("the diary", () -> host.top() instanceof ChengzhangrijiNeirongActivity);
    Activity diary = host.top();
    ViewPager pager = (ViewPager) diary.findViewById(R.id.neirongPager);
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertEquals(1, pager.getCurrentItem());
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals(0, pager.getCurrentItem());

    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals(View.VISIBLE, diary.findViewById(R.id.chengzhang_relayout).getVisibility());
    diary.findViewById(R.id.chengzhang_dianzan_iv1).performClick();
    host.waitFor("the like", () -> host.server.circle.get(0).likers.contains(Product.stb));
  }

  /** Whether the focused cover shows the overlay that marks it selected. */
  private static boolean focusedCoverSelected(Activity diary) {
    View mask = diary.getWindow().getDecorView().findFocus();
    assertEquals(R.id.focus_mask, mask.getId());
    assertTrue(((View) mask.getParent()).findViewById(R.id.journal_cover).isShown());
    return ((View) mask.getParent()).findViewById(R.id.item_relayout).isShown();
  }

  @Test public void theGrowthDiarysCoversAreEditedSharedDeletedAndOpenedByTheRemote() throws Exception {
    host.phoneOpens(StubServer.uploadAddress(Product.stb, "img"));
    host.phoneOpens(StubServer.uploadAddress(Product.stb, "img"));
    Activity diary = start(BabySpaceActivity.class);
    RecyclerView covers = (RecyclerView) diary.findViewById(R.id.cover_list);
    host.waitFor("the covers", () -> covers.getAdapter() != null && covers.getAdapter().getItemCount() >= 3);

    // To 编辑, into edit mode, DOWN to the first cover; CENTER selects and unselects it.
    host.press("DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_DOWN");
    assertFalse(focusedCoverSelected(diary));
    host.press("DPAD_CENTER");
    assertTrue(focusedCoverSelected(diary));
    host.press("DPAD_CENTER");
    assertFalse(focusedCoverSelected(diary));
    host.press("DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
    assertEquals(View.VISIBLE, diary.findViewById(R.id.fenxiang_relayout).getVisibility());
    host.press("DPAD_CENTER");
    host.waitFor("the share", () -> host.server.circle.size() == 13);

    // Focus is back on 编辑: edit again, select the cover, delete with the confirm.
    host.press("DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
    assertEquals(View.VISIBLE, diary.findViewById(R.id.shanchu_relayout).getVisibility());
    host.press("DPAD_CENTER");
    host.waitFor("the delete", () -> host.server.stb(Product.stb).uploads.size() == 1);
    host.waitFor("the reload", () -> covers.getAdapter().getItemCount() == 2);

    host.press("DPAD_DOWN DPAD_CENTER");
    host.waitFor("the diary page", () -> host.top() instanceof ChengzhangrijiNeirongActivity);
  }

  @Test public void rightAtTheEndOfARowOfTheCirclePagesOnToItsEleventhItem() {
    host.server.circle.remove(11);
    Activity space = start(NewBabySpaceActivity.class);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.baby_page_view);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
        && space.findViewById(R.id.pro_pay).getVisibility() == View.GONE);
    host.press("DPAD_DOWN");
    for (int i = 0; i < 5 && pages.getCurrentItem() == 0; i++) {
      host.press("DPAD_RIGHT");
    }
    assertEquals(1, pages.getCurrentItem());
    View eleventh = pages.getChildAt(1).findViewById(R.id.baby_demo1);
    assertEquals(View.VISIBLE, eleventh.getVisibility());
    assertTrue(eleventh.findViewById(R.id.baby_relayout).isFocused());
  }

  @Test public void theGalleryShowsGridPagesTheQrAndOpensThePreview() throws Exception {
    Activity gallery = start(BabyGalleryActivty.class);
    WGridViewPager grid = (WGridViewPager) gallery.findViewById(R.id.baby_gallery_photos);
    host.waitFor("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

    gallery.findViewById(R.id.baby_gallery_upload).performClick();
    host.waitFor("the QR", () -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow() != null && org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().isShowing());
    host.phoneOpens(StubServer.bindAddress(Product.stb));
    host.waitFor("the bind letter", () -> !org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().isShowing());

    View first = ((android.view.ViewGroup) grid.getChildAt(0)).findViewById(R.id.baby_gallery_item_photo);
    first.performClick();
    host.waitFor("the preview", () -> host.top() instanceof BabyPreviewActivity);
  }
}
