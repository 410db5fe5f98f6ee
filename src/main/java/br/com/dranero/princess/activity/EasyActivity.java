/*
 * Runs one level of a memory game in which six cards hold three pairs drawn at random from
 * eighteen images, and tapping a card's back flips it so that two open cards are compared. init
 * binds the views and click handlers, carrega deals the images into the faces' tags and restores
 * score and level from the default shared preferences, and the end callback of flipCard's
 * animation either hides a matched pair and scores it or flips a mismatch back. A background
 * easyTask ticks a seconds counter into the time label and, once every card is hidden, posts the
 * completion dialog from parabens. startProxFase saves the score and the next level, then redeals
 * in place. The flags liberado, pause, acertou and sair are shared between the UI thread, the
 * animation callbacks and that task.
 */
package br.com.dranero.princess.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class EasyActivity extends Activity implements OnClickListener, OnInitListener {
	
	private AudioManager audioManager;
	private SoundPool soundPool;
	private TextToSpeech tts;
	/**
	 * Holds the value returned by soundPool.load when sound is on and is used for play and stop;
	 * it stays 0 when sound is off, which the > 0 guards before stop rely on.
	 */
	private int streamAtual;
	/**
	 * Set by the match fade's end callback; easyTask's inner loop ends on it, which resets the
	 * per-pair counter j to 0.
	 */
	private volatile boolean acertou = false;
	/**
	 * Set only in onDestroy; it ends both of easyTask's loops.
	 */
	private volatile boolean sair = false;
	/**
	 * Gates onClick. It is true at once when sound is off, otherwise only after the sample
	 * finishes loading. flipCard clears it for the second card of a pair, and the flip's end
	 * callback sets it again.
	 */
	private boolean liberado = false;
	/**
	 * Set by onPause and by easyTask when the board is cleared; while it is true the task spins
	 * without counting.
	 */
	private volatile boolean pause = false;
	/**
	 * Total seconds for the current level, shown in the completion dialog.
	 */
	private int tempo = 0;
	private Activity activity;
	private TextView lblTempo;
	private TextView lblPontos;
	private TextView lblFase;
	private ProgressBar barTempo;
	/**
	 * Set on each pass of easyTask's outer loop and cleared only after the loop exits; while it is
	 * false, the match callback checks for a finished board itself.
	 */
	private boolean taskAtiva = false;
	
	private View img1_face;
	private View img2_face;
	private View img3_face;
	private View img4_face;
	private View img5_face;
	private View img6_face;
	private View img1_back;
	private View img2_back;
	private View img3_back;
	private View img4_back;
	private View img5_back;
	private View img6_back;
	
	/**
	 * Card containers: they receive the flip and fade animations and become INVISIBLE once
	 * matched, which is the state terminou tests.
	 */
	private View img1;
	private View img2;
	private View img3;
	private View img4;
	private View img5;
	private View img6;
	
	/**
	 * The first card opened in the current pair, with its face and back; null means no card is
	 * open.
	 */
	private View carta_Virada;
	private View carta_Virada_face;
	private View carta_Virada_back;
	
	private AdView adView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( 
			WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN
	    );
		
		setContentView( R.layout.fase_easy );
		
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		// init must run before carrega, because carrega writes into the views it looks up.
		init();
		carrega();
		activity = this;
		
		// Language setup happens later, in the onInit callback.
		tts = new TextToSpeech(this, this);
        
		new easyTask().execute();
		super.onCreate( savedInstanceState );
	}
	
	@Override
	protected void onPause() {
		pause = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		// If the board was cleared while the activity was paused, resuming deals the next level
		// straight away instead of waiting for the dialog's button.
		if ( terminou() ) {
			pause = false;
			startProxFase();
		} else pause = false;
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// pause is cleared and easyTask's per-pair loop also checks sair, so the task ends within a
		// second and frees AsyncTask's serial executor for the next board's timer.
		sair = true;
		pause = false;
		if ( streamAtual > 0 ) soundPool.stop( streamAtual );
		soundPool.release();
		if ( tts != null ) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if ( streamAtual > 0 ) soundPool.stop( streamAtual );
		// Leaving with Back resets the saved score to 0 and the level to 1, the keys carrega
		// reads, so the next game starts fresh.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this );
		settings.edit().putInt( "pontos" ,  0 ).commit();
		settings.edit().putInt( "level",  1 ).commit();
		super.onBackPressed();
	}

	private void init() {
		img1_face = findViewById( R.id.fase_img1_face );
		img1_back = findViewById( R.id.fase_img1_back );
		
		img2_face = findViewById( R.id.fase_img2_face );
		img2_back = findViewById( R.id.fase_img2_back );
		
		img3_face = findViewById( R.id.fase_img3_face );
		img3_back = findViewById( R.id.fase_img3_back );
		
		img4_face = findViewById( R.id.fase_img4_face );
		img4_back = findViewById( R.id.fase_img4_back );
		
		img5_face = findViewById( R.id.fase_img5_face );
		img5_back = findViewById( R.id.fase_img5_back );
		
		img6_face = findViewById( R.id.fase_img6_face );
		img6_back = findViewById( R.id.fase_img6_back );
		
		img1 = findViewById( R.id.fase_img1 );
		img2 = findViewById( R.id.fase_img2 );
		img3 = findViewById( R.id.fase_img3 );
		img4 = findViewById( R.id.fase_img4 );
		img5 = findViewById( R.id.fase_img5 );
		img6 = findViewById( R.id.fase_img6 );
		
		lblPontos = ( TextView ) findViewById( R.id.fase_lbl_pontos );
		lblTempo  = ( TextView ) findViewById( R.id.fase_lbl_tempo );
		lblFase   = ( TextView ) findViewById( R.id.fase_lbl_fase );
		barTempo  = ( ProgressBar ) findViewById( R.id.fase_gauge_tempo );
		
		// Faces and backs both get this listener, but onClick acts only on the back IDs.
		img1_face.setOnClickListener( this );
		img1_back.setOnClickListener( this );
		
		img2_face.setOnClickListener( this );
		img2_back.setOnClickListener( this );
		
		img3_face.setOnClickListener( this );
		img3_back.setOnClickListener( this );
		
		img4_face.setOnClickListener( this );
		img4_back.setOnClickListener( this );
		
		img5_face.setOnClickListener( this );
		img5_back.setOnClickListener( this );
		
		img6_face.setOnClickListener( this );
		img6_back.setOnClickListener( this );
	}
	
	private void carrega() {
		ArrayList<Integer> initial = new ArrayList<Integer>();
		initial.add( R.drawable.p1 );
		initial.add( R.drawable.p2 );
		initial.add( R.drawable.p3 );
		initial.add( R.drawable.p4 );
		initial.add( R.drawable.p5 );
		initial.add( R.drawable.p6 );
		initial.add( R.drawable.p7 );
		initial.add( R.drawable.p8 );
		initial.add( R.drawable.p9 );
		initial.add( R.drawable.p10 );
		initial.add( R.drawable.p11 );
		initial.add( R.drawable.p12 );
		initial.add( R.drawable.p13 );
		initial.add( R.drawable.p14 );
		initial.add( R.drawable.p15 );
		initial.add( R.drawable.p16 );
		initial.add( R.drawable.p17 );
		initial.add( R.drawable.p18 );
		// After the shuffle, the first three images are each added twice. For example, if the list
		// now starts p7, p2, p15, the board holds p7, p7, p2, p2, p15, p15, which the second
		// shuffle scatters over the six slots.
		Collections.shuffle( initial );
		ArrayList<Integer> shuffled = new ArrayList<Integer>();
		shuffled.add( initial.get( 0 ) );
		shuffled.add( initial.get( 0 ) );
		shuffled.add( initial.get( 1 ) );
		shuffled.add( initial.get( 1 ) );
		shuffled.add( initial.get( 2 ) );
		shuffled.add( initial.get( 2 ) );
		Collections.shuffle( shuffled );
		
		img1_face.setBackgroundResource( shuffled.get( 0 ) );
		// The tag keeps the drawable ID so that flipCard can compare two faces as integers.
		img1_face.setTag( shuffled.get( 0 ) );
		
		img2_face.setBackgroundResource( shuffled.get( 1 ) );
		img2_face.setTag( shuffled.get( 1 ) );
		
		img3_face.setBackgroundResource( shuffled.get( 2 ) );
		img3_face.setTag( shuffled.get( 2 ) );
		
		img4_face.setBackgroundResource( shuffled.get( 3 ) );
		img4_face.setTag( shuffled.get( 3 ) );
		
		img5_face.setBackgroundResource( shuffled.get( 4 ) );
		img5_face.setTag( shuffled.get( 4 ) );
		
		img6_face.setBackgroundResource( shuffled.get( 5 ) );
		img6_face.setTag( shuffled.get( 5 ) );
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this );
		int score = settings.getInt( "pontos" ,  0 );
		int level = settings.getInt( "level",  1 );
		
		lblPontos.setText( score + "" );
		lblTempo.setText( "0" );
		lblFase.setText( level + "" );
		// Max 3 gives one step per pair, since flipCard adds 1 for each match.
		barTempo.setMax( 3 );
		barTempo.setProgress( 0 );
		
		// variaveis do som
		audioManager = ( AudioManager ) getSystemService( Context.AUDIO_SERVICE );
		// Up to 20 simultaneous streams on the music stream, the same one onCreate binds the
		// volume keys to.
		soundPool 	 = new SoundPool( 20, AudioManager.STREAM_MUSIC, 0 );
		
		// With sound off nothing loads and no load callback arrives, so clicks are enabled here;
		// otherwise the listener below enables them.
		if ( Sistema.somAtivo ) {
			streamAtual = soundPool.load( this, R.raw.magic, 1 );
		} else {
			liberado = true;
		}

		soundPool.setOnLoadCompleteListener( new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete( SoundPool soundPool, int sampleId, int status ) {
				liberado = true;
			}
		});
		
		// An ad banner is created in code and appended to the main layout, then a request is sent
		// for it.
		adView = new AdView( this );
        LinearLayout layoutPrincipal = ( LinearLayout ) findViewById( R.id.fase_layout );
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        adView.setAdSize( AdSize.BANNER );
        adView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000" );
        layoutPrincipal.addView( adView ,  rl );
        AdRequest request = new AdRequest.Builder()
        	.build();
        adView.loadAd( request );
	}
	
	private static int getImageResource( View imageView ) {

        // Unboxes the tag set in carrega; a view without a tag would throw NullPointerException
        // here.
        return ( Integer ) imageView.getTag();
         
    }
	
	@Override
	public void onClick( View v ) {
		// Taps are ignored while a sample is loading or a second card is mid-flip.
		if ( liberado ) {
			// Read once per tap and passed as both channel volumes to play.
			int curVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			
			// Only back views start a flip, so tapping an open face does nothing.
			if ( v.getId() == R.id.fase_img1_back ) {
				flipCard( img1 ,img1_face ,img1_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
			
			if ( v.getId() == R.id.fase_img2_back ) {
				flipCard( img2 ,img2_face ,img2_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
			
			if ( v.getId() == R.id.fase_img3_back ) {
				flipCard( img3 ,img3_face ,img3_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
			
			if ( v.getId() == R.id.fase_img4_back ) {
				flipCard( img4 ,img4_face ,img4_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
			
			if ( v.getId() == R.id.fase_img5_back ) {
				flipCard( img5 ,img5_face ,img5_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
			
			if ( v.getId() == R.id.fase_img6_back ) {
				flipCard( img6 ,img6_face ,img6_back, false );
				if ( Sistema.somAtivo ) soundPool.play( streamAtual ,  curVolume, curVolume ,  1 ,  0, 1.0f );
			}
		}
	}
	
	/**
	 * muda is true for the flip-back after a mismatch; that flip's end only re-enables taps and
	 * does no pair logic.
	 */
	private void flipCard( final View rl ,final View cardFace, final View cardBack, final boolean muda ) {
	    FlipAnimation flipAnimation = new FlipAnimation( cardFace, cardBack );

	    flipAnimation.setAnimationListener( new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			    if ( ! muda ) {
				    // sem carta selecionada.
				    if ( carta_Virada == null ) {
				    	carta_Virada_face = cardFace;
				    	carta_Virada_back = cardBack;
				    	carta_Virada = rl;
			    		liberado = true;
				    } else {
				    	// compara a carta.
				    	if ( getImageResource( carta_Virada_face ) == getImageResource( cardFace ) ) {
				    		// acertou...
							Animation a = new AlphaAnimation(1.00f, 0.00f);
							a.setInterpolator( new AccelerateInterpolator() );
						    a.setStartOffset( 500 );
						    a.setDuration( 200 );
						    a.setRepeatCount( 0 );
						    
						    // carta_Virada is cleared below, so keep a reference for the listener
						    final View cartaAnterior = carta_Virada;
						    
						    a.setAnimationListener( new Animation.AnimationListener(){
						        @Override
								public void onAnimationEnd( Animation animation ) {
						        	rl.setVisibility( View.INVISIBLE );
						        	cartaAnterior.setVisibility( View.INVISIBLE );
						        	
						        	// The score depends on lblTempo, which shows j, the seconds
						        	// since the last match. For example, j = 9 adds 10 points and
						        	// j = 10 adds 5.
						        	if ( Integer.parseInt( lblTempo.getText().toString() ) < 10 ) {
						        		lblPontos.setText( ( Integer.parseInt( lblPontos.getText().toString() ) + 10 ) + "" );
						        	} else {
						        		lblPontos.setText( ( Integer.parseInt( lblPontos.getText().toString() ) + 5 ) + "" );
						        	}
						        	barTempo.setProgress( barTempo.getProgress() + 1 );
						        	// Restarts easyTask's per-pair count at 0.
						        	acertou = true;
						        	// Once easyTask has exited, nothing else would notice a
						        	// finished board, so the callback shows the dialog itself.
						        	if ( ! taskAtiva ) {
						        		if ( terminou() ) parabens();
						        	}
						        }
						        @Override
								public void onAnimationRepeat(Animation animation) {}
						        @Override
								public void onAnimationStart(Animation animation) {}
						    });
						    
							rl.startAnimation( a );
							// One animation instance runs on both cards, so the listener above
							// fires for both; cartaAnterior keeps the first card reachable after
							// the clearing below.
							carta_Virada.startAnimation( a );
				    	} else {
				    		//errou...
				    		flipCard( rl ,cardFace, cardBack, true );
				    		flipCard( carta_Virada ,carta_Virada_face, carta_Virada_back, true );
				    		if ( Integer.parseInt( lblPontos.getText().toString() ) > 0 ) lblPontos.setText( ( Integer.parseInt( lblPontos.getText().toString() ) - 1 ) + "" );
				    	}
				    	// The selection is cleared while the animations are still running, so the
				    	// next tap starts a new pair.
				    	carta_Virada = null;
				    	carta_Virada_face = null;
				    	carta_Virada_back = null;
				    	liberado = true;
				    }
			    } else {
			    	liberado = true;
			    }
			}
		});
	    
	    // An open card means this flip is the second of a pair, so taps stay blocked until its end
	    // callback runs.
	    if ( carta_Virada != null ) liberado = false;
	    // The flip direction depends on the face's visibility: reverse() is applied when cardFace
	    // is GONE.
	    if ( cardFace.getVisibility() == View.GONE ) flipAnimation.reverse();
	    rl.startAnimation( flipAnimation );
	}
	
	/**
	 * True only when all six containers are INVISIBLE, a state that only the match fade's end
	 * callback sets.
	 */
	private boolean terminou() {
		return img1.getVisibility() == View.INVISIBLE &&
			   img2.getVisibility() == View.INVISIBLE &&
			   img3.getVisibility() == View.INVISIBLE &&
			   img4.getVisibility() == View.INVISIBLE &&
			   img5.getVisibility() == View.INVISIBLE &&
			   img6.getVisibility() == View.INVISIBLE;
		
	}
	
	private class easyTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Seconds since the last match, written to lblTempo on each tick.
		 */
		private int j = 0;
		
        public easyTask() {
            
        }
        
        @Override
        protected Boolean doInBackground( Void... params ) {
        	try {
	        	// Each pass of this loop covers the time until one match or until the board is
	        	// finished.
	        	while ( ! sair ) {
	        		taskAtiva = true;
		        	// j counts seconds since the last match and is shown in lblTempo; tempo keeps
		        	// the level's total for the dialog and is reset by startProxFase.
		        	j = 0;
		        	while ( pause );
		        	// Cleared so that a match from the previous count is not taken as a new one.
		        	acertou = false;
		        	while ( ! acertou && ! sair ) {
		        		while ( pause );
		        		
		                // Label updates must run on the UI thread, so each tick posts a Runnable.
		                activity.runOnUiThread( new Runnable() {
		                    @Override
		                    public void run() {
		                    	lblTempo.setText( j + "" );
		                    }
		                });
		        		
		        		// On a finished board, pause stops further counting and the dialog is
		        		// posted. The break returns to the outer loop, which resets j and then
		        		// spins on pause until startProxFase or onResume clears it.
		        		if ( terminou() ) {
		        			pause = true;
		        			activity.runOnUiThread( new Runnable() {
			                    @Override
			                    public void run() {
			                    	parabens();
			                    }
			                });
		        			break;
		        		}
		        		while ( pause );
		        		// One tick per second; j and tempo both grow by one per tick.
		        		Thread.sleep( 1000 );
		        		j++;
		        		tempo++;
		        	}
	        	}
	        	taskAtiva = false;
        	} catch ( InterruptedException e ) {
        		e.printStackTrace();
        	}
        	return true;
        }
        
    }
	
	private void parabens() {
		// A full-screen dialog summarising the level; setCancelable(false) below means only its
		// button closes it.
		final Dialog dialog = new Dialog( this ,  R.style.FullScreenDialogTheme );
		dialog.getWindow().setFlags( 
			WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN
	    );
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( R.layout.parabens );
		dialog.setCancelable( false );
		
		TextView lblParabens = ( TextView ) dialog.findViewById( R.id.parabens_lbl_parabens );
		TextView lblLevel = ( TextView ) dialog.findViewById( R.id.parabens_lbl_level );
		TextView lblPonto = ( TextView ) dialog.findViewById( R.id.parabens_lbl_pontos );
		TextView lbltempo = ( TextView ) dialog.findViewById( R.id.parabens_lbl_tempo );
		Button btnContinuar = ( Button ) dialog.findViewById( R.id.parabens_btn_continuar );
		
		// The typeface is loaded from assets on each call and applied to every label and the
		// button.
		Typeface type = Typeface.createFromAsset( getAssets() ,  "fonts/cookiemonster.ttf" );
		lblParabens.setTypeface( type );
		lblLevel.setTypeface( type );
		lblPonto.setTypeface( type );
		lbltempo.setTypeface( type );
		btnContinuar.setTypeface( type );
		
		// The level, points and time are read from the current labels and from tempo.
		lblLevel.setText( "Level " + lblFase.getText().toString() + " " + getResources().getString( R.string.completado ) );
		lblPonto.setText( getResources().getString( R.string.pontos ) + " " + lblPontos.getText().toString() );
		lbltempo.setText( getResources().getString( R.string.tempo ) + " " + tempo + " " + getResources().getString( R.string.segundos ) );
		
		btnContinuar.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View arg0 ) {
				dialog.cancel();
				// onResume may already have opened the next level while this dialog stayed up.
				if ( terminou() ) startProxFase();
			}
		});
		
		dialog.show();
	}
	
	private void startProxFase() {
    	// The old pool is released because carrega creates a new one for the next board.
    	if ( streamAtual > 0 ) soundPool.stop( streamAtual );
    	soundPool.release();
    	// Score and next level come from the labels: for example, a level label of 3 saves 4,
    	// which carrega then shows.
    	int pontos = Integer.parseInt( lblPontos.getText().toString() );
    	int level = Integer.parseInt( lblFase.getText().toString() ) + 1;
    	
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this );
    	// commit writes synchronously, so carrega below reads the new values.
    	settings.edit().putInt( "pontos" ,  pontos ).commit();
    	settings.edit().putInt( "level",  level ).commit();
    	
		// Rebuilds the board in place; the running easyTask keeps timing the new level because
		// sair stays false.
		setContentView( R.layout.fase_easy );
		init();
		carrega();
		// tempo restarts for the new level, and clearing pause lets easyTask, which is spinning
		// after the finished board, count again.
		tempo = 0;
		pause = false;
    }
	
	@Override
    public void onInit(int status) {
        // Sets the device's default locale as the speech language; an unsupported language or a
        // failed initialisation is only logged.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.getDefault());
             
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
            
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }
	
}
