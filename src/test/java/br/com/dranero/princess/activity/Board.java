/*
 * Test helper that opens a board activity and finds its views by resource name built from a
 * prefix, so one piece of code drives the easy, normal and hard layouts. Cards are numbered 1 to
 * cards, and each has a container (prefixN as _imgN), a back and a face. Taps go to the back view,
 * and each one is followed by advancing the main looper so flips and delayed posts finish before
 * the next step. Dialogs are polled for, because the board's timer shows them from another thread.
 */
package br.com.dranero.princess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.dranero.princess.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A board opened as the menu opens it, with its views found by the ids that the board uses. */
class Board {

    final ActivityController<? extends Activity> controller;
    final Activity activity;
    private final String prefix;
    private final int cards;

    Board(Class<? extends Activity> board, String prefix, int cards) {
        controller = Robolectric.buildActivity(board).setup();
        activity = controller.get();
        this.prefix = prefix;
        this.cards = cards;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Advances the paused main looper's clock by two seconds and runs every task due in that
        // span, such as flip animations and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    View view(String name) {
        // getIdentifier returns 0 for a name that does not exist, so a wrong prefix finds no view
        // and the callers fail on null.
        return activity.findViewById(activity.getResources().getIdentifier(prefix + name, "id", activity.getPackageName()));
    }

    View card(int i) {
        return view("_img" + i);
    }

    View back(int i) {
        return view("_img" + i + "_back");
    }

    View face(int i) {
        return view("_img" + i + "_face");
    }

    String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    ProgressBar bar() {
        return (ProgressBar) view("_gauge_tempo");
    }

    /** Each picture stands on exactly two cards; returns the number of pictures. */
    int assertPairs() {
        // Counts cards per face tag, which holds the picture. For example, six cards over three
        // pictures give three entries of 2.
        Map<Object, Integer> count = new HashMap<>();
        for (int i = 1; i <= cards; i++) {
            // Every card must also start face down.
            assertEquals(View.VISIBLE, back(i).getVisibility());
            assertEquals(View.GONE, face(i).getVisibility());
            count.merge(face(i).getTag(), 1, Integer::sum);
        }
        for (int n : count.values()) {
            assertEquals(2, n);
        }
        return count.size();
    }

    /** Two cards still on the board, with the same picture when same is true. */
    int[] two(boolean same) {
        for (int i = 1; i <= cards; i++) {
            for (int j = i + 1; j <= cards; j++) {
                // Only cards still VISIBLE are candidates, since matched cards become INVISIBLE.
                // Pairs are tried as (1,2), (1,3) and so on, so the one with the lowest first card
                // is returned.
                if (card(i).getVisibility() == View.VISIBLE && card(j).getVisibility() == View.VISIBLE
                        && face(i).getTag().equals(face(j).getTag()) == same) {
                    return new int[] {i, j};
                }
            }
        }
        throw new AssertionError("no such cards");
    }

    void tap(int i) {
        back(i).performClick();
        idle();
    }

    void play(int[] pair) {
        tap(pair[0]);
        tap(pair[1]);
        // A third idle gives the board time to act on the pair after the second flip.
        idle();
    }

    /** Plays every pair still on the board. */
    void clear() {
        // two(true) always starts from the lowest visible card, so after round i cards 1 to i are
        // all gone and the loop ends with an empty board.
        for (int i = 1; i <= cards; i++) {
            if (card(i).getVisibility() == View.VISIBLE) {
                play(two(true));
            }
        }
    }

    /** Clears the board and comes back to it while its dialog shows: the next level opens once, and Continue keeps it. */
    void comeBackToClearedBoard(int next) throws InterruptedException {
        clear();
        Dialog dialog = awaitDialog();
        // Pausing and resuming while the dialog shows must not open the next level a second time.
        controller.pause().resume();
        // The next level is already saved while the dialog shows, before Continue is pressed.
        assertEquals(next, prefs().getInt("level", 0));
        dialog.findViewById(R.id.parabens_btn_continuar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(next, prefs().getInt("level", 0));
    }

    /** The timer runs on its own thread: wait a bounded time for the dialog that it shows. */
    static Dialog awaitDialog() throws InterruptedException {
        for (int n = 0; n < 100; n++) {
            // The real sleep lets the timer thread run, and idle then runs what it posted. 100
            // rounds of 100 ms bound the wait at about ten seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog");
    }
}
