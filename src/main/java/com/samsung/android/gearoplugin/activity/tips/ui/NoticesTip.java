/*
 * Displays a notice card built from the "notices" entry of a content manager, using either a
 * full-image layout or a titled layout with a "view more" button. initView sets the handlers first
 * and then loads that content into the ppmt field, which the button handler reads at click time.
 * canShow checks for the same content plus a per-device preference that closing the card or
 * pressing its button turns off. If no content exists at setup, the card hands straight over to
 * the next tip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.Log;

public class NoticesTip extends RecommendationTip {
	private final static String TAG = ApplicationUpdateTip.class.getSimpleName();
	private int mPriority;
	private String mDeviceID;
	private static final String TIPS_NAME = "Notices Tip";
	private IPpmtContents ppmt;

	public NoticesTip(TipView tipView, int priority) {
		super(tipView);
		mDeviceID = HostManagerUtils.getCurrentDeviceID(tipView.getContext());
		mPriority = priority;
	}

	@Override
	protected void initView() {
		mTipView.setListener(new TipView.IHandler() {
			@Override
			public void onClick() {
				Log.d(TAG, "onClick");
			}

			@Override
			public void onClose() {
				Log.d(TAG, "onClose");
				setPref(mDeviceID, "notices_tip_show", false);
				doNextTip();
			}

			@Override
			public void onButtonClick() {
				Log.d(TAG, "onButtonClick");

				// Only the first entry whose type is "url" or "intent" is acted on, because each
				// branch breaks out of the loop; entries of other types are skipped. The type
				// array is indexed over the link array's length, so the two arrays must line up.
				if (ppmt != null) {
					String[] urlLink = ppmt.getUrl();
					String[] urlTypeValues = ppmt.getUrlType();
					ppmt.getId();

					for (int i = 0; i < urlLink.length; i ++) {

						if (urlTypeValues[i].equals("url")) {
							String ppmt_link_target = urlLink[i];
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ppmt_link_target));
							mTipView.getContext().startActivity(intent);
							break;
						} else if (urlTypeValues[i].equals("intent")) {
							try {
								// For an "intent" entry the target comes from the content's class
								// name rather than from the link array; if the class cannot be
								// loaded, the loop simply ends.
								final Class<?> notices_fragment = Class.forName(ppmt.getClassName());
								Navigator.startSecondLvlFragment(mTipView.getContext(), notices_fragment, new Navigator.IntentHandler() {
									@Override
									public void addDataToIntent(Intent intent) {
										intent.putExtra("from", "from_ppmt");
									}
								});
								break;
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}
				// Runs whatever the loop did, so even a failed launch retires the card for this
				// device.
				setPref(mDeviceID, "notices_tip_show", false);
				doNextTip();
			}
		});
		ppmt = PepperMintManager.getInstance().getContent("notices");

		if (ppmt != null) {

			// The full-image layout hides the title, content and button, so the background image
			// is the whole card.
			if (PepperMintManager.getInstance().checkType("notices", ppmt.getType()).equals("FULL_IMAGE_TYPE")) {
				mTipView.setBackground(ppmt.getImage(), true);

				mTipView.setTitleVisibility(View.GONE);
				mTipView.setContentVisibility(View.GONE);
				mTipView.setButtonVisibility(View.GONE);

			} else {

				// A null content title leaves the content text unset, while the fixed title and
				// button are still applied.
				if (ppmt.getContentTitle() != null) {
					mTipView.setContent(ppmt.getContentTitle());
				}

				mTipView.setTitle(R.string.samsung_apps_notice);
				mTipView.setButtonText(R.string.mobile_network_view_more);
				mTipView.setButtonVisibility(View.VISIBLE);
			}
		} else {
			doNextTip();
		}

	}

	@Override
	protected void show_() {
		Log.d(TAG, "show");
		mTipView.show();
	}

	@Override
	public boolean isShown()    {
		return mTipView.isShown();
	}

	@Override
	protected boolean canShow() {
		// Both conditions are required: content must exist now, and the per-device flag must still
		// be true.
		return (PepperMintManager.getInstance().getContent("notices") != null )
				&& getPref(mDeviceID, "notices_tip_show");
	}

	@Override
	public String toString() {
		return NoticesTip.class.getSimpleName();
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	@Override
	public TipInterface getInstance() {
		return this;
	}
}
