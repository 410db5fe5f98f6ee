/*
 * A memory-pairs game level with twenty cards. Each round picks ten of eighteen images, places
 * each twice and shuffles them. Tapping a card's back flips it. When the flip ends, the handler
 * either records the card as the first of a pair or compares it with the first: a match fades both
 * cards out and adds points, a mismatch flips both back and takes off a point. A background
 * AsyncTask counts seconds for each pair and overall, spins while `pause` is set, and shows the
 * completion dialog once every card is invisible. Score and level pass between levels through the
 * default SharedPreferences keys "pontos" and "level".
 */
package br.com.dranero.princess.activity;

import android.app.Activity;
import android.app.Dialog;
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

public class HardActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener{

	/**
	 * The twenty card containers. A container's visibility becomes INVISIBLE only after its pair
	 * is matched, and terminou reads exactly these views to decide that the level is over.
	 */
	private View img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, img12, img13, img14, img15, img16, img17, img18, img19, img20;
	/**
	 * The face and back children of each card. Face views carry their drawable id as a tag, set in
	 * carrega, and matching compares those tags.
	 */
	private View img1_face, img1_back, img2_face, img2_back, img3_face, img3_back, img4_face, img4_back, img5_face, img5_back, img6_face, img6_back;
	private View img7_face, img7_back, img8_face, img8_back, img9_face, img9_back, img10_face, img10_back, img11_face, img11_back, img12_face, img12_back;
	private View img13_face, img13_back, img14_face, img14_back, img15_face, img15_back, img16_face, img16_back, img17_face, img17_back, img18_face, img18_back;
	private View img19_face, img19_back, img20_face, img20_back;
	/**
	 * The first card of the pair in progress. It is set when a flip ends while it is null, and
	 * cleared once the second flip is resolved.
	 */
	private View carta_Virada, carta_Virada_face, carta_Virada_back;
	private TextView lblPontos, lblTempo, lblFase;
	private ProgressBar barTempo;
	/**
	 * These flags are shared between the UI thread and the background task. acertou ends the
	 * per-pair count, sair ends the task, liberado gates clicks, and pause holds the task in its
	 * spin loops.
	 */
	private volatile boolean acertou = false, sair=false, liberado=false, pause=false;
	/**
	 * Total seconds for the whole level. It is shown in the completion dialog and reset in
	 * startProxFase.
	 */
	private int tempo=0;
	private AdView adView;
	private Activity activity;
	/**
	 * Text set when a pair matches. While it is non-empty, the task's next outer pass sleeps 2 s
	 * and then clears it on the UI thread.
	 */
	private String animalEncontrado="";
	/**
	 * True while the task's loop is running. The match handler shows the dialog itself only when
	 * this is false.
	 */
	private boolean taskAtiva=false;
	private TextToSpeech tts;
	private Dialog dialog;
	private AudioManager audioManager;
	private SoundPool soundPool;
	/**
	 * Holds the id returned by soundPool.load, which is passed to play and stop. It stays 0 when
	 * sound is off, so the >0 checks skip stop.
	 */
	private int streamAtual;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fase_hard);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// init must run first, because carrega sets backgrounds and tags on the views that init
		// looks up.
		init();
		carrega();
		activity = this;
		// This activity receives onInit when the speech engine is ready.
		tts = new TextToSpeech(this, this);
		new hardTask().execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// With pause set, the task spins in its while(pause) loops, so the clocks stop while the
		// activity is hidden.
		pause=true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// If every card was cleared while paused (the task sets pause when it shows the dialog),
		// this goes straight to the next level. Either branch clears pause so the task resumes.
		if(terminou()){
			pause = false;
			startProxFase();
		}else{
			pause = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// sair ends the task's loops. Clearing pause releases a task stuck spinning so that it can
		// reach the sair check.
		sair = true;
		pause = false;
		if(streamAtual>0){
			soundPool.stop(streamAtual);
		}
		soundPool.release();
		if(tts!=null){
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if(streamAtual>0){
			soundPool.stop(streamAtual);
		}
		// Resets the saved score to 0 and level to 1, so the next run starts over.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putInt("pontos", 0).commit();
		sp.edit().putInt("level", 1).commit();
		super.onBackPressed();
	}

	/**
	 * Runs the background timer. Each outer pass covers one pair: it waits out a just-shown match,
	 * then ticks j once a second into lblTempo until a match sets acertou or sair is set.
	 */
	private class hardTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Seconds since the last match. Through lblTempo it decides the reward: under 10 gives 10
		 * points, otherwise 5.
		 */
		private int j=0;
		
		public hardTask() {
		}
		

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				while(!sair){
					taskAtiva=true;
					// A match happened on the last pass, so the finder text is kept for 2 s before
					// it is cleared.
					if(!animalEncontrado.equalsIgnoreCase("")){
						Thread.sleep(2000);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}
								dialog=null;
								animalEncontrado="";
								
							}
						});	
					}
					// The per-pair count restarts at zero for each new pair.
					j=0;
					while(pause){}
					// Cleared here, so the acertou set by the previous match does not end this new
					// count at once.
					acertou = false;
					while(!acertou && !sair){
						while(pause){}	
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lblTempo.setText(String.valueOf(j));
								
							}
						});
						// Example: the last pair fades out at j=4. acertou ends that count, and
						// the next pass reaches this check, sets pause, and shows the dialog. The
						// outer loop then spins at the first while(pause) until onResume or
						// startProxFase clears pause.
						if(terminou()){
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
						while(pause){}
						// Each tick adds one second to both the per-pair count and the level
						// total.
						Thread.sleep(1000);
						j++;
						tempo++;
					}
				}
				// Reached only after sair ends the loop. From then on the match handler must show
				// the dialog itself.
				taskAtiva=false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	private void init() {

		// Looks up the face and back of every card, then the containers that get hidden on a
		// match.
		img1_face = findViewById(R.id.fase_hard_img1_face);
		img1_back = findViewById(R.id.fase_hard_img1_back);
		img2_face = findViewById(R.id.fase_hard_img2_face);
		img2_back = findViewById(R.id.fase_hard_img2_back);
		img3_face = findViewById(R.id.fase_hard_img3_face);
		img3_back = findViewById(R.id.fase_hard_img3_back);
		img4_face = findViewById(R.id.fase_hard_img4_face);
		img4_back = findViewById(R.id.fase_hard_img4_back);
		img5_face = findViewById(R.id.fase_hard_img5_face);
		img5_back = findViewById(R.id.fase_hard_img5_back);
		img6_face = findViewById(R.id.fase_hard_img6_face);
		img6_back = findViewById(R.id.fase_hard_img6_back);
		img7_face = findViewById(R.id.fase_hard_img7_face);
		img7_back = findViewById(R.id.fase_hard_img7_back);
		img8_face = findViewById(R.id.fase_hard_img8_face);
		img8_back = findViewById(R.id.fase_hard_img8_back);
		img9_face = findViewById(R.id.fase_hard_img9_face);
		img9_back = findViewById(R.id.fase_hard_img9_back);
		img10_face = findViewById(R.id.fase_hard_img10_face);
		img10_back = findViewById(R.id.fase_hard_img10_back);
		img11_face = findViewById(R.id.fase_hard_img11_face);
		img11_back = findViewById(R.id.fase_hard_img11_back);
		img12_face = findViewById(R.id.fase_hard_img12_face);
		img12_back = findViewById(R.id.fase_hard_img12_back);
		img13_face = findViewById(R.id.fase_hard_img13_face);
		img13_back = findViewById(R.id.fase_hard_img13_back);
		img14_face = findViewById(R.id.fase_hard_img14_face);
		img14_back = findViewById(R.id.fase_hard_img14_back);
		img15_face = findViewById(R.id.fase_hard_img15_face);
		img15_back = findViewById(R.id.fase_hard_img15_back);
		img16_face = findViewById(R.id.fase_hard_img16_face);
		img16_back = findViewById(R.id.fase_hard_img16_back);
		img17_face = findViewById(R.id.fase_hard_img17_face);
		img17_back = findViewById(R.id.fase_hard_img17_back);
		img18_face = findViewById(R.id.fase_hard_img18_face);
		img18_back = findViewById(R.id.fase_hard_img18_back);
		img19_face = findViewById(R.id.fase_hard_img19_face);
		img19_back = findViewById(R.id.fase_hard_img19_back);
		img20_face = findViewById(R.id.fase_hard_img20_face);
		img20_back = findViewById(R.id.fase_hard_img20_back);

		img1 = findViewById(R.id.fase_hard_img1);
		img2 = findViewById(R.id.fase_hard_img2);
		img3 = findViewById(R.id.fase_hard_img3);
		img4 = findViewById(R.id.fase_hard_img4);
		img5 = findViewById(R.id.fase_hard_img5);
		img6 = findViewById(R.id.fase_hard_img6);
		img7 = findViewById(R.id.fase_hard_img7);
		img8 = findViewById(R.id.fase_hard_img8);
		img9 = findViewById(R.id.fase_hard_img9);
		img10 = findViewById(R.id.fase_hard_img10);
		img11 = findViewById(R.id.fase_hard_img11);
		img12 = findViewById(R.id.fase_hard_img12);
		img13 = findViewById(R.id.fase_hard_img13);
		img14 = findViewById(R.id.fase_hard_img14);
		img15 = findViewById(R.id.fase_hard_img15);
		img16 = findViewById(R.id.fase_hard_img16);
		img17 = findViewById(R.id.fase_hard_img17);
		img18 = findViewById(R.id.fase_hard_img18);
		img19 = findViewById(R.id.fase_hard_img19);
		img20 = findViewById(R.id.fase_hard_img20);

		lblPontos = (TextView) findViewById(R.id.fase_hard_lbl_pontos);
		lblTempo = (TextView) findViewById(R.id.fase_hard_lbl_tempo);
		lblFase = (TextView) findViewById(R.id.fase_hard_lbl_fase);
		barTempo = (ProgressBar) findViewById(R.id.fase_hard_gauge_tempo);

		// Both sides get the listener, but onClick acts only on back ids.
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
		img13_face.setOnClickListener(this);
		img13_back.setOnClickListener(this);
		img14_face.setOnClickListener(this);
		img14_back.setOnClickListener(this);
		img15_face.setOnClickListener(this);
		img15_back.setOnClickListener(this);
		img16_face.setOnClickListener(this);
		img16_back.setOnClickListener(this);
		img17_face.setOnClickListener(this);
		img17_back.setOnClickListener(this);
		img18_face.setOnClickListener(this);
		img18_back.setOnClickListener(this);
		img19_face.setOnClickListener(this);
		img19_back.setOnClickListener(this);
		img20_face.setOnClickListener(this);
		img20_back.setOnClickListener(this);
	}

	private void carrega() {

		// Eighteen candidate drawables. The first shuffle decides which ten of them this level
		// uses.
		ArrayList<Integer> imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.p1);
		imgs.add(R.drawable.p2);
		imgs.add(R.drawable.p3);
		imgs.add(R.drawable.p4);
		imgs.add(R.drawable.p5);
		imgs.add(R.drawable.p6);
		imgs.add(R.drawable.p7);
		imgs.add(R.drawable.p8);
		imgs.add(R.drawable.p9);
		imgs.add(R.drawable.p10);
		imgs.add(R.drawable.p11);
		imgs.add(R.drawable.p12);
		imgs.add(R.drawable.p13);
		imgs.add(R.drawable.p14);
		imgs.add(R.drawable.p15);
		imgs.add(R.drawable.p16);
		imgs.add(R.drawable.p17);
		imgs.add(R.drawable.p18);


		Collections.shuffle(imgs);

		ArrayList<Integer> imagens = new ArrayList<Integer>();

		// Each of the first ten shuffled ids is added twice, giving twenty entries that form ten
		// pairs.
		imagens.add(imgs.get(0));
		imagens.add(imgs.get(0));

		imagens.add(imgs.get(1));
		imagens.add(imgs.get(1));

		imagens.add(imgs.get(2));
		imagens.add(imgs.get(2));

		imagens.add(imgs.get(3));
		imagens.add(imgs.get(3));

		imagens.add(imgs.get(4));
		imagens.add(imgs.get(4));

		imagens.add(imgs.get(5));
		imagens.add(imgs.get(5));

		imagens.add(imgs.get(6));
		imagens.add(imgs.get(6));

		imagens.add(imgs.get(7));
		imagens.add(imgs.get(7));

		imagens.add(imgs.get(8));
		imagens.add(imgs.get(8));

		imagens.add(imgs.get(9));
		imagens.add(imgs.get(9));

		// The second shuffle spreads the pairs over the twenty positions.
		Collections.shuffle(imagens);

		// The tag stores the drawable id, because getImageResource reads it back to compare cards.
		img1_face.setBackgroundResource(imagens.get(0));
		img1_face.setTag(imagens.get(0));
		img2_face.setBackgroundResource(imagens.get(1));
		img2_face.setTag(imagens.get(1));
		img3_face.setBackgroundResource(imagens.get(2));
		img3_face.setTag(imagens.get(2));
		img4_face.setBackgroundResource(imagens.get(3));
		img4_face.setTag(imagens.get(3));
		img5_face.setBackgroundResource(imagens.get(4));
		img5_face.setTag(imagens.get(4));
		img6_face.setBackgroundResource(imagens.get(5));
		img6_face.setTag(imagens.get(5));
		img7_face.setBackgroundResource(imagens.get(6));
		img7_face.setTag(imagens.get(6));
		img8_face.setBackgroundResource(imagens.get(7));
		img8_face.setTag(imagens.get(7));
		img9_face.setBackgroundResource(imagens.get(8));
		img9_face.setTag(imagens.get(8));
		img10_face.setBackgroundResource(imagens.get(9));
		img10_face.setTag(imagens.get(9));
		img11_face.setBackgroundResource(imagens.get(10));
		img11_face.setTag(imagens.get(10));
		img12_face.setBackgroundResource(imagens.get(11));
		img12_face.setTag(imagens.get(11));
		img13_face.setBackgroundResource(imagens.get(12));
		img13_face.setTag(imagens.get(12));
		img14_face.setBackgroundResource(imagens.get(13));
		img14_face.setTag(imagens.get(13));
		img15_face.setBackgroundResource(imagens.get(14));
		img15_face.setTag(imagens.get(14));
		img16_face.setBackgroundResource(imagens.get(15));
		img16_face.setTag(imagens.get(15));
		img17_face.setBackgroundResource(imagens.get(16));
		img17_face.setTag(imagens.get(16));
		img18_face.setBackgroundResource(imagens.get(17));
		img18_face.setTag(imagens.get(17));
		img19_face.setBackgroundResource(imagens.get(18));
		img19_face.setTag(imagens.get(18));
		img20_face.setBackgroundResource(imagens.get(19));
		img20_face.setTag(imagens.get(19));
		
		// Reads the score and level saved by startProxFase, defaulting to 0 and 1 on a fresh
		// start.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int pontos = sp.getInt("pontos", 0);
		int level = sp.getInt("level", 1);

		lblPontos.setText(String.valueOf(pontos));
		lblTempo.setText("0");
		lblFase.setText(String.valueOf(level));
		// The bar's maximum is ten, one step per matched pair.
		barTempo.setMax(10);
		barTempo.setProgress(0);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A new pool is built on every call, and startProxFase releases the old one before calling
		// carrega.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// With sound on, clicks stay blocked until the sample finishes loading. With sound off,
		// clicks are enabled at once.
		if(Sistema.somAtivo){
			streamAtual = soundPool.load(this, R.raw.magic, 1);
		}else{
			liberado = true;
		}
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				liberado = true;
			}
		});
		// A banner ad view is built and added to the layout on each call, including each level
		// change.
		adView = new AdView(this);
		LinearLayout layoutPrincipal = (LinearLayout)this.findViewById(R.id.fase_hard_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layoutPrincipal.addView(adView, params);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Only face views carry the Integer tag set in carrega, so only faces should be passed here.
	 */
	private static int getImageResource(View iv) {
		return ((Integer)iv.getTag());
	}

	/**
	 * Ignores clicks while liberado is false, which covers sound still loading and a second flip
	 * still unresolved.
	 */
	@Override
	public void onClick(final View v) {
		if(liberado){
			// The current music-stream volume is passed as both the left and right volume when the
			// click sound plays.
			final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Every branch follows the same pattern: a card flips only when its back view is
			// tapped, never its face.
			if (v.getId() == R.id.fase_hard_img1_back) {
				flipCard(img1, img1_face, img1_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img2_back) {
				flipCard(img2, img2_face, img2_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img3_back) {
				flipCard(img3, img3_face, img3_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img4_back) {
				flipCard(img4, img4_face, img4_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img5_back) {
				flipCard(img5, img5_face, img5_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img6_back) {
				flipCard(img6, img6_face, img6_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img7_back) {
				flipCard(img7, img7_face, img7_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img8_back) {
				flipCard(img8, img8_face, img8_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img9_back) {
				flipCard(img9, img9_face, img9_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img10_back) {
				flipCard(img10, img10_face, img10_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img11_back) {
				flipCard(img11, img11_face, img11_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img12_back) {
				flipCard(img12, img12_face, img12_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img13_back) {
				flipCard(img13, img13_face, img13_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img14_back) {
				flipCard(img14, img14_face, img14_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img15_back) {
				flipCard(img15, img15_face, img15_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img16_back) {
				flipCard(img16, img16_face, img16_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img17_back) {
				flipCard(img17, img17_face, img17_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img18_back) {
				flipCard(img18, img18_face, img18_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img19_back) {
				flipCard(img19, img19_face, img19_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
			if (v.getId() == R.id.fase_hard_img20_back) {
				flipCard(img20, img20_face, img20_back, false);
				if(Sistema.somAtivo){
					soundPool.play(streamAtual, curVolume, curVolume, 1, 0, 1f);
				}
			}
		}
	}


	/**
	 * muda=true marks a flip-back after a mismatch. When that flip ends it only re-enables clicks
	 * and leaves the pair state alone.
	 */
	private void flipCard(final View rootLayout, final View cardFace, final View cardBack, final boolean muda) {
		FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!muda) {
					// This is the first card of a pair: remember it and allow the second click.
					if (carta_Virada == null) {
						carta_Virada_face = cardFace;
						carta_Virada_back = cardBack;
						carta_Virada = rootLayout;
						liberado = true;
					} else {
						// Two cards match when their faces hold the same drawable id in their
						// tags.
						if (getImageResource(carta_Virada_face) == getImageResource(cardFace)) {
							Animation a = new AlphaAnimation(1.00f, 0.00f);
							a.setInterpolator(new AccelerateInterpolator());
							// The fade starts 500 ms after the flip ends and lasts 200 ms, so the
							// player sees both faces before they vanish.
							a.setStartOffset(500);
							a.setDuration(200);
							a.setRepeatCount(0);
							final View v1 = carta_Virada;
							final View v2 = rootLayout;

							// Setting this makes the task's next pass pause 2 s before counting
							// the next pair.
							animalEncontrado = Sistema.r_Texto(carta_Virada_face, activity);

							// One animation object drives both cards, and its end listener hides
							// both.
							carta_Virada.startAnimation(a);
							rootLayout.startAnimation(a);

							a.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {}

								@Override
								public void onAnimationRepeat(Animation animation) {}

								@Override
								public void onAnimationEnd(Animation animation) {
									v1.setVisibility(View.INVISIBLE);
									v2.setVisibility(View.INVISIBLE);
									// Example: lblTempo reads "4", so the score rises by 10. If it
									// reads "12", the score rises by 5.
									if(Integer.parseInt(lblTempo.getText().toString())<10) {
										lblPontos.setText(String.valueOf((Integer.parseInt(lblPontos.getText().toString()) + 10)));
									}else{
										lblPontos.setText(String.valueOf((Integer.parseInt(lblPontos.getText().toString()) + 5)));
									}
									barTempo.setProgress(barTempo.getProgress()+1);
									// acertou ends the task's current count, and the bar advances
									// one pair.
									acertou = true;
									// If the task has already exited, nothing else would notice
									// the finish, so the dialog is shown from here.
									if(!taskAtiva && terminou()) {
										sair = true;
										parabens();
									}
								}
							});
						} else {
							// On a mismatch both cards flip back with muda=true, and one point is
							// deducted. The score never drops below zero: from 0 it stays 0.
							flipCard(rootLayout, cardFace, cardBack, true);
							flipCard(carta_Virada, carta_Virada_face, carta_Virada_back, true);
							if(Integer.parseInt(lblPontos.getText().toString())>0) {
								lblPontos.setText(String.valueOf((Integer.parseInt(lblPontos.getText().toString()) - 1)));
							}
						}
						// The pair state is cleared right away, so the next click starts a new
						// pair.
						carta_Virada = null;
						carta_Virada_back = null;
						carta_Virada_face = null;
						liberado = true;
					}
				}else{
					liberado = true;
				}
			}
		});
		// A first card is already turned, so this flip is the second one. Clicks stay blocked
		// until its end handler resolves the pair.
		if(carta_Virada!=null){
			liberado=false;
		}
		// The flip direction depends on whether the face is currently GONE.
		if (cardFace.getVisibility() == View.GONE) {
			flipAnimation.reverse();
		}
		rootLayout.startAnimation(flipAnimation);
	}

	
	/**
	 * Only the match fade's end handler hides containers, so this becomes true only after all ten
	 * pairs are matched.
	 */
	private boolean terminou() {
		return img1.getVisibility()==View.INVISIBLE && img2.getVisibility()==View.INVISIBLE &&
				img3.getVisibility()==View.INVISIBLE && img4.getVisibility()==View.INVISIBLE &&
				img5.getVisibility()==View.INVISIBLE && img6.getVisibility()==View.INVISIBLE &&
				img7.getVisibility()==View.INVISIBLE && img8.getVisibility()==View.INVISIBLE &&
				img9.getVisibility()==View.INVISIBLE && img10.getVisibility()==View.INVISIBLE && 
				img11.getVisibility()==View.INVISIBLE && img12.getVisibility()==View.INVISIBLE &&
				img13.getVisibility()==View.INVISIBLE && img14.getVisibility()==View.INVISIBLE &&
				img15.getVisibility()==View.INVISIBLE && img16.getVisibility()==View.INVISIBLE &&
				img17.getVisibility()==View.INVISIBLE && img18.getVisibility()==View.INVISIBLE &&
				img19.getVisibility()==View.INVISIBLE && img20.getVisibility()==View.INVISIBLE;
	}

	private void parabens() {
		// Builds a full-screen dialog showing the level, points and seconds, with a continue
		// button.
		final Dialog dialog = new Dialog(this, R.style.FullScreenDialogTheme);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.parabens);
		// The dialog cannot be cancelled by the user, so the button is the only way to close it.
		dialog.setCancelable(false);

		TextView lblParabens, lblLevel, lblPonto, lbltempo;
		Button btnContinuar;
		lblParabens = (TextView) dialog.findViewById(R.id.parabens_lbl_parabens);
		lblLevel = (TextView) dialog.findViewById(R.id.parabens_lbl_level);
		lblPonto = (TextView) dialog.findViewById(R.id.parabens_lbl_pontos);
		lbltempo = (TextView) dialog.findViewById(R.id.parabens_lbl_tempo);
		btnContinuar = (Button) dialog.findViewById(R.id.parabens_btn_continuar);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/cookiemonster.ttf"); 
		lblParabens.setTypeface(type);
		lblLevel.setTypeface(type);
		lblPonto.setTypeface(type);
		lbltempo.setTypeface(type);
		btnContinuar.setTypeface(type);

		// The level and score are read back from the on-screen labels, not from SharedPreferences.
		lblLevel.setText("Level "+lblFase.getText().toString()+" "+getResources().getString(R.string.completado));
		lblPonto.setText(getResources().getString(R.string.pontos)+" "+lblPontos.getText().toString());
		lbltempo.setText(getResources().getString(R.string.tempo)+" "+tempo+" "+getResources().getString(R.string.segundos));

		btnContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// onResume may already have opened the next level while this dialog stayed up.
				if(terminou()){
					startProxFase();
				}
			}
		});
		dialog.show();
	}

	private void startProxFase() {
		// The old pool is stopped and released here because carrega creates a new one.
		if(streamAtual>0){
			soundPool.stop(streamAtual);
		}
		soundPool.release();
		// Example: labels showing 35 points and level 3 save pontos=35 and level=4, which carrega
		// then reads back.
		int pontos = Integer.parseInt(lblPontos.getText().toString());
		int level = Integer.parseInt(lblFase.getText().toString())+1;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putInt("pontos", pontos).commit();
		sp.edit().putInt("level", level).commit();

		// Re-inflating the layout creates fresh card views, so init must find them again and
		// carrega must deal a new shuffle.
		setContentView(R.layout.fase_hard);
		init();
		carrega();
		// Clearing pause releases the task, which is spinning since it showed the dialog, to time
		// the new level.
		tempo = 0;
		pause = false;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.getDefault());
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "Language is not supported");
			}
		}else{
			Log.e("TTS", "Initilization Failed");
		}
	}
}
