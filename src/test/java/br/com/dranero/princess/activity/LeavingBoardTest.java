/*
 * Opens each board from the menu's buttons in turn: easy, normal, hard, then easy again. The
 * previous board is left and destroyed first, and each new board's seconds label must have moved
 * off 0 after about 2.5 seconds of real time. Ending on easy covers coming back to a board class
 * already used.
 */
package br.com.dranero.princess.activity;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import br.com.dranero.princess.Principal;
import br.com.dranero.princess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Alone in its class: a board left open by another test would keep the timers' serial executor busy. */
@RunWith(RobolectricTestRunner.class)
public class LeavingBoardTest {

    private static ActivityController<? extends Activity> open(Principal menu, int button) throws Exception {
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Class<? extends Activity> board = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(board, intent).setup();
        // A real sleep, since the timer runs on its own thread. The idle then runs the label
        // updates it posted to the main looper.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void boardOpenedAfterLeavingAnotherCountsSeconds() throws Exception {
        Principal menu = Robolectric.buildActivity(Principal.class).setup().get();
        int[] buttons = {R.id.principal_btn_iniciar, R.id.principal_btn_sobre, R.id.principal_btn_sair, R.id.principal_btn_iniciar};
        int[] seconds = {R.id.fase_lbl_tempo, R.id.fase_normal_lbl_tempo, R.id.fase_hard_lbl_tempo, R.id.fase_lbl_tempo};
        ActivityController<? extends Activity> left = open(menu, buttons[0]);
        for (int i = 1; i < buttons.length; i++) {
            // The board is left with back first and then taken through pause, stop and destroy,
            // before the next one opens.
            left.get().onBackPressed();
            left.pause().stop().destroy();
            left = open(menu, buttons[i]);
            Activity board = left.get();
            TextView label = (TextView) board.findViewById(seconds[i]);
            // The board's class name is the failure message, so a failure names the board whose
            // timer showed 0.
            assertNotEquals(board.getClass().getSimpleName(), "0", label.getText().toString());
        }
    }
}
