/*
 * Plays a whole level of the hard board (20 cards, ten pictures, prefix fase_hard) from level 5
 * with no points and sound off. It checks that a miss at 0 stays 0, a pair scores 10 and a miss
 * takes 1, and that clearing shows the dialog with the total. After Continue it checks the saved
 * score and level and that the board's tempo field is back to 0. It then clears level 6 through
 * the pause-and-resume path.
 */
package br.com.dranero.princess.activity;

import static br.com.dranero.princess.activity.Board.label;
import static br.com.dranero.princess.activity.Board.prefs;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import br.com.dranero.princess.R;
import br.com.dranero.princess.Sistema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HardActivityTest {

    @Test
    public void opensInPairsAndPlaysThroughTheLevel() throws Exception {
        Sistema.somAtivo = false;
        prefs().edit().putInt("pontos", 0).putInt("level", 5).commit();
        Board board = new Board(HardActivity.class, "fase_hard", 20);
        assertEquals(10, board.assertPairs());
        assertEquals("0", board.text("_lbl_pontos"));
        assertEquals("5", board.text("_lbl_fase"));
        assertEquals(10, board.bar().getMax());

        board.play(board.two(false));
        assertEquals("0", board.text("_lbl_pontos"));
        int[] pair = board.two(true);
        board.play(pair);
        assertEquals(View.INVISIBLE, board.card(pair[0]).getVisibility());
        assertEquals(View.INVISIBLE, board.card(pair[1]).getVisibility());
        assertEquals("10", board.text("_lbl_pontos"));
        int[] other = board.two(false);
        board.play(other);
        assertEquals(View.GONE, board.face(other[0]).getVisibility());
        assertEquals("9", board.text("_lbl_pontos"));

        // Sleeping over a second lets the timer count before the board is cleared, so tempo
        // returning to 0 after Continue is a real reset.
        Thread.sleep(1100);
        board.clear();
        assertEquals(10, board.bar().getProgress());
        Dialog dialog = Board.awaitDialog();
        assertEquals("Level 5 completado", label(dialog, R.id.parabens_lbl_level));
        // One pair gives 10, a miss leaves 9, and the other nine pairs add 90, for 99.
        assertEquals("Pontos: 99", label(dialog, R.id.parabens_lbl_pontos));
        dialog.findViewById(R.id.parabens_btn_continuar).performClick();
        assertEquals(99, prefs().getInt("pontos", 0));
        assertEquals(6, prefs().getInt("level", 0));
        assertEquals(0, (int) ReflectionHelpers.getField(board.activity, "tempo"));
        board.comeBackToClearedBoard(7);
    }
}
