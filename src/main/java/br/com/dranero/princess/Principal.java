/*
 * Builds the fullscreen main menu of the game. On each creation it resets the stored points and
 * level, loads the speech and sound switches from preferences into Sistema's static flags, starts
 * a TextToSpeech engine and adds a banner ad. A click on one of the three panels starts
 * EasyActivity, NormalActivity or HardActivity, and a click on either icon flips a static flag,
 * its icon and its stored preference together. onInit may later turn speech off in memory if the
 * engine or the default language is unavailable. Back opens a confirmation dialog whose OK
 * finishes the activity, and onDestroy then ends the process unless the destroy comes from a
 * configuration change.
 */
package br.com.dranero.princess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import br.com.dranero.princess.activity.EasyActivity;
import br.com.dranero.princess.activity.HardActivity;
import br.com.dranero.princess.activity.NormalActivity;
import br.com.dranero.princess.util.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Principal extends Activity implements OnClickListener, OnInitListener {

    /**
     * The three images and three panels are found once in onCreate and then read by onClick and
     * onInit, so they must not be used before setContentView has run.
     */
    private ImageView imgLogo, imgTts, imgSom;
    private LinearLayout facil, normal, dificil;
    /**
     * Kept only so onInit can set the engine's language once the engine reports back.
     */
    private TextToSpeech tts;
    private AdView adView;

    /**
     * Sets up the window, views, stored state, speech engine and ad. The order matters: window
     * features before content, and views found before listeners are attached or icons are set.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView on the lines below, because the
        // platform throws if window features are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.principal);

        // While this screen is in front, the hardware volume keys adjust the media stream instead
        // of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The view ids and the field names differ. onClick routes principal_btn_iniciar to
        // EasyActivity, principal_btn_sobre to NormalActivity and principal_btn_sair to
        // HardActivity, so a change here must match those branches.
        facil = (LinearLayout) findViewById(R.id.principal_btn_iniciar);
        normal = (LinearLayout) findViewById(R.id.principal_btn_sobre);
        dificil = (LinearLayout) findViewById(R.id.principal_btn_sair);

        imgLogo = (ImageView) findViewById(R.id.principal_img_logo);
        imgTts = (ImageView) findViewById(R.id.principal_img_tts);
        imgSom = (ImageView) findViewById(R.id.principal_img_som);

        facil.setOnClickListener(this);
        normal.setOnClickListener(this);
        dificil.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        imgTts.setOnClickListener(this);
        imgSom.setOnClickListener(this);

        TextView lblNome = (TextView) findViewById(R.id.principal_lbl_nome);
        // The font is read from the APK assets each time the menu is created. createFromAsset
        // throws if the file is missing, so it must ship under assets/fonts.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/cookiemonster.ttf");
        lblNome.setTypeface(type);

        // zera pontos
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Principal.this);
        // This runs on every creation of the menu, including a recreation after rotation, so the
        // next game starts at 0 points and level 1. Each edit is its own synchronous commit on the
        // main thread.
        preferences.edit().putInt("pontos", 0).commit();
        preferences.edit().putInt("level", 1).commit();

        // Both switches default to false when the keys have never been written, so a fresh install
        // starts with speech and sound off.
        boolean ttsAtivo = preferences.getBoolean("tts_ativo", false);
        boolean somAtivo = preferences.getBoolean("som_ativo", false);

        // The icon and the static flag are set from the same stored value. This keeps them equal
        // to the preference that onClick later flips together with them.
        if (ttsAtivo) {
            imgTts.setImageResource(R.drawable.tts_on);
            Sistema.ttsAtivo = true;
        } else {
            imgTts.setImageResource(R.drawable.tts_off);
            Sistema.ttsAtivo = false;
        }
        if (somAtivo) {
            imgSom.setImageResource(R.drawable.som_on);
            Sistema.somAtivo = true;
        } else {
            imgSom.setImageResource(R.drawable.som_off);
            Sistema.somAtivo = false;
        }

        // The engine starts asynchronously and calls onInit on this activity later. onInit may set
        // ttsAtivo back to false and hide the icon after the block above showed it as on.
        tts = new TextToSpeech(this, this);

        // Create an ad.
        adView = new AdView(this);

        // The banner is added in code to this container rather than being declared in the layout.
        LinearLayout layoutPrincipal = (LinearLayout) findViewById(R.id.principal_layout_prop);

        // The width fills the container and the height wraps the banner's own height.
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Both the size and the unit id must be set before loadAd, because the ads library refuses
        // to load an AdView that lacks either one.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Add the adView to it
        // params will determine its height, width
        layoutPrincipal.addView(adView, params);

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the process here also discards every static field in Sistema. A configuration
        // change, such as turning the device, only recreates the menu, so the process stays.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }

    /**
     * Back does not leave directly. It opens the sair dialog, and only that dialog's OK finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        sair();
    }

    /**
     * Builds a new exit dialog on each call. OK finishes the activity, which then reaches
     * onDestroy and the process exit, while the other two controls only cancel the dialog and
     * leave the menu as it was.
     */
    private void sair() {
        final Dialog dialog = new Dialog(Principal.this);
        // The no-title feature has to be requested before setContentView, the same order rule as
        // in onCreate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sair);

        Button ok = (Button) dialog.findViewById(R.id.dialog_sair_btn_ok);
        Button cancelar = (Button) dialog.findViewById(R.id.dialog_sair_btn_nao);
        ImageButton fechar = (ImageButton) dialog.findViewById(R.id.dialog_sair_btn_Fechar);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_sair_label_Title);
        // The question text comes from the string resource set here, not from the layout.
        msg.setText(R.string.principal_sair);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called without closing the dialog first. The dialog belongs to this
                // activity's window, so it goes away with the activity.
                finish();
            }
        });
        cancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        fechar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    
    /**
     * Shows a rating prompt with three buttons. The rate button tries the store app through a
     * market: URI and falls back to the web page through Util.openBrowser. Rate and "nao" both
     * store avaliou as true, while "testando" closes the prompt and finishes the activity without
     * storing anything.
     */
    @SuppressWarnings("unused")
    private void dialogAvaliar(final Context context) {
        final Dialog dialog = new Dialog(Principal.this);
        // With setCancelable(false), back and touches outside do not close the prompt, so one of
        // the three buttons must be pressed.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_avaliar);

        Button avaliar = (Button) dialog.findViewById(R.id.dialog_avaliar_btn_avaliar);
        Button testando = (Button) dialog.findViewById(R.id.dialog_avaliar_btn_testando);
        Button nao = (Button) dialog.findViewById(R.id.dialog_avaliar_btn_nao);

        avaliar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no installed app handles market: URIs, and any
                // exception here routes to the https page instead.
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.princess");
                    // NEW_TASK together with MULTIPLE_TASK opens the store in a task of its own,
                    // and NO_USER_ACTION keeps this launch from counting as the user leaving, so
                    // onUserLeaveHint is not called.
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.princess");
                }
                // The flag is written whichever page opened, before the dialog is cancelled.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                preferences.edit().putBoolean("avaliou", true).commit();
                dialog.cancel();
            }
        });
        // This button only closes the prompt and finishes, so avaliou keeps whatever value it had
        // before.
        testando.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        nao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stored flag as the rate button, but the activity also finishes.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                preferences.edit().putBoolean("avaliou", true).commit();
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows a sliding dialog of six links, each made of an image and a label. Both views of a pair
     * open the same target, first through a market: URI and then, if startActivity throws, through
     * an https page via Util.openBrowser. The close button only cancels the dialog.
     */
    @SuppressWarnings("unused")
    private void dialogAdd(final Context context) {
        final Dialog dialog = new Dialog(Principal.this, R.style.SlideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sobre);

        ImageButton fechar = (ImageButton) dialog.findViewById(R.id.dialog_sobre_btn_Fechar);

        ImageView imgMemoria = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_memoria);
        TextView lblMemoria = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_memoria);
        
        ImageView imgDranero = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_dranero);
        TextView lblDranero = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_dranero);
        
        ImageView imgAntiFurto = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_anti_furto_droid);
        TextView lblAntiFurto = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_anti_furto_droid);
        
        ImageView imgMonta = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_monta);
        TextView lblMonta = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_monta);
        
        ImageView imgFinder = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_find);
        TextView lblFinder = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_find);
        
        ImageView imgBhaskara = (ImageView) dialog.findViewById(R.id.dialog_sobre_img_bhaskara);
        TextView lblBhaskara = (TextView) dialog.findViewById(R.id.dialog_sobre_lbl_bhaskara);
        
        // Each image listener is repeated on its label with the same URIs, so changing a target
        // means editing both listeners of the pair.
        imgBhaskara.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.formuladebhaskara");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.formuladebhaskara");
                }
            }
        });
        lblBhaskara.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.formuladebhaskara");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.formuladebhaskara");
                }
            }
        });
        imgFinder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.findout");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.findout");
                }
            }
        });
        lblFinder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.findout");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.findout");
                }
            }
        });
        imgMonta.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.montapalavras");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.montapalavras");
                }
            }
        });
        lblMonta.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.montapalavras");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.montapalavras");
                }
            }
        });
        imgMemoria.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.memoria");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.memoria");
                }
            }
        });
        lblMemoria.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.example.memoria");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.example.memoria");
                }
            }
        });
        imgDranero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.trabalho.topicos");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.trabalho.topicos");
                }
            }
        });
        lblDranero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.trabalho.topicos");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/details?id=com.trabalho.topicos");
                }
            }
        });
        // This pair opens a developer listing instead of a single app's details page, in both the
        // market: form and the https form.
        imgAntiFurto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://developer?id=Sample+Studio");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/developer?id=Sample+Studio");
                }
            }
        });
        lblAntiFurto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri marketUri = Uri.parse("market://developer?id=Sample+Studio");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(marketUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                } catch (Exception e) {
                    Util.openBrowser(context, "https://play.google.com/store/apps/developer?id=Sample+Studio");
                }
            }
        });

        // Cancelling only closes the dialog. The menu stays open and nothing is stored.
        fechar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The ids are checked in separate if statements rather than else-if. Because the ids are
     * distinct, at most one branch runs for a click.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (v.getId() == R.id.principal_btn_iniciar) {
            Intent intent = new Intent(Principal.this, EasyActivity.class);
            // The level screen opens without the window transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        if (v.getId() == R.id.principal_btn_sobre) {
            Intent intent = new Intent(Principal.this, NormalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        if (v.getId() == R.id.principal_btn_sair) {
            Intent intent = new Intent(Principal.this, HardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        // The current state is read from the static flag, not from the preference. When onInit has
        // hidden this icon it cannot be tapped, because invisible views get no clicks, so speech
        // stays off for the rest of this process.
        if (v.getId() == R.id.principal_img_tts) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Principal.this);

            // The icon, the flag and the stored key change together, so the next onCreate shows
            // what the user last chose. For example, with the flag true, a tap sets tts_off, sets
            // the flag to false and stores false.
            if (Sistema.ttsAtivo) {
                imgTts.setImageResource(R.drawable.tts_off);
                Sistema.ttsAtivo = false;
                preferences.edit().putBoolean("tts_ativo", false).commit();
            } else {
                imgTts.setImageResource(R.drawable.tts_on);
                Sistema.ttsAtivo = true;
                preferences.edit().putBoolean("tts_ativo", true).commit();
            }
        }
        // Same three-way toggle for sound, kept in step with som_ativo in the preferences.
        if (v.getId() == R.id.principal_img_som) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Principal.this);

            if (Sistema.somAtivo) {
                imgSom.setImageResource(R.drawable.som_off);
                Sistema.somAtivo = false;
                preferences.edit().putBoolean("som_ativo", false).commit();
            } else {
                imgSom.setImageResource(R.drawable.som_on);
                Sistema.somAtivo = true;
                preferences.edit().putBoolean("som_ativo", true).commit();
            }
        }
    }

    /**
     * Called once by the engine created in onCreate. It turns speech off in memory and hides the
     * icon when the engine fails to start or the device's default language lacks data or support.
     * The tts_ativo preference is left unchanged, so the next launch starts from the saved choice
     * and runs this check again.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns non-negative codes when the language or a variant of it is
            // available. Only the two negative codes tested below count as failure.
            int result = tts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
                Sistema.ttsAtivo = false;
                // The icon is made INVISIBLE rather than GONE, so the menu layout keeps its place.
                imgTts.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.e("TTS", "Initilization Failed");
            Sistema.ttsAtivo = false;
            imgTts.setVisibility(View.INVISIBLE);
        }
    }
}
