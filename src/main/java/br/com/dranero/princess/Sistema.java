/*
 * Holds static state for the whole process: the speech and sound switches that Principal loads
 * from preferences and flips on click, plus score and level counters. It also provides r_Texto,
 * which maps a view's tagged drawable id to the matching name from the string resources.
 */
package br.com.dranero.princess;

import android.app.Activity;
import android.view.View;

public class Sistema {

    /**
     * Both switches start false until Principal's onCreate copies the stored values into them.
     */
    public static boolean ttsAtivo = false;
    public static boolean somAtivo = false;
    /**
     * score and level are not assigned in this class. They start at 0 as Java defaults and keep
     * their values only while the process lives.
     */
    public static int score;
    public static int level;

    /**
     * The view's tag must hold the Integer drawable id. A null tag throws NullPointerException on
     * unboxing, and a tag of any other type throws ClassCastException.
     */
    private static int getImageResource(View iv) {
        return (Integer) iv.getTag();
    }

    /**
     * Compares the tag, read again for each test, with R.drawable.p1 through p18 in order and
     * returns the matching string from the activity's resources. For example, a tag of
     * R.drawable.p3 fails two tests and then returns R.string.coruja's text. A tag that matches
     * none of the 18 returns the initial empty text instead of throwing.
     */
    public static String r_Texto(View v, Activity activity) {
        String texto = "";
        if (getImageResource(v) == R.drawable.p1) {
            texto = activity.getResources().getString(R.string.cachorro);
        } else if (getImageResource(v) == R.drawable.p2) {
            texto = activity.getResources().getString(R.string.gato);
        } else if (getImageResource(v) == R.drawable.p3) {
            texto = activity.getResources().getString(R.string.coruja);
        } else if (getImageResource(v) == R.drawable.p4) {
            texto = activity.getResources().getString(R.string.pato);
        } else if (getImageResource(v) == R.drawable.p5) {
            texto = activity.getResources().getString(R.string.galinha);
        } else if (getImageResource(v) == R.drawable.p6) {
            texto = activity.getResources().getString(R.string.foca);
        } else if (getImageResource(v) == R.drawable.p7) {
            texto = activity.getResources().getString(R.string.macaco);
        } else if (getImageResource(v) == R.drawable.p8) {
            texto = activity.getResources().getString(R.string.cavalo);
        } else if (getImageResource(v) == R.drawable.p9) {
            texto = activity.getResources().getString(R.string.cobra);
        } else if (getImageResource(v) == R.drawable.p10) {
            texto = activity.getResources().getString(R.string.elefante);
        } else if (getImageResource(v) == R.drawable.p11) {
            texto = activity.getResources().getString(R.string.bird);
        } else if (getImageResource(v) == R.drawable.p12) {
            texto = activity.getResources().getString(R.string.leao);
        } else if (getImageResource(v) == R.drawable.p13) {
            texto = activity.getResources().getString(R.string.ovelha);
        } else if (getImageResource(v) == R.drawable.p14) {
            texto = activity.getResources().getString(R.string.papagaio);
        } else if (getImageResource(v) == R.drawable.p15) {
            texto = activity.getResources().getString(R.string.vaca);
        } else if (getImageResource(v) == R.drawable.p16) {
            texto = activity.getResources().getString(R.string.tigre);
        } else if (getImageResource(v) == R.drawable.p17) {
            texto = activity.getResources().getString(R.string.peru);
        } else if (getImageResource(v) == R.drawable.p18) {
            texto = activity.getResources().getString(R.string.pinto);
        }
        return texto;
    }

}
