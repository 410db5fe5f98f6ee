/*
 * Plays a level of the normal board (12 cards, six pictures, prefix fase_normal) from level 3 with
 * 20 points and sound off. It checks that a pair's score depends on the seconds label, and that
 * clearing the level moves on and resets tempo. The second card is tapped without Board's usual
 * idle, so the label can be changed before the pair is scored.
 */
package br.com.dranero.princess.activity;

import static br.com.dranero.princess.activity.Board.label;
import static br.com.dranero.princess.activity.Board.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.dranero.princess.R;
import br.com.dranero.princess.Sistema;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    @Test
    public void opensInPairsAndPlaysASlowPairThroughTheLevel() throws Exception {
        Sistema.somAtivo = false;
        prefs().edit().putInt("pontos", 20).putInt("level", 3).commit();
        Board board = new Board(NormalActivity.class, "fase_normal", 12);
        assertEquals(6, board.assertPairs());
        assertEquals("20", board.text("_lbl_pontos"));
        assertEquals("3", board.text("_lbl_fase"));
        assertEquals(6, board.bar().getMax());

        int[] pair = board.two(true);
        board.tap(pair[0]);
        board.back(pair[1]).performClick();
        // After 700 ms the label is set to 12, and the pair then scores 5, not 10: 20 becomes 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((TextView) board.view("_lbl_tempo")).setText("12");
        Board.idle();
        assertEquals(View.INVISIBLE, board.card(pair[0]).getVisibility());
        assertEquals(View.INVISIBLE, board.card(pair[1]).getVisibility());
        assertEquals("25", board.text("_lbl_pontos"));
        assertEquals(1, board.bar().getProgress());

        Thread.sleep(1100);
        ((TextView) board.view("_lbl_tempo")).setText("0");
        board.clear();
        Dialog dialog = Board.awaitDialog();
        assertEquals("Pontos: 75", label(dialog, R.id.parabens_lbl_pontos));
        dialog.findViewById(R.id.parabens_btn_continuar).performClick();
        assertEquals(4, prefs().getInt("level", 0));
        assertEquals("4", board.text("_lbl_fase"));
        assertEquals(0, (int) ReflectionHelpers.getField(board.activity, "tempo"));
        board.comeBackToClearedBoard(5);
    }
}
