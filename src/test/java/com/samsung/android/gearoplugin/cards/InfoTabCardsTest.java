package com.samsung.android.gearoplugin.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.PpmtViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The launcher's info tab: the cards that the program's providers give, with what their model holds. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabCardsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A marketing message as the push download leaves it unpacked in the app's files. */
    private void writeMessage(String folder, String id, String type, String title) throws IOException {
        File txt = new File(app.getFilesDir(), "ppmt_contents/" + folder + "/NOTI_BIG_TEXT/txt");
        assertTrue(txt.mkdirs());
        try (FileWriter writer = new FileWriter(new File(txt, "text.txt"))) {
            writer.write("{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"en_US\":{\"contentTitle\":\"" + title
                    + "\",\"contentText\":\"Text of " + title + "\",\"ticker\":\"t\",\"action\":[{\"type\":\"url\",\"url\":\"https://example.invalid/"
                    + id + "\"}]}}");
        }
    }

    private HMRootActivity openLauncher() {
        ActivityController<HMRootActivity> controller = Robolectric.buildActivity(HMRootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void infoTabShowsTheCardsAndTheMarketingCardsMessages() throws IOException {
        writeMessage("m1", "101", "card & TEXT_TYPE", "Watch offer");
        writeMessage("m2", "102", "top banner", "Top news");
        HMRootActivity root = openLauncher();

        TextView health = root.findViewById(R.id.shealth_action);
        assertEquals("Install Samsung Health", health.getText().toString());
        assertNotNull(root.findViewById(R.id.bixby_action));
        assertEquals("Disconnected", ((TextView) root.findViewById(R.id.connection_status_text)).getText().toString());

        // The marketing card pages the "card" message; the top banner pages the other one.
        ViewPager cardPager = root.findViewById(R.id.cards_list).findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, cardPager.getVisibility());
        IPpmtContents card = PepperMintManager.getInstance().getCardList().get(0);
        assertEquals("Watch offer", card.getContentTitle());
        assertEquals(1, PepperMintManager.getInstance().getCardList().size());
        assertEquals(1, cardPager.getAdapter().getCount());
        assertTrue(cardPager.getAdapter() instanceof PpmtViewPagerAdapter);
        assertEquals("Top news", PepperMintManager.getInstance().getTopBannerList().get(0).getContentTitle());
    }

    @Test
    public void aDismissedCardStaysHidden() {
        HMRootActivity root = openLauncher();
        View healthCard = root.findViewById(R.id.shealth_action);
        ((View) healthCard.getParent().getParent()).findViewById(R.id.exit_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(root.findViewById(R.id.shealth_action));
        assertTrue(CardUtils.getSHealthCardHidePref(app));

        HMRootActivity again = openLauncher();
        assertNull(again.findViewById(R.id.shealth_action));
        assertNotNull(again.findViewById(R.id.bixby_action));
    }

    @Test
    public void aBannerMessageAfterTheLauncherClosesIsIgnored() throws IOException {
        writeMessage("m2", "102", "top banner", "Top news");
        ActivityController<HMRootActivity> controller = Robolectric.buildActivity(HMRootActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        PepperMintManager.getInstance().sendCallback("top banner", "102");
    }
}
