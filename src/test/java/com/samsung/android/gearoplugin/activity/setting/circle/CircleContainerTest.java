package com.samsung.android.gearoplugin.activity.setting.circle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score ring of the smart manager card: its colour state follows the score it shows. */
@RunWith(RobolectricTestRunner.class)
public class CircleContainerTest {

    @Test
    public void aScoreShownWithoutAnimationGivesTheColourStateOfThatScore() {
        CircleContainer circle = new CircleContainer(RuntimeEnvironment.getApplication());
        circle.setCircle(200, 80, 10);

        circle.setScore(95, 1, false);
        assertEquals(1, circle.getCurrentCircleColorState());
        circle.setScore(60, 2, false);
        assertEquals(2, circle.getCurrentCircleColorState());
    }
}
