package com.velrerel.wanba.ott.babyspace;

/**
 * Callbacks with empty defaults, so subclasses override only what they need. The default
 * preLoadPreviewImage passes a null URL to onLoadPreviewImage.
 */
public class BabyPreviewViewDelegate {
  public String preLoadPreviewImage(int position) {
    return null;
  }

  public void prepareShowMore(int position) {
    // do nothing
  }

  public void showMoreCompletion(int position) {
    // do nothing
  }

  public void prepareHideMore(int position) {
    // do nothing
  }

  public void hideMoreCompletion(int position) {
    // do nothing
  }

  public void clickView(int position) {
    // do nothing
  }
}
