/*
 * Runs one level of a memory-matching game: twelve card slots are dealt six random picture pairs,
 * and the player taps card backs to flip them. Two matching faces fade out for points, while a
 * mismatch flips both back and costs a point. onCreate calls init to bind views and listeners,
 * then carrega to deal the cards and read score and level from default shared preferences, then
 * starts a background AsyncTask that counts seconds per match and opens the congratulations dialog
 * once every slot is invisible. The liberado flag gates taps while a flip or a sound load is
 * pending, and pause and sair hold or end the counting loop. startProxFase stores the score and
 * the next level, then redeals inside this same activity.
 */
package br.com.dranero.princess.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dranero.princess.R;
import br.com.dranero.princess.Sistema;
import br.com.dranero.princess.util.FlipAnimation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Listens for card taps through onClick and for text-to-speech start-up through onInit.
 */
public class NormalActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener {

	/**
	 * Face and back views of each card; each face holds its drawable id as a tag, and matching
	 * compares those tags.
	 */
	private View img1_face;
	private View img1_back;
	private View img2_face;
	private View img2_back;
	private View img3_face;
	private View img3_back;
	private View img4_face;
	private View img4_back;
	private View img5_face;
	private View img5_back;
	private View img6_face;
	private View img6_back;
	private View img7_face;
	private View img7_back;
	private View img8_face;
	private View img8_back;
	private View img9_face;
	private View img9_back;
	private View img10_face;
	private View img10_back;
	private View img11_face;
	private View img11_back;
	private View img12_face;
	private View img12_back;

	/**
	 * Root view of each card, which is flipped and faded as a whole; a matched card's root becomes
	 * INVISIBLE, and terminou checks these twelve.
	 */
	private View img1;
	private View img2;
	private View img3;
	private View img4;
	private View img5;
	private View img6;
	private View img7;
	private View img8;
	private View img9;
	private View img10;
	private View img11;
	private View img12;

	/**
	 * First card of the current attempt; all three stay null while no card is waiting for its
	 * pair.
	 */
	private View carta_Virada_face;
	private View carta_Virada_back;
	private View carta_Virada;
	/**
	 * These labels also hold game state: scoring reads the score and the elapsed seconds back from
	 * their text.
	 */
	private TextView lblPontos;
	private TextView lblTempo;
	private TextView lblFase;

	private ProgressBar barTempo;
	private Activity activity;
	/**
	 * Set when a match fade ends; it ends the task's current timing round so the per-match counter
	 * restarts at 0.
	 */
	private volatile boolean acertou = false;
	private volatile boolean sair = false;
	/**
	 * Gates onClick: false while a second card is flipping or the flip sound is still loading.
	 */
	private boolean liberado = false;
	private volatile boolean pause = false;
	/**
	 * Total seconds counted in this level, shown in the congratulations dialog and reset to 0 by
	 * startProxFase.
	 */
	private int tempo = 0;

	private AdView adView;
	private Dialog dialog;
	/**
	 * Set by a match; while it is not empty, the task waits 2 seconds and then clears it on the UI
	 * thread.
	 */
	private String animalEncontrado = "";
	private TextToSpeech tts;
	/**
	 * True while the background loop runs; the match handler only opens the dialog itself when
	 * this is false.
	 */
	private boolean taskAtiva = false;

	private AudioManager audioManager;
	private SoundPool soundPool;
	/**
	 * Holds the value returned by SoundPool.load, used both to play and to stop the sound; it
	 * stays 0 when sound is off.
	 */
	private int streamAtual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before setContentView, the order Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fase_normal);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// init must run before carrega, because carrega sets backgrounds on views that init looks
		// up; activity is set before the task starts because the task posts through it.
		init();
		carrega();
		activity = this;
		tts = new TextToSpeech(this, this);
		new normalTask().execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// The task's wait loops spin while pause is true, so neither timer advances while the
		// activity is in the background.
		pause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// If the last pair was cleared before the pause, the next level opens directly on return.
		if (terminou()) {
			pause = false;
			startProxFase();
		} else {
			pause = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// sair ends the task's outer loop, and clearing pause frees its wait loops so the loop can
		// see sair and exit.
		sair = true;
		pause = false;
		if (streamAtual > 0) {
			soundPool.stop(streamAtual);
		}
		soundPool.release();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (streamAtual > 0) {
			soundPool.stop(streamAtual);
		}

		// Leaving by Back resets the stored score to 0 and the level to 1, so the next game starts
		// fresh.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		shared.edit().putInt("pontos", 0).commit();
		shared.edit().putInt("level", 1).commit();
		super.onBackPressed();
	}

	/**
	 * Binds all card views and registers this activity on both faces and backs; onClick only
	 * reacts to back ids, so taps on a face do nothing.
	 */
	private void init() {

		img1_face = findViewById(R.id.fase_normal_img1_face);
		img1_back = findViewById(R.id.fase_normal_img1_back);
		img2_face = findViewById(R.id.fase_normal_img2_face);
		img2_back = findViewById(R.id.fase_normal_img2_back);
		img3_face = findViewById(R.id.fase_normal_img3_face);
		img3_back = findViewById(R.id.fase_normal_img3_back);
		img4_face = findViewById(R.id.fase_normal_img4_face);
		img4_back = findViewById(R.id.fase_normal_img4_back);
		img5_face = findViewById(R.id.fase_normal_img5_face);
		img5_back = findViewById(R.id.fase_normal_img5_back);
		img6_face = findViewById(R.id.fase_normal_img6_face);
		img6_back = findViewById(R.id.fase_normal_img6_back);
		img7_face = findViewById(R.id.fase_normal_img7_face);
		img7_back = findViewById(R.id.fase_normal_img7_back);
		img8_face = findViewById(R.id.fase_normal_img8_face);
		img8_back = findViewById(R.id.fase_normal_img8_back);
		img9_face = findViewById(R.id.fase_normal_img9_face);
		img9_back = findViewById(R.id.fase_normal_img9_back);
		img10_face = findViewById(R.id.fase_normal_img10_face);
		img10_back = findViewById(R.id.fase_normal_img10_back);
		img11_face = findViewById(R.id.fase_normal_img11_face);
		img11_back = findViewById(R.id.fase_normal_img11_back);
		img12_face = findViewById(R.id.fase_normal_img12_face);
		img12_back = findViewById(R.id.fase_normal_img12_back);

		img1 = findViewById(R.id.fase_normal_img1);
		img2 = findViewById(R.id.fase_normal_img2);
		img3 = findViewById(R.id.fase_normal_img3);
		img4 = findViewById(R.id.fase_normal_img4);
		img5 = findViewById(R.id.fase_normal_img5);
		img6 = findViewById(R.id.fase_normal_img6);
		img7 = findViewById(R.id.fase_normal_img7);
		img8 = findViewById(R.id.fase_normal_img8);
		img9 = findViewById(R.id.fase_normal_img9);
		img10 = findViewById(R.id.fase_normal_img10);
		img11 = findViewById(R.id.fase_normal_img11);
		img12 = findViewById(R.id.fase_normal_img12);

		lblPontos = (TextView) findViewById(R.id.fase_normal_lbl_pontos);
		lblTempo = (TextView) findViewById(R.id.fase_normal_lbl_tempo);
		lblFase = (TextView) findViewById(R.id.fase_normal_lbl_fase);

		barTempo = (ProgressBar) findViewById(R.id.fase_normal_gauge_tempo);
		img1_face.setOnClickListener(this);
		img1_back.setOnClickListener(this);
		img2_face.setOnClickListener(this);
		img2_back.setOnClickListener(this);
		img3_face.setOnClickListener(this);
		img3_back.setOnClickListener(this);
		img4_face.setOnClickListener(this);
		img4_back.setOnClickListener(this);
		img5_face.setOnClickListener(this);
		img5_back.setOnClickListener(this);
		img6_face.setOnClickListener(this);
		img6_back.setOnClickListener(this);
		img7_face.setOnClickListener(this);
		img7_back.setOnClickListener(this);
		img8_face.setOnClickListener(this);
		img8_back.setOnClickListener(this);
		img9_face.setOnClickListener(this);
		img9_back.setOnClickListener(this);
		img10_face.setOnClickListener(this);
		img10_back.setOnClickListener(this);
		img11_face.setOnClickListener(this);
		img11_back.setOnClickListener(this);
		img12_face.setOnClickListener(this);
		img12_back.setOnClickListener(this);
	}

	/**
	 * Deals the level and prepares score, progress, sound and the ad banner. The eighteen
	 * drawables are shuffled and the first six are each added twice. For example, if p7 and p2
	 * come first, random2 starts p7, p7, p2, p2, and so on up to 12 entries.
	 */
	private void carrega() {

		ArrayList<Integer> random = new ArrayList<Integer>();
		random.add(R.drawable.p1);
		random.add(R.drawable.p2);
		random.add(R.drawable.p3);
		random.add(R.drawable.p4);
		random.add(R.drawable.p5);
		random.add(R.drawable.p6);
		random.add(R.drawable.p7);
		random.add(R.drawable.p8);
		random.add(R.drawable.p9);
		random.add(R.drawable.p10);
		random.add(R.drawable.p11);
		random.add(R.drawable.p12);
		random.add(R.drawable.p13);
		random.add(R.drawable.p14);
		random.add(R.drawable.p15);
		random.add(R.drawable.p16);
		random.add(R.drawable.p17);
		random.add(R.drawable.p18);

		Collections.shuffle(random);

		ArrayList<Integer> random2 = new ArrayList<Integer>();
		random2.add(random.get(0));
		random2.add(random.get(0));
		random2.add(random.get(1));
		random2.add(random.get(1));
		random2.add(random.get(2));
		random2.add(random.get(2));
		random2.add(random.get(3));
		random2.add(random.get(3));
		random2.add(random.get(4));
		random2.add(random.get(4));
		random2.add(random.get(5));
		random2.add(random.get(5));

		// The second shuffle scatters the twelve pair members across the slots; each face gets its
		// drawable both as background and as tag.
		Collections.shuffle(random2);

		img1_face.setBackgroundResource(random2.get(0));
		img1_face.setTag(random2.get(0));
		img2_face.setBackgroundResource(random2.get(1));
		img2_face.setTag(random2.get(1));
		img3_face.setBackgroundResource(random2.get(2));
		img3_face.setTag(random2.get(2));
		img4_face.setBackgroundResource(random2.get(3));
		img4_face.setTag(random2.get(3));
		img5_face.setBackgroundResource(random2.get(4));
		img5_face.setTag(random2.get(4));
		img6_face.setBackgroundResource(random2.get(5));
		img6_face.setTag(random2.get(5));

		img7_face.setBackgroundResource(random2.get(6));
		img7_face.setTag(random2.get(6));
		img8_face.setBackgroundResource(random2.get(7));
		img8_face.setTag(random2.get(7));
		img9_face.setBackgroundResource(random2.get(8));
		img9_face.setTag(random2.get(8));
		img10_face.setBackgroundResource(random2.get(9));
		img10_face.setTag(random2.get(9));
		img11_face.setBackgroundResource(random2.get(10));
		img11_face.setTag(random2.get(10));
		img12_face.setBackgroundResource(random2.get(11));
		img12_face.setTag(random2.get(11));

		// Defaults of 0 points and level 1 apply on first run or after onBackPressed cleared them.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		int vlrPontos = shared.getInt("pontos", 0);
		int fase = shared.getInt("level", 1);

		lblPontos.setText(vlrPontos + "");
		lblTempo.setText("0");
		lblFase.setText(fase + "");

		// The maximum of 6 equals the number of pairs, and each match adds 1, so a full bar means
		// the board is cleared.
		barTempo.setMax(6);
		barTempo.setProgress(0);

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// With sound on, taps stay blocked until the load-complete listener fires; with sound off,
		// taps are enabled at once.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		if (Sistema.somAtivo) {
			streamAtual = soundPool.load(this, R.raw.magic, 1);
		} else {
			liberado = true;
		}

		// The listener enables taps whatever the load status is.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				liberado = true;
			}
		});

		// Admob
		adView = new AdView(this);
		// The banner is appended to the level's main layout and requested right away.
		LinearLayout layoutPrincipal = (LinearLayout) findViewById(R.id.fase_normal_layout);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		layoutPrincipal.addView(adView, adParams);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * Returns the drawable id that carrega stored as the tag; the cast fails if a view has no
	 * Integer tag.
	 */
	private static int getImageResource(View iv) {
		return ((Integer) iv.getTag());
	}

	@Override
	public void onClick(final View v) {
		// Taps are dropped while liberado is false. The current music-stream volume index is
		// passed as both channel volumes of play.
		if (liberado) {
			int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Each branch flips its card with muda false, so the end handler treats it as a player
			// flip and checks for a match.
			if (v.getId() == R.id.fase_normal_img1_back) {
				flipCard(img1, img1_face, img1_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img2_back) {
				flipCard(img2, img2_face, img2_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img3_back) {
				flipCard(img3, img3_face, img3_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img4_back) {
				flipCard(img4, img4_face, img4_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img5_back) {
				flipCard(img5, img5_face, img5_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img6_back) {
				flipCard(img6, img6_face, img6_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}

			if (v.getId() == R.id.fase_normal_img7_back) {
				flipCard(img7, img7_face, img7_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img8_back) {
				flipCard(img8, img8_face, img8_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img9_back) {
				flipCard(img9, img9_face, img9_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img10_back) {
				flipCard(img10, img10_face, img10_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img11_back) {
				flipCard(img11, img11_face, img11_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
			if (v.getId() == R.id.fase_normal_img12_back) {
				flipCard(img12, img12_face, img12_back, false);
				if (Sistema.somAtivo) {
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1.0f);
				}
			}
		}

	}

	/**
	 * Animates one card between back and face. muda false marks a player flip, which is checked
	 * for a match when it ends. muda true marks the automatic flip-back after a mismatch, which
	 * only re-enables taps.
	 */
	private void flipCard(final View rootLayout, final View cardFace, final View cardBack, final boolean muda) {
		FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

		flipAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!muda) {
					// First card of a pair: remember it and allow the second tap.
					if (carta_Virada == null) {
						carta_Virada_face = cardFace;
						carta_Virada_back = cardBack;
						carta_Virada = rootLayout;
						liberado = true;
					} else {
						// Two cards match when their faces carry the same drawable id.
						if (getImageResource(carta_Virada_face) == getImageResource(cardFace)) {
							Animation fadeOut = new AlphaAnimation(1, 0);
							fadeOut.setInterpolator(new AccelerateInterpolator());

							// One fade object is shared by both cards: it waits 500 ms so the pair
							// stays visible, then fades over 200 ms.
							fadeOut.setStartOffset(500);
							fadeOut.setDuration(200);
							fadeOut.setRepeatCount(0);

							final View v1 = carta_Virada;
							final View v2 = rootLayout;
							// A non-empty name makes the task pause 2 seconds on its next pass
							// before clearing it.
							animalEncontrado = Sistema.r_Texto(carta_Virada_face, activity);
							carta_Virada.startAnimation(fadeOut);
							rootLayout.startAnimation(fadeOut);
							fadeOut.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									v1.setVisibility(View.INVISIBLE);
									v2.setVisibility(View.INVISIBLE);
									// A pair found in under 10 seconds of the per-match timer
									// scores 10, otherwise 5. For example, 30 points at 7 seconds
									// becomes 40, and at 12 seconds it becomes 35.
									if (Integer.parseInt(lblTempo.getText().toString()) < 10) {
										lblPontos.setText((Integer.parseInt(lblPontos.getText().toString()) + 10) + "");
									} else {
										lblPontos.setText((Integer.parseInt(lblPontos.getText().toString()) + 5) + "");
									}
									barTempo.setProgress(barTempo.getProgress() + 1);
									// Ends the task's timing round; the task then resets its
									// per-match counter to 0.
									acertou = true;
									// Once the task has exited, this handler must detect the end
									// itself; sair is set so no later loop can start.
									if (!taskAtiva) {
										if (terminou()) {
											sair = true;
											parabens();
										}
									}

								}
							});

						} else {
							// Mismatch: both cards flip back with muda true, and the score drops
							// by 1 unless it is already 0.
							flipCard(rootLayout, cardFace, cardBack, true);
							flipCard(carta_Virada, carta_Virada_face, carta_Virada_back, true);
							if (Integer.parseInt(lblPontos.getText().toString()) > 0) {
								lblPontos.setText((Integer.parseInt(lblPontos.getText().toString()) - 1) + "");
							}
						}
						// Clears the waiting card so the next tap starts a new attempt; the
						// matched cards are still fading at this point.
						carta_Virada = null;
						carta_Virada_back = null;
						carta_Virada_face = null;
						liberado = true;
					}
				} else {
					liberado = true;
				}
			}
		});
		// While a first card is waiting, taps stay blocked until this second flip ends, so a third
		// card cannot join the pair.
		if (carta_Virada != null) {
			liberado = false;
		}
		// A GONE face makes FlipAnimation run reversed; the face's visibility picks the direction
		// of the flip.
		if (cardFace.getVisibility() == View.GONE) {
			flipAnimation.reverse();
		}
		rootLayout.startAnimation(flipAnimation);
	}

	/**
	 * True only when all twelve roots are INVISIBLE, which only the match fade-out handler sets.
	 */
	private boolean terminou() {
		return img1.getVisibility() == View.INVISIBLE && img2.getVisibility() == View.INVISIBLE && img3.getVisibility() == View.INVISIBLE && img4.getVisibility() == View.INVISIBLE && img5.getVisibility() == View.INVISIBLE && img6.getVisibility() == View.INVISIBLE && img7.getVisibility() == View.INVISIBLE && img8.getVisibility() == View.INVISIBLE && img9.getVisibility() == View.INVISIBLE && img10.getVisibility() == View.INVISIBLE && img11.getVisibility() == View.INVISIBLE && img12.getVisibility() == View.INVISIBLE;
	}

	/**
	 * Shows a full-screen, non-cancelable summary of the level, score and total seconds. Its
	 * button closes the dialog and opens the next level if the board is still cleared.
	 */
	private void parabens() {
		Dialog dialog = new Dialog(this, R.style.FullScreenDialogTheme);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.parabens);
		dialog.setCancelable(false);

		TextView lblParabens = (TextView) dialog.findViewById(R.id.parabens_lbl_parabens);
		TextView lblLevel = (TextView) dialog.findViewById(R.id.parabens_lbl_level);
		TextView lblPonto = (TextView) dialog.findViewById(R.id.parabens_lbl_pontos);
		TextView lbltempo = (TextView) dialog.findViewById(R.id.parabens_lbl_tempo);
		Button btnContinuar = (Button) dialog.findViewById(R.id.parabens_btn_continuar);

		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/cookiemonster.ttf");

		lblParabens.setTypeface(type);
		lblLevel.setTypeface(type);
		lblPonto.setTypeface(type);
		lbltempo.setTypeface(type);
		btnContinuar.setTypeface(type);

		// Level and score are copied from the on-screen labels, so they show the values after the
		// final match.
		lblLevel.setText("Level " + lblFase.getText().toString() + " " + getResources().getString(R.string.completado));
		lblPonto.setText(getResources().getString(R.string.pontos) + " " + lblPontos.getText().toString());
		lbltempo.setText(getResources().getString(R.string.tempo) + " " + tempo + " " + getResources().getString(R.string.segundos));

		btnContinuar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// onResume may already have opened the next level while this dialog stayed up.
				if (terminou()) {
					startProxFase();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Moves to the next level within this activity. The old sound pool is released because carrega
	 * creates a new one. The score and the level label plus 1 are stored (level "3" stores 4). The
	 * layout is inflated again so all twelve cards come back visible, and then views are rebound
	 * and redealt.
	 */
	private void startProxFase() {
		if (streamAtual > 0) {
			soundPool.stop(streamAtual);
		}
		soundPool.release();

		int pontos = Integer.parseInt(lblPontos.getText().toString());
		int fase = Integer.parseInt(lblFase.getText().toString()) + 1;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		shared.edit().putInt("pontos", pontos).commit();
		shared.edit().putInt("level", fase).commit();

		setContentView(R.layout.fase_normal);
		init();
		carrega();
		tempo = 0;
		pause = false;
	}

	/**
	 * Counts seconds off the UI thread. j is the per-match count shown in lblTempo, which scoring
	 * reads, and tempo is the level total.
	 */
	private class normalTask extends AsyncTask<Void, Void, Boolean> {
		private int j = 0;

		public normalTask() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				while (sair != true) {
					taskAtiva = true;
					// After a match, waits 2 seconds and then, on the UI thread, closes any dialog
					// held in the field and clears the found name.
					if (!animalEncontrado.equalsIgnoreCase("")) {
						Thread.sleep(2000);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
								dialog = null;
								animalEncontrado = "";
							}
						});
					}
					// Each round starts at 0 and waits out any pause before timing.
					j = 0;
					while (pause) {

					}
					acertou = false;
					// One round is one tick per second until a match or exit.
					while (acertou != true && sair != true) {
						while (pause) {

						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								lblTempo.setText(j + "");
							}
						});
						// When the board is cleared, pause is set so the loops hold, the dialog
						// opens on the UI thread, and the round ends. The outer loop then spins
						// until startProxFase or onResume clears pause.
						if (terminou()) {
							pause = true;
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									parabens();
								}
							});
							Thread.sleep(2000);
							break;
						}
						while (pause) {

						}
						// The label shows j before this sleep, so a tick is displayed before it is
						// counted.
						Thread.sleep(1000);
						j++;
						tempo++;
					}
				}
				// Reached only after sair ends the loop, which hands end-of-level detection to the
				// match handler.
				taskAtiva = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Sets the text-to-speech language to the device locale and only logs if that language or the
	 * engine is unavailable.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.getDefault());
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "Language is not supported");
			}
		} else {
			Log.e("TTS", "Initilization Failed");
		}

	}
}
