/*
 * Checks that Sistema.r_Texto gives each of the 18 card pictures, read from a view's tag, a
 * distinct non-empty name, and gives an empty string for any other drawable.
 */
package br.com.dranero.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SistemaTest {

    @Test
    public void eachPictureHasItsOwnAnimalName() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        int[] pictures = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6,
            R.drawable.p7, R.drawable.p8, R.drawable.p9, R.drawable.p10, R.drawable.p11, R.drawable.p12,
            R.drawable.p13, R.drawable.p14, R.drawable.p15, R.drawable.p16, R.drawable.p17, R.drawable.p18};
        Set<String> names = new HashSet<>();
        // r_Texto reads the picture from the view's tag, so one plain View is reused with a new
        // tag each round.
        View card = new View(activity);
        for (int picture : pictures) {
            card.setTag(picture);
            String name = Sistema.r_Texto(card, activity);
            assertFalse(name.isEmpty());
            names.add(name);
        }
        // Any repeated name would leave the set smaller than 18.
        assertEquals(18, names.size());
        card.setTag(R.drawable.tts_on);
        assertEquals("", Sistema.r_Texto(card, activity));
    }
}
