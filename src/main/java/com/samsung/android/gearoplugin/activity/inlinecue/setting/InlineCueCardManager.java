/*
 * Builds a fixed, priority-ordered chain of inline cues that share one InlineCueView, wraps each
 * cue in an inner wrapper, and tracks which wrapper is current. The constructor creates the cues
 * in order and links them. It then walks that chain from the first cue, wrapping and relinking so
 * that each cue's successor becomes the next wrapper. A wrapper marks itself current through a
 * listener when it is shown. show, hide and the state queries therefore act on whichever cue was
 * last asked to show, and reset goes back to the first one.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.inlinecue.BaseInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.AppUpdateInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.BixbyInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.HomeStructureInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NetworkNotAvailableInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NoeSIMInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NoticesInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.RecommendationInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SamsungHealthInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SamsungPayInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SimChangeDetectedInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SmartThingsInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.WatchFOTAInlineCue;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class InlineCueCardManager {

    private static final String TAG = InlineCueCardManager.class.getSimpleName();

    /**
     * Callback through which a wrapper marks itself as current just before it shows.
     */
    interface InlineCueListener{
        void onChanged(InlineCueInterface inlineCueInterface);
    }

    private InlineCueInterface mRoot;

    /**
     * The wrapper last asked to show, or the root until then; null only when the chain was built
     * empty.
     */
    private InlineCueInterface CurrentInlineCue;

    private Context mContext;

    /**
     * False until some cue's show returns true. It decides the value passed to each cue's show and
     * is cleared by hide and reset.
     */
    private boolean firstShown = false;

    /**
     * Cursor used while building the chain; the constructor loop leaves it null.
     */
    private InlineCueInterface mInlineCue = null;

    private ArrayList<InlineCueInterface> mInlineCueList = new ArrayList<>();

    private InlineCueView mInlineCueView;

    private WatchFOTAInlineCue mWatchFOTAInlineCue;

    private NoticesInlineCue mNoticesInlineCue;

    private SimChangeDetectedInlineCue mSimChangeDetectedInlineCue;

    private NoeSIMInlineCue mNoeSIMInlineCue;

    private NetworkNotAvailableInlineCue mNetworkNotAvailableInlineCue;

    private HomeStructureInlineCue mHomeStructureInlineCue;

    private SmartThingsInlineCue mSmartThingsInlineCue;

    private SamsungHealthInlineCue mSamsungHealthInlineCue;

    private SamsungPayInlineCue mSamsungPayInlineCue;

    private BixbyInlineCue mBixbyInlineCue;

    private RecommendationInlineCue mRecommendationInlineCue;

    private AppUpdateInlineCue mAppUpdateInlineCue;

    public InlineCueCardManager(Context context, InlineCueView inlineCueView) {
        mInlineCueView = inlineCueView;
        mContext = context;
        setInlineCue();
        // setInlineCue has just filled the list with at least twelve cues, so with a context this
        // yields the first cue, the one with priority 0.
        if(mInlineCue == null)
            mInlineCue = getInlineCue();
        InlineCueInterface root = null;
        int countInLineCue = 0;
        BaseInlineCue next = null;
        // Follows the original links. Example with cues A, B, C: A is wrapped as W1, which becomes
        // the root. B is wrapped as W2, and W1.setNext(W2) also sets A's next to W2. B.getNext()
        // still gives C, because B is relinked only once W3 exists. The loop stops when getNext
        // returns null.
        while (mInlineCue != null) {
            BaseInlineCue info = new InlineCueWrapper(mInlineCue, inlineCueListener);
            if (root == null)
                root = info;
            else
                next.setNext(info);
            mInlineCue= mInlineCue.getNext();
            next = info;
            countInLineCue++;
        }
        Log.d(TAG, "No of tips: " + countInLineCue);
        mRoot = root;
        CurrentInlineCue = mRoot;
    }
    /**
     * Rebuilds the list only if it is null. With a null context it returns mInlineCue unchanged,
     * which is null in the constructor, giving an empty chain and a null root.
     */
    private InlineCueInterface getInlineCue() {
        if (mContext != null) {
            if (mInlineCueList == null) {
                setInlineCue();
            }
            mInlineCue = mInlineCueList.get(0);
        }
        return mInlineCue;
    }

    private void setInlineCue() {
        mInlineCueList = new ArrayList<>();
        mWatchFOTAInlineCue = new WatchFOTAInlineCue(mInlineCueView);
        mNoticesInlineCue = new NoticesInlineCue(mInlineCueView);
        // Three of the cues take the context as well as the view.
        mSimChangeDetectedInlineCue = new SimChangeDetectedInlineCue(mInlineCueView, mContext);
        mNoeSIMInlineCue = new NoeSIMInlineCue(mInlineCueView,mContext);
        mNetworkNotAvailableInlineCue = new NetworkNotAvailableInlineCue(mInlineCueView,mContext);
        mHomeStructureInlineCue = new HomeStructureInlineCue(mInlineCueView);
        mSmartThingsInlineCue = new SmartThingsInlineCue(mInlineCueView);
        mSamsungHealthInlineCue = new SamsungHealthInlineCue(mInlineCueView);
        mSamsungPayInlineCue = new SamsungPayInlineCue(mInlineCueView);
        mBixbyInlineCue = new BixbyInlineCue(mInlineCueView);
        mRecommendationInlineCue = new RecommendationInlineCue(mInlineCueView);
        mAppUpdateInlineCue = new AppUpdateInlineCue(mInlineCueView);
        mInlineCueList.add(mWatchFOTAInlineCue);
        mInlineCueList.add(mNoticesInlineCue);
        mInlineCueList.add(mSimChangeDetectedInlineCue);
        mInlineCueList.add(mNoeSIMInlineCue);
        mInlineCueList.add(mNetworkNotAvailableInlineCue);
        mInlineCueList.add(mHomeStructureInlineCue);
        mInlineCueList.add(mSmartThingsInlineCue);
        mInlineCueList.add(mSamsungHealthInlineCue);
        mInlineCueList.add(mSamsungPayInlineCue);
        mInlineCueList.add(mBixbyInlineCue);
        mInlineCueList.add(mRecommendationInlineCue);
        mInlineCueList.add(mAppUpdateInlineCue);

        // setS1orADT is called twice. The first result only decides whether the result of the
        // second call is appended as the last, lowest-priority cue.
        if( InlineCueUtils.setS1orADT(mInlineCueView, mContext) != null) {
            mInlineCueList.add(InlineCueUtils.setS1orADT(mInlineCueView,mContext));
        }
        // Set up Priorities of each cards based on their order.
        for(InlineCueInterface s: mInlineCueList) {
            // Priority equals list position: the first cue gets 0, the twelfth 11, and the
            // optional appended cue 12.
            s.setPriority(mInlineCueList.indexOf(s));
        }
        // create linklist structure for all available cards
        for (int index=0; index < mInlineCueList.size(); index++) {
            // Each cue is linked to the one after it; the last cue is given no successor here.
            if(index != (mInlineCueList.size()-1)) {
                mInlineCueList.get(index).setNext(mInlineCueList.get(index+1));
            }
        }
    }

    /**
     * Kept in a field and handed to every wrapper, so all wrappers update the same
     * CurrentInlineCue.
     */
    private InlineCueListener inlineCueListener = new InlineCueListener(){

        @Override
        public void onChanged(InlineCueInterface inlineCue) {
            Log.d(TAG,"onChanged, ["+inlineCue+"]");
            CurrentInlineCue =  inlineCue;
        }
    };
    /**
     * Forwards to one cue while adding current-cue tracking and the firstShown flag; its own
     * onCompleted does nothing.
     */
    private class InlineCueWrapper extends BaseInlineCue {
        private final String TAG = InlineCueWrapper.class.getSimpleName();

        InlineCueInterface mInLineCue;
        InlineCueListener mListener;

        InlineCueWrapper(InlineCueInterface inLineCue, InlineCueListener inlineCueListener) {
            mInLineCue = inLineCue;
            mListener = inlineCueListener;
        }

        @Override
        protected void onCompleted() {
        }

        @Override
        public void setNext(InlineCueInterface next) {
            // Relinks the wrapped cue as well as the wrapper, so both point at the given next.
            mInLineCue.setNext(next);
            super.setNext(next);
        }

        @Override
        public boolean show() {
            Log.d(TAG,"show starts");
            if(mListener != null) {
                // The current cue is set before showing, so a cue whose show returns false still
                // becomes current.
                mListener.onChanged(this);
            }
            // Passes 4 until some cue has shown in this cycle and 2 after that. For example, once
            // the root's cue returns true, the next wrapper shown passes 2.
            boolean result = mInLineCue.show(firstShown ? 2 : 4);
            Log.d(TAG,"show result ["+result+"] for inlineCue ["+mInLineCue+"]");
            // Only ever set to true here; hide and reset set it back to false.
            if(result && !firstShown) {
                Log.d(TAG,"next inlineCue must be non first");
                firstShown = result;
            }
            Log.d(TAG,"show ends");
            return result;
        }

        @Override
        public void hide() {
            mInLineCue.hide();
        }

        @Override
        public int getPriority() {
            return mInLineCue.getPriority();
        }



        @Override
        public void setPriority(int priority) {
            mInLineCue.setPriority(priority);
        }

        /**
         * Returns the wrapped cue, not the wrapper; getCurrentInlineCue relies on this.
         */
        @Override
        public InlineCueInterface getInstance() {
            return  mInLineCue;
        }

        @Override
        public boolean isShown() {
            return mInLineCue.isShown();
        }
    }

    /**
     * Returns the raw cue rather than its wrapper, so showing it directly does not update the
     * current cue or firstShown.
     */
    public InlineCueInterface getAppUpdateInlineCue() {
        return mAppUpdateInlineCue;
    }

    public InlineCueInterface getSmartThingInlineCue() {
        return mSmartThingsInlineCue;
    }

    public void show() {
        Log.d(TAG,"show");
        if(CurrentInlineCue != null) {
            CurrentInlineCue.show();
        }
    }

    public void hide() {
        Log.d(TAG,"hide");
        if(CurrentInlineCue != null) {
            CurrentInlineCue.hide();
        }
        firstShown = false;
    }

    public void reset() {
        hide();
        // hide() acts on the old current cue first, and only then does the cursor move back to the
        // root.
        CurrentInlineCue = mRoot;
        firstShown = false;
    }

    public int getCurrentInlineCuePriority() {
        if(CurrentInlineCue != null)
            return  CurrentInlineCue.getPriority();
        // -1 means there is no current cue; real priorities start at 0.
        return  -1;
    }

    public InlineCueInterface getCurrentInlineCue() {
        if(CurrentInlineCue != null)
            return  CurrentInlineCue.getInstance();
        return  null;
    }

    public boolean isShowingInlineCue() {
        if (CurrentInlineCue != null) {
            Log.d(TAG, "CurrentTip : " + CurrentInlineCue.toString() + " , isShown : " + CurrentInlineCue.isShown());
            return CurrentInlineCue.isShown();
        }
        return false;
    }
}
