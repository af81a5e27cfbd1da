package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.Log;

/**
 * Tip card for "notices" content from PepperMintManager; the dismissed state is stored per device
 * under "notices_tip_show".
 */
public class NoticesInlineCue extends InlineCue {
	private final static String TAG = NoticesInlineCue.class.getSimpleName();
	private int mPriority;
	private String mDeviceID;
	private static final String TIPS_NAME = "Notices Tip";
	private IPpmtContents ppmt;

	public NoticesInlineCue(InlineCueView tipView) {
		super(tipView);
		mDeviceID = HostManagerUtils.getCurrentDeviceID(tipView.getContext());
	}

	@Override
	protected void initView() {
		inlineCueView.setListener(new InlineCueView.IHandler() {
			@Override
			public void onClick() {
				Log.d(TAG, "onClick");
			}

			@Override
			public void onClose() {
				Log.d(TAG, "onClose");
				setPref(mDeviceID, "notices_tip_show", false);
				doNext();
			}

			@Override
			public void onButtonClick() {
				Log.d(TAG, "onButtonClick");

				if (ppmt != null) {
					String[] urlLink = ppmt.getUrl();
					String[] urlTypeValues = ppmt.getUrlType();
					ppmt.getId();

					// urlTypeValues is indexed in parallel with urlLink and is assumed to be at
					// least as long. Only the first entry of type "url" or "intent" is acted on.
					for (int i = 0; i < urlLink.length; i ++) {

						if (urlTypeValues[i].equals("url")) {
							String ppmt_link_target = urlLink[i];
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ppmt_link_target));
							inlineCueView.getContext().startActivity(intent);
							break;
						} else if (urlTypeValues[i].equals("intent")) {
							try {
								// For "intent" entries the class is resolved by name. A missing
								// class is logged and the loop ends without launching anything.
								final Class<?> notices_fragment = Class.forName(ppmt.getClassName());
								Navigator.startSecondLvlFragment(inlineCueView.getContext(), notices_fragment, new Navigator.IntentHandler() {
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
				// The tip is marked as not to be shown again whether or not anything was launched.
				setPref(mDeviceID, "notices_tip_show", false);
				doNext();
			}
		});
		// The content is fetched after the listener is set, so ppmt is null until initView() has
		// run.
		ppmt = PepperMintManager.getInstance().getContent("notices");

		if (ppmt != null) {

			// A full-image notice is shown only as a background; title, content and button are
			// hidden, so only the card itself stays visible.
			if (PepperMintManager.getInstance().checkType("notices", ppmt.getType()).equals("FULL_IMAGE_TYPE")) {
				inlineCueView.setBackground(ppmt.getImage(), true);

				inlineCueView.setContentVisibility(View.GONE);
				inlineCueView.setButtonVisibility(View.GONE);

			} else {

				if (ppmt.getContentTitle() != null) {
					inlineCueView.setContent(ppmt.getContentTitle());
				}

				inlineCueView.setButtonText(R.string.mobile_network_view_more);
				inlineCueView.setButtonVisibility(View.VISIBLE);
			}
		} else {
			// With no notices content, the card moves straight to the next tip.
			doNext();
		}

	}

	@Override
	protected void show_() {
		Log.d(TAG, "show");
		inlineCueView.show();
	}

	@Override
	public boolean isShown()    {
		return inlineCueView.isShown();
	}

	@Override
	public boolean canShow() {
		// The content is checked again here, so the tip is offered only while notices content
		// exists and the device preference allows it.
		return (PepperMintManager.getInstance().getContent("notices") != null )
				&& getPref(mDeviceID, "notices_tip_show");
	}

	@Override
	public String toString() {
		return NoticesInlineCue.class.getSimpleName();
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

	@Override
	public InlineCueInterface getInstance() {
		return this;
	}
}
