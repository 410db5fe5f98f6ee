/*
 * Robolectric tests of the Principal menu. Each test opens the menu and checks what it produces:
 * saved preferences, Sistema's static flags and icon resources, the activity each level button
 * starts, the reaction to the speech engine's onInit status, the exit dialog and recreation on
 * rotation. Preferences are the app's default SharedPreferences, written before a launch and read
 * after it.
 */
package br.com.dranero.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dranero.princess.activity.EasyActivity;
import br.com.dranero.princess.activity.HardActivity;
import br.com.dranero.princess.activity.NormalActivity;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the menu as the launcher does: the activity that the manifest names for MAIN/LAUNCHER. */
    private static Principal launch() throws Exception {
        // The intent comes from the manifest's launcher entry, so a launch also checks that
        // Principal is the app's entry point. If it is not, the cast below throws
        // ClassCastException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (Principal) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static int icon(Activity menu, int id) {
        // Icons are compared by the drawable resource id that Robolectric's shadow records, not by
        // pixels.
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text (buttons included, as they
     * extend TextView) as " [text]".
     */
    private static void words(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void startOpensMenuFromSavedChoices() throws Exception {
        // som_ativo is not written, so the sound icon must show its off default.
        prefs().edit().putInt("pontos", 40).putInt("level", 3).putBoolean("tts_ativo", true).commit();

        Principal menu = launch();

        // Opening the menu resets the saved score to 0 and the level to 1, but it keeps the speech
        // choice.
        assertEquals(0, prefs().getInt("pontos", -1));
        assertEquals(1, prefs().getInt("level", -1));
        assertEquals(R.drawable.tts_on, icon(menu, R.id.principal_img_tts));
        assertEquals(R.drawable.som_off, icon(menu, R.id.principal_img_som));
        assertTrue(Sistema.ttsAtivo);
        assertFalse(Sistema.somAtivo);
        LinearLayout banner = (LinearLayout) menu.findViewById(R.id.principal_layout_prop);
        // The banner holds only the AdView that the menu adds, and here that view loads nothing.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        StringBuilder shown = new StringBuilder("Menu:");
        words(menu.getWindow().getDecorView(), shown);
        // Only printed; nothing is asserted on this output.
        System.out.println(shown.append(" speech ").append(Sistema.ttsAtivo ? "on" : "off")
                .append(", sound ").append(Sistema.somAtivo ? "on" : "off"));
    }

    @Test
    public void levelButtonsStartTheirBoards() throws Exception {
        Principal menu = launch();
        // Paired by index with boards: principal_btn_iniciar to EasyActivity, principal_btn_sobre
        // to NormalActivity, principal_btn_sair to HardActivity.
        int[] buttons = {R.id.principal_btn_iniciar, R.id.principal_btn_sobre, R.id.principal_btn_sair};
        Class<?>[] boards = {EasyActivity.class, NormalActivity.class, HardActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // start caused by its own click.
            assertEquals(boards[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void togglesChangeIconFlagAndSavedChoice() throws Exception {
        Principal menu = launch();
        assertEquals(R.drawable.tts_off, icon(menu, R.id.principal_img_tts));

        // Each click toggles. One click turns each choice on, and the second tts click below turns
        // speech off again, saving the choice each time.
        menu.findViewById(R.id.principal_img_tts).performClick();
        menu.findViewById(R.id.principal_img_som).performClick();
        assertEquals(R.drawable.tts_on, icon(menu, R.id.principal_img_tts));
        assertEquals(R.drawable.som_on, icon(menu, R.id.principal_img_som));
        assertTrue(Sistema.ttsAtivo);
        assertTrue(prefs().getBoolean("tts_ativo", false));
        assertTrue(prefs().getBoolean("som_ativo", false));

        menu.findViewById(R.id.principal_img_tts).performClick();
        assertEquals(R.drawable.tts_off, icon(menu, R.id.principal_img_tts));
        assertFalse(Sistema.ttsAtivo);
        assertFalse(prefs().getBoolean("tts_ativo", true));

        // A fresh launch reads the saved choices back: speech off after two clicks, sound on after
        // one.
        Principal again = launch();
        assertEquals(R.drawable.tts_off, icon(again, R.id.principal_img_tts));
        assertEquals(R.drawable.som_on, icon(again, R.id.principal_img_som));
        assertFalse(Sistema.ttsAtivo);
        assertTrue(Sistema.somAtivo);
    }

    @Test
    public void speechEngineWithoutStartOrLanguageHidesSpeech() throws Exception {
        prefs().edit().putBoolean("tts_ativo", true).commit();
        // With the default locale reported as available, onInit(SUCCESS) keeps the speech icon and
        // flag.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Principal working = launch();
        working.onInit(TextToSpeech.SUCCESS);
        assertEquals(View.VISIBLE, working.findViewById(R.id.principal_img_tts).getVisibility());
        assertTrue(Sistema.ttsAtivo);

        // ERROR on the same menu hides the icon as INVISIBLE, which keeps its space, and clears
        // the flag.
        working.onInit(TextToSpeech.ERROR);
        assertEquals(View.INVISIBLE, working.findViewById(R.id.principal_img_tts).getVisibility());
        assertFalse(Sistema.ttsAtivo);

        // After reset no locale is available. The flag is still on from preferences at launch, but
        // SUCCESS without the language turns it off.
        ShadowTextToSpeech.reset();
        Principal noLanguage = launch();
        assertTrue(Sistema.ttsAtivo);
        noLanguage.onInit(TextToSpeech.SUCCESS);
        assertEquals(View.INVISIBLE, noLanguage.findViewById(R.id.principal_img_tts).getVisibility());
        assertFalse(Sistema.ttsAtivo);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Principal menu = launch();
        // Both the no button and the close button must dismiss the dialog and leave the menu
        // running. Only ok finishes it.
        int[] keep = {R.id.dialog_sair_btn_nao, R.id.dialog_sair_btn_Fechar};
        for (int button : keep) {
            menu.onBackPressed();
            // Takes the dialog shown most recently, which is the one this back press opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(menu.getString(R.string.principal_sair),
                    ((TextView) dialog.findViewById(R.id.dialog_sair_label_Title)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(menu.isFinishing());
        }
        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sair_btn_ok).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void turningTheDeviceRecreatesTheMenu() {
        ActivityController<Principal> controller = Robolectric.buildActivity(Principal.class).setup();
        Principal first = controller.get();
        Configuration turned = new Configuration(first.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it handles the change itself, so a new
        // instance shows Principal lets rotation restart it.
        controller.configurationChange(turned);
        assertNotSame(first, controller.get());
        assertFalse(controller.get().isFinishing());
    }
}
