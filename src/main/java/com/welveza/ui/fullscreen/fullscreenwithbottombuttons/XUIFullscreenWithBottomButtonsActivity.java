package com.welveza.ui.fullscreen.fullscreenwithbottombuttons;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.welveza.ui.fullscreen.basefullscreen.XUIBaseFullscreenActivity;
import com.sec.android.fotaprovider.R;

/**
 * Fills the base full-screen activity's bottom area with a left and a right button and exposes
 * them to a presenter through the view contract. xuiGenerateBottomLayout inflates the button
 * layout and looks the buttons up. The other methods use the buttons directly, so that method must
 * run first. Clicks are forwarded to the presenter as Left or Right, and the presenter decides
 * what each does and when the buttons are disabled.
 */
public abstract class XUIFullscreenWithBottomButtonsActivity extends XUIBaseFullscreenActivity implements
        XUIFullscreenWithBottomButtonsContract.View {

    protected Button btLeft = null;
    protected Button btRight = null;

    @Override
    protected void xuiGenerateBottomLayout(ViewStub inflatedStubForBottom) {
        inflatedStubForBottom.setLayoutResource(R.layout.xfotaui_accessory_activity_bottom_buttons);
        inflatedStubForBottom.inflate();
        // Looked up on the activity after inflation, because the stub is replaced by the inflated
        // layout in the activity's view hierarchy.
        btLeft = (Button) findViewById(R.id.activity_bottom_button_left);
        btRight = (Button) findViewById(R.id.activity_bottom_button_right);
    }

    @Override
    public void xuiSetBottomButtonsText(String leftButtonText, String rightButtonText) {
        btLeft.setText(leftButtonText);
        btRight.setText(rightButtonText);
    }

    @Override
    public void xuiRemoveBtLeft() {
        // GONE rather than INVISIBLE, so the left button takes no space in the layout.
        btLeft.setVisibility(View.GONE);
    }

    @Override
    public void xuiSetBottomButtonsClickListeners() {
        // With no presenter, no listeners are set and tapping the buttons does nothing.
        if (getPresenter() != null) {
            btLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().doButtonAction(XUIFullscreenWithBottomButtonsPresenter.BottomButtons.Left);
                }
            });
            btRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().doButtonAction(XUIFullscreenWithBottomButtonsPresenter.BottomButtons.Right);
                }
            });
        }
    }

    /**
     * Use this function when you not allow last action
     */
    @Override
    public void xuiDisableButtons() {
        btLeft.setEnabled(false);
        btRight.setEnabled(false);
    }

    @Nullable
    @Override
    protected abstract XUIFullscreenWithBottomButtonsContract.Presenter getPresenter();

}
