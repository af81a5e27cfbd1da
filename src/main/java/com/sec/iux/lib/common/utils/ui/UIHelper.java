/*
 * Static helpers for an Activity's UI: asking for external storage permissions at runtime, keeping
 * a window in immersive full screen, forcing a view to re-measure and lay out at its current size,
 * reading the real display size, turning a document tree Uri into a path under external storage,
 * drawing random colors, and converting between SeekBar progress and a value range. The methods
 * share no state, so they can be called in any order.
 */
package com.sec.iux.lib.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import com.sec.iux.lib.common.math.IUXMathUtils;

import java.util.Random;

public class UIHelper
{
  static final String TAG = "UIHelper";

  public static boolean grantExternalStorageWritePermission(Activity activity)
  {
    // From Android M storage permissions are granted at runtime: if not yet granted, a request
    // with code 1 is started and false is returned, and the user's answer arrives later in the
    // activity's onRequestPermissionsResult. Before M the permission comes from the manifest at
    // install, so true is returned after a toast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (activity.checkSelfPermission(android.Manifest.permission.
          WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        Log.v(TAG,"Storage Write Permission is granted");
        return true;
      } else {
        Log.v(TAG,"Storage Write Permission is revoked");
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.
            permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
      }
    }
    else {
      Toast.makeText(activity, "External Storage Write Permission is Grant", Toast.LENGTH_SHORT).show();
      Log.d(TAG, "External Storage Write  Permission is Grant ");
      return true;
    }
    
  }
  
  public static boolean grantExternalStorageReadPermission(Activity activity)
  {
  	// Same flow as the write check, also with request code 1, so a result handler cannot tell the
  	// two requests apart by code.
  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
  		if (activity.checkSelfPermission(android.Manifest.permission.
  				READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
  			Log.v(TAG,"Storage Read Permission is granted");
  		  return true;
  		} else {
  			Log.v(TAG,"Storage Read Permission is revoked");
  			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.
  					permission.READ_EXTERNAL_STORAGE}, 1);
  	    return false;
  		}
  	}
  	else {
	    Toast.makeText(activity, "External Storage Read Permission is Grant", Toast.LENGTH_SHORT).show();
	    Log.d(TAG, "External Storage Read Permission is Grant ");
	    return true;
	  }
  }

  public static void addFullScreenListenr(final Window window)
  {
      View decorView = window.getDecorView();
      decorView.setOnSystemUiVisibilityChangeListener
          (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
              // The fullscreen flag is clear when the system shows the bars again, for example
              // after a swipe; reapplying setFullScreen hides them and sets the flag, so the next
              // callback does nothing.
              if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
              {
                setFullScreen(window);
              }
            }
          });

  }

  public static void setFullScreen(Window window)
  {

      View decorView = window.getDecorView();
      // Plain IMMERSIVE, not sticky: a swipe brings the bars back and clears these flags, which
      // the listener in addFullScreenListenr reacts to. The LAYOUT flags let content sit under the
      // bars so it does not shift when they appear.
      decorView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

      // From Android P, short-edges cutout mode lets the window extend into a display cutout.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getAttributes().layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
  }

  /**
   * Returns measure specs, not pixel sizes: the mode sits in the high bits, so
   * View.MeasureSpec.getSize(size[0]) gives back the width. A view not yet laid out yields size 0.
   */
  public static int[] measureViewSize(View v, int mode)
  {
    int[] size = new int[2];

    int width = v.getWidth();
    int height = v.getHeight();

    size[0] = View.MeasureSpec.makeMeasureSpec(width, mode);
    size[1] = View.MeasureSpec.makeMeasureSpec(height, mode);

    return size;
  }

  public static int[] updateLayoutSize(View v)
  {
    // Measures the view at exactly its current size and lays it out at 0,0, so it sits at its
    // parent's top-left corner until the parent lays it out again; the returned values are the
    // specs.
    int[] size = measureViewSize(v, View.MeasureSpec.EXACTLY);
    v.measure(size[0],size[1]);
    v.layout(0, 0, v.getMeasuredWidth(),  v.getMeasuredHeight());
    v.invalidate();

    return size;
  }

  public static void hideNavigation(Window window)
  {
    View decorView = window.getDecorView();
    // Replaces the whole flag set, dropping the immersive and layout flags set by setFullScreen.
    decorView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    );
  }


  public static Point getScreenSize(Activity activity)
  {

    Display display = activity.getWindowManager().getDefaultDisplay();

    Point point = new Point();
    // getRealSize includes the areas taken by the status and navigation bars.
    display.getRealSize(point);


    return point;
  }

  public static String getRealPathFromUri(Context context, Uri treeUri)
  {
    String result = "";

    DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
    String dir = documentFile.getUri().getPath();
    // Keeps the text after the last colon, so a path ending in primary:DCIM/Camera gives
    // DCIM/Camera; with no colon the whole path is kept. The prefix is always the primary external
    // storage directory.
    String relativePath = dir.substring(dir.lastIndexOf(":") + 1);

    String Path = Environment.getExternalStorageDirectory().toString();

    Log.i(TAG, "Dir path = "+dir);
    result = Path + "/" + relativePath + "/";

    return result;
  }

  public static int getRandomColor(Random random, int max, int min)
  {
    // max becomes the width of the range, so for min 50 and max 200 each channel falls in 50 to
    // 199.
    max = Math.max(max - min, 0);

    int r = Math.abs(random.nextInt(max)) + min;
    int g = Math.abs(random.nextInt(max)) + min;
    int b = Math.abs(random.nextInt(max)) + min;

    return Color.rgb(r,g,b);
  }


  public static void setProgressByValue(SeekBar seekBar, float value, float min, float max)
  {
     // Maps value linearly onto 0 to the seek bar's max, truncating: 0.5 in 0 to 2 with a max of
     // 100 gives 25.
     int progress = (int)(((value - min)/(max-min))*(seekBar.getMax()));

     seekBar.setProgress(progress);
  }

  public static void setProgressByValue(SeekBar seekBar, int value, int min, int max)
  {
    // The float cast avoids integer division: value 3 in 0 to 10 would give 0 without it, and
    // gives 30 with a max of 100.
    int progress = (int)(((float)(value - min)/(max-min))*(seekBar.getMax()));

    seekBar.setProgress(progress);
  }

  public static float getCalculatedValueFromSeekbar(SeekBar seekBar, float min, float max)
  {
      // The progress fraction, from 0 to 1, is passed with min and max to IUXMathUtils.lerp.
      float ratio = (float)seekBar.getProgress()/(float)seekBar.getMax();

      return IUXMathUtils.lerp(ratio, min, max);
  }

  public static int getCalculatedValueFromSeekbar(SeekBar seekBar, int min, int max)
  {
    float ratio = (float)seekBar.getProgress()/(float)seekBar.getMax();

    return IUXMathUtils.lerp(ratio, min, max);
  }
}
