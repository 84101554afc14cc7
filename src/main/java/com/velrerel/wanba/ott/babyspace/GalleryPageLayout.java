/*
 * One gallery page that inflates babyspace_gallery_page and sizes its GridLayout to the rows and
 * columns given at construction. Callers fill the grid through getGridLayout.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.velrerel.wanba.ott.R;

public class GalleryPageLayout extends FrameLayout {
  private GridLayout mGridLayout = null;

  public GalleryPageLayout(Context context, int rows, int columns) {
    super(context);

    init(context, rows, columns);
  }

  private void init(Context context, int rows, int columns) {
    LayoutInflater.from(context).inflate(R.layout.babyspace_gallery_page, this, true);

    mGridLayout = (GridLayout) findViewById(R.id.baby_gallery_page_layout);
    // These counts fix the grid's shape; for example, 2 rows and 3 columns give six cells.
    mGridLayout.setRowCount(rows);
    mGridLayout.setColumnCount(columns);
  }

  public GridLayout getGridLayout() {
    return mGridLayout;
  }
}
