/*
 * Shows one thumbnail per existing image file from an ImageFileManager in a horizontal strip and
 * marks one of them as focused. Construction calls initThumbnailView, which releases any earlier
 * content, decodes each file downsampled toward the requested bitmap width, and adds an ImageView
 * to a LinearLayout inside the scroller. The decoded bitmap is each view's background, and the red
 * border resource is its image only while it is focused. Clicks go to a registered EventListener,
 * and release recycles the bitmaps and drops that listener.
 */
package com.sec.iux.lib.common.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.iux.lib.R;
import com.sec.iux.lib.common.utils.file.ImageFileManager;
import com.sec.iux.lib.common.utils.image.BitmapHelper;

import java.io.File;

public class ThumbnailViewScroller extends HorizontalScrollView
{
  public interface EventListener
  {
    public abstract void onItemClickListener(int position);
  }

  String TAG = "ThumbnailViewScroller";

  /**
   * When true, setFocusedThumbnailView centers the new thumbnail; a click sets it false so the
   * focus change that follows does not scroll, and each focus call sets it back to true.
   */
  boolean mIsPreviewAutoScrolling = true;

  int mLastFocusedContainerPosition = 0;
  int mThumbNailViewWidth = 100;


  EventListener mListener = null;

  LinearLayout mContentsListLayout = null;


  public void setEventListener(EventListener listener)
  {
    mListener = listener;
  }

  public void clearEventListener()
  {
    mListener = null;
  }

  public void setFocusedThumbnailView(int position)
  {

    // Clears the border on the previously focused child by setting its image resource to 0, then
    // puts the border on the child at position; the bitmap is untouched because it is the
    // background.
    if(this.getChildCount() > 0)
    {
      // previous
      ((ImageView)mContentsListLayout.getChildAt(mLastFocusedContainerPosition)).setImageResource(0);

      // new
      ImageView newContainer = (ImageView)mContentsListLayout.getChildAt(position);
      newContainer.setImageResource(R.drawable.image_fucossing_boarder_red);

      if(mIsPreviewAutoScrolling)
      {
        // Left edge that puts the thumbnail's center at the scroller's center: a child at left 500
        // and 100 wide in a 400-wide scroller gives 500 - (200 - 50) = 350.
        int scrollingPos = newContainer.getLeft() - ((getWidth()/2) - (newContainer.getWidth()/2));
        // Thumbnails near the start give a negative value, which is clamped to 0.
        scrollingPos = (int)Math.max(0, scrollingPos);
        this.smoothScrollTo(scrollingPos, 0);
      }

      mIsPreviewAutoScrolling = true;
      mLastFocusedContainerPosition = position;
    }
  }

  public ImageView getThumbnailViewAt(int position)
  {
    return (ImageView)mContentsListLayout.getChildAt(position);
  }


  /**
   * Replaces each child's params with width by match-parent only, so the weight 1 and 2-pixel
   * right margin set at init are not kept.
   */
  public void setEachThumbNailViewWidth(int width)
  {

    mThumbNailViewWidth = width;

    int count = mContentsListLayout.getChildCount();
    for(int i = 0; i<count; i++)
    {
      View view = mContentsListLayout.getChildAt(i);
      view.setLayoutParams(new LinearLayout.LayoutParams(
          width, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  public ThumbnailViewScroller(Context context, ImageFileManager fileMgr)
  {
    super(context);

    initThumbnailView(fileMgr, 200);
  }

  public ThumbnailViewScroller(Context context, ImageFileManager fileMgr, int bitmapWidth)
  {
    super(context);

    initThumbnailView(fileMgr, bitmapWidth);
  }

  protected void initThumbnailView(ImageFileManager fileMgr, int bitmapWidth)
  {

    Log.i(TAG, "initThumbnailView");
    mIsPreviewAutoScrolling = true;

    int size = fileMgr.getFileNum();
    ImageView image[] = new ImageView[size];

    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes without density scaling, so the size depends only on the file and the sample factor.
    options.inScaled = false;

    // init Layout
    {
      // Removes any earlier content; this also clears the event listener, so setEventListener must
      // be called after construction.
      release();

      mContentsListLayout = new LinearLayout(getContext());

      LayoutParams layoutParams = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

      this.addView(mContentsListLayout, layoutParams);
    }

    // init thumbnail view
    for(int i = 0; i < size; i++)
    {

      String filePath = fileMgr.getFilePathByIndex(i);
      File file = new File(filePath);

      // Missing files are skipped, so after the first gap child positions no longer match file
      // indices, while the click handler still reports the file index i.
      if(file.exists() == true)
      {

        // The original size is read first so an inSampleSize for the target width can be set
        // before the full decode.
        int originalImageSize[] = BitmapHelper.getImageSizeFromfile(filePath);

        options.inSampleSize =
            BitmapHelper.fineDescaleOptionValue(originalImageSize[0], originalImageSize[1], bitmapWidth);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        Log.i(TAG, "thumbnailView w = " + bitmap.getWidth() + " h = " + bitmap.getHeight() + " | original w = " + originalImageSize[0] +" h = "+originalImageSize[1] + " | sample = " + options.inSampleSize);


        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        image[i] = new ImageView(getContext());
        image[i].setScaleType(ImageView.ScaleType.FIT_XY);

        image[i].setBackground(drawable);

        // Add onClick Listener
        final int index = i;
        image[i].setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Cleared before notifying so a setFocusedThumbnailView call made by the listener
            // leaves the scroll position alone.
            mIsPreviewAutoScrolling  = false;

            if(mListener != null)
            {
              mListener.onItemClickListener(index);
            }
          }
        });

        // weight ==> 1
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            mThumbNailViewWidth, LayoutParams.MATCH_PARENT);

        params.weight = 1;

        // Add Right Margin
        int margin = 2;
        params.rightMargin = margin;
        mContentsListLayout.addView(image[i], params);
      }
    }

    if(mContentsListLayout.getChildCount() > 0)
    {
      setFocusedThumbnailView(0);
    }
  }

  public void release()
  {
    // remove all view
    if(mContentsListLayout != null)
    {
      int count = mContentsListLayout.getChildCount();

      for(int i = 0; i < count; i++)
      {
        // Each child is cast to ImageView with a BitmapDrawable background, as init creates them,
        // and its bitmap is recycled before the views are dropped.
        ImageView i_view = (ImageView)mContentsListLayout.getChildAt(i);
        BitmapDrawable i_drawable =  (BitmapDrawable)i_view.getBackground();
        i_drawable.getBitmap().recycle();
      }
      mContentsListLayout.removeAllViews();
      mContentsListLayout.invalidate();
    }

    // Removes the content layout from the scroller; mContentsListLayout keeps the reference until
    // the next init replaces it.
    this.removeAllViews();
    clearEventListener();
    this.invalidate();
  }
}
