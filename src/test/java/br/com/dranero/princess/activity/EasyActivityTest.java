/*
 * Robolectric tests of the easy board (six cards, three pictures, prefix fase) driven through
 * Board: the opening state, flipping and scoring, clearing a level, going back, coming back to a
 * cleared board and the flip sound. Each test writes pontos and level before opening, since the
 * board shows the saved values at start.
 */
package br.com.dranero.princess.activity;

import static br.com.dranero.princess.activity.Board.label;
import static br.com.dranero.princess.activity.Board.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import br.com.dranero.princess.R;
import br.com.dranero.princess.Sistema;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {

    @Before
    public void soundOff() {
        // The flag is static, so each test sets it rather than inheriting it. Only the sound test
        // turns it back on.
        Sistema.somAtivo = false;
    }

    private static Board open() {
        return new Board(EasyActivity.class, "fase", 6);
    }

    @Test
    public void opensInPairsWithSavedPointsAndLevel() {
        prefs().edit().putInt("pontos", 30).putInt("level", 2).commit();
        long opened = System.nanoTime();
        Board board = open();
        assertEquals(3, board.assertPairs());
        assertEquals("30", board.text("_lbl_pontos"));
        assertEquals("2", board.text("_lbl_fase"));
        // The timer runs on its own thread: it shows no more seconds than have passed since opening.
        assertTrue(Integer.parseInt(board.text("_lbl_tempo")) <= (System.nanoTime() - opened) / 1_000_000_000L);
        // The bar counts pairs found. Its max is the number of pictures, and progress starts at 0.
        assertEquals(3, board.bar().getMax());
        assertEquals(0, board.bar().getProgress());
    }

    @Test
    public void tapsTurnCardsAndPairsScore() {
        prefs().edit().putInt("pontos", 0).commit();
        Board board = open();
        int[] pair = board.two(true);

        board.tap(pair[0]);
        assertEquals(View.VISIBLE, board.face(pair[0]).getVisibility());
        assertEquals(View.GONE, board.back(pair[0]).getVisibility());
        // Tapping the face of a turned card starts no animation, so a card cannot be turned back
        // by hand.
        board.face(pair[0]).performClick();
        assertNull(board.card(pair[0]).getAnimation());

        board.tap(pair[1]);
        Board.idle();
        assertEquals(View.INVISIBLE, board.card(pair[0]).getVisibility());
        assertEquals(View.INVISIBLE, board.card(pair[1]).getVisibility());
        // A pair scores 10, so 0 becomes 10 and the bar moves to 1.
        assertEquals("10", board.text("_lbl_pontos"));
        assertEquals(1, board.bar().getProgress());

        int[] other = board.two(false);
        board.play(other);
        for (int i : other) {
            assertEquals(View.GONE, board.face(i).getVisibility());
            assertEquals(View.VISIBLE, board.back(i).getVisibility());
        }
        // A wrong pair costs 1 (10 becomes 9), and both cards turn face down again.
        assertEquals("9", board.text("_lbl_pontos"));
        ((TextView) board.view("_lbl_pontos")).setText("0");
        board.play(board.two(false));
        assertEquals("0", board.text("_lbl_pontos"));
    }

    @Test
    public void clearedBoardShowsDialogAndContinueOpensNextLevel() throws Exception {
        prefs().edit().putInt("pontos", 5).putInt("level", 2).commit();
        Board board = open();
        board.clear();

        Dialog dialog = Board.awaitDialog();
        assertEquals("Level 2 completado", label(dialog, R.id.parabens_lbl_level));
        // Three pairs of 10 added to the saved 5 give 35.
        assertEquals("Pontos: 35", label(dialog, R.id.parabens_lbl_pontos));
        // Only the form is checked, since the seconds come from real time.
        assertTrue(label(dialog, R.id.parabens_lbl_tempo).matches("Tempo: \\d+ segundos"));

        dialog.findViewById(R.id.parabens_btn_continuar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(35, prefs().getInt("pontos", 0));
        // Continue saves the score and the next level, updates both labels and deals a new
        // face-down set.
        assertEquals(3, prefs().getInt("level", 0));
        assertEquals("35", board.text("_lbl_pontos"));
        assertEquals("3", board.text("_lbl_fase"));
        assertEquals(3, board.assertPairs());
    }

    @Test
    public void backResetsSavedRun() {
        prefs().edit().putInt("pontos", 30).putInt("level", 4).commit();
        Board board = open();
        // Back from a board resets the saved run to score 0 and level 1, and finishes the board.
        board.activity.onBackPressed();
        assertEquals(0, prefs().getInt("pontos", -1));
        assertEquals(1, prefs().getInt("level", -1));
        assertTrue(board.activity.isFinishing());
    }

    @Test
    public void comingBackToClearedBoardOpensNextLevel() throws Exception {
        prefs().edit().putInt("pontos", 0).putInt("level", 1).commit();
        Board board = open();
        // Clearing level 1 from 0 points leaves level 2 and 30 points saved.
        board.comeBackToClearedBoard(2);
        assertEquals(30, prefs().getInt("pontos", 0));
        assertEquals("2", board.text("_lbl_fase"));
        assertEquals(3, board.assertPairs());
    }

    @Test
    public void soundOnWaitsForLoadThenPlaysEachFlip() {
        Sistema.somAtivo = true;
        Board board = open();
        int[] other = board.two(false);
        board.tap(other[0]);
        // While the sound is not loaded yet, a tap does not turn the card.
        assertEquals(View.GONE, board.face(other[0]).getVisibility());

        ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(board.activity, "soundPool"));
        // Reports the magic sound as loaded, which the board waits for before flipping.
        sound.notifyResourceLoaded(R.raw.magic, true);
        board.tap(other[0]);
        assertEquals(View.VISIBLE, board.face(other[0]).getVisibility());
        board.tap(other[1]);
        // Each of the two flips played the sound once.
        assertEquals(2, sound.getResourcePlaybacks(R.raw.magic).size());
    }
}
