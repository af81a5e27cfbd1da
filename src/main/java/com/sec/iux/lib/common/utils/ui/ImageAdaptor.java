package com.sec.iux.lib.common.utils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sec.iux.lib.common.utils.file.ImageFileManager;

import java.io.File;

/**
 * Simple image adaptor based on PagerAdapter
 *
 */
public class ImageAdaptor extends PagerAdapter {
    static final String TAG = "ImageAdaptor";

    protected ImageFileManager mFileManager;
    protected Context mContext;
    protected  EventListener mEventListener;

    /**
     * Listener to override {@link ImageAdaptor#instantiateItem(ViewGroup, int)} functionality
     */
    public interface  EventListener{
        View onInstantiation(ImageAdaptor adaptor, File file, int position);
        boolean onDestroyItem(ImageAdaptor adaptor, Object object, int position);
    }

    /**
     * The file manager must be non-null; it is queried immediately for its count.
     */
    public ImageAdaptor(Context context, ImageFileManager fileManager, EventListener eventListener) {
        super();
        mContext = context;

        mFileManager = fileManager;
        setEventListener(eventListener);

        // With no files, an alert naming the directory is shown instead of refreshing, and the
        // pager stays empty.
        if(fileManager.getFileNum() !=0){
            notifyDataSetChanged();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("No image files in\n" + mFileManager.getFileDir());

            builder.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Set a listener when ImageAdaptor is instantiate or remove Item.
     */
    public void setEventListener(EventListener eventListener){
        mEventListener = eventListener;
    }

    /**
     * After this, pages fall back to plain ImageViews and destroy callbacks stop.
     */
    public void removeEventlistener(){
        mEventListener = null;
    }

    /**
     * @return ImageFileManager that holds image files information
     */
    public ImageFileManager getFileManager(){
        return mFileManager;
    }


    //////////////////////////////////////////////////////////
    // PagerAdapter functions

    /**
     * @return the number of pages to display
     */
    @Override
    public int getCount() {
        // Page count follows the file manager live, so changes there need notifyDataSetChanged to
        // reach the pager.
        return mFileManager.getFileNum();
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ///////////////////////////////////////////////////////
        // Instantiate View by position
        Log.i(TAG,"instantiateItem position : " + position);
        String filePath = mFileManager.getFilePathByIndex(position);

        View view = null;
        File imageFile = new File(filePath);

        // A listener replaces the default ImageView only for files that exist; missing files
        // always get the red error text.
        if(imageFile.exists()){
            // The real file exists
            // Override event;
            if(mEventListener != null){
                // The listener must return a non-null View, since it is given layout params and
                // added to the container directly.
                view = mEventListener.onInstantiation(this, imageFile, position);
            }else{
                view = new ImageView(mContext);
                ((ImageView)view).setImageURI(Uri.fromFile(imageFile));
            }
        }else {
            // file does not exist
            view = new TextView(mContext);
            ((TextView)view).setText("Error! Can't not load an image:\n" + filePath);
            ((TextView)view).setTextSize(11);
            ((TextView)view).setTextColor(Color.RED);
        }

        // Every page is added to the container here and returned as its own key, which
        // isViewFromObject relies on.
        view.setLayoutParams(new ViewPager.LayoutParams());
        container.addView(view);
        return view;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(View)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i(TAG,"destroyItem position : " + position);

        if(mEventListener !=null){
            // The listener's return value is ignored; the view is removed from the container
            // either way.
            mEventListener.onDestroyItem(this,object,position);
        }

        container.removeView((View) object);
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
     * required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the page View itself as the key.
        return (view == object);
    }

}
