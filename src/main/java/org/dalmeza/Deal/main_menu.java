/*
 * Shows the game's main menu and sends each button to its action, sharing one sound flag and three
 * database helpers among the click handlers. On creation it reads a counter from the sounds store,
 * and the counter's parity sets both playsound and the sound button's image. Each sound tap
 * increments that counter and stores it again. Every other handler plays the click only when
 * playsound is true, and New Game passes the flag on to the game screen. The high score button
 * opens highscorescode and names together and fills a five-row board from them. Every way out of
 * the board or its erase prompt must then close both.
 */
package org.dalmeza.Deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class main_menu extends Activity {

	/**
	 * exit2 and exitin are set again each time their dialog is built, so they refer to the latest
	 * board or instructions dialog.
	 */
	Button btnNewGame, btnHowToPlay, btnHighScores, rate, sound,
	exit2, exitin;
	highscorescode db;
	names names;
	sounds db2;
	/**
	 * True when the stored sound counter is odd; each click handler reads it before playing the
	 * click sound.
	 */
	boolean playsound;
	int timesOpen, soundstrack;
	/**
	 * Created once in onCreate and freed in onDestroy, so all handlers reuse one player.
	 */
	MediaPlayer clicking;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu); 
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // xdpi is the horizontal pixel density; screens under 215 get the fixed dp widths below
        // instead of the layout's own sizes.
        float dpi = metrics.xdpi;
        
        if(dpi < 215)   //Use fixed widths on low-density screens
        {
        	int xlargedp;
        	int largedp;
        	int smalldp;
        	
        	// These locals hide the fields of the same names, which are only assigned further
        	// down.
        	Button sound = (Button) findViewById(R.id.sound);
        	Button rate = (Button) findViewById(R.id.rate);
        	Button btnHighScores = (Button) findViewById(R.id.btnHighScores);
        	Button btnHowToPlay = (Button) findViewById(R.id.btnHowToPlay);
        	ImageView ivtitle = (ImageView) findViewById(R.id.ivtitle);
        	Button btnNewGame = (Button) findViewById(R.id.btnNewGame);
        	
        	smalldp = 80;
        	largedp = 430;
        	xlargedp = 530;

        	// applyDimension turns dp into pixels for this screen: at a density scale of 1.5, 80
        	// dp becomes 120 px, and the int cast drops any fraction.
        	float sbdp = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smalldp, getResources().getDisplayMetrics());
        	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)sbdp, LinearLayout.LayoutParams.FILL_PARENT);

        	sound.setLayoutParams(llp);
        	rate.setLayoutParams(llp);

        	float lbdp = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, largedp, getResources().getDisplayMetrics());
        	LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams((int)lbdp, LinearLayout.LayoutParams.FILL_PARENT);

        	btnHighScores.setLayoutParams(llp2);
        	btnHowToPlay.setLayoutParams(llp2);

        	float xlbdp = 	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xlargedp, getResources().getDisplayMetrics());
        	LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams((int)xlbdp, 
        			LinearLayout.LayoutParams.FILL_PARENT);

        	ivtitle.setLayoutParams(llp3);
        	btnNewGame.setLayoutParams(llp3);
        }

        btnHighScores = (Button) findViewById(R.id.btnHighScores);
        btnNewGame = (Button) findViewById(R.id.btnNewGame);
        btnHowToPlay = (Button) findViewById(R.id.btnHowToPlay);
        rate = (Button) findViewById(R.id.rate);
        clicking = MediaPlayer.create(this, R.raw.click);
        sound = (Button) findViewById(R.id.sound);

        db = new highscorescode(this);
        names = new names(this);
        db2 = new sounds(this);

        // The counter must be read before the branch below sets playsound, and the store is closed
        // again right after.
        db2.open();  //Open database 2 which puts data into an int
        soundstrack = db2.queryCounter();
        
        // An odd count means sound on: the seeded value 1 starts with sound, and each tap flips
        // the parity.
        if(soundstrack % 2 == 0) {  //If sound off, change button to sound off over sound on image and change playsound to false
        	sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosound));
        	playsound = false;
        } else {
        	sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound));
        	playsound = true;
        }        
        
        db2.close();  //Always needed to close the database
        
        rate.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) {
				if(playsound)
					clicking.start();
				// Plays the click first if sound is on, then hands a market URI to whichever app
				// handles it.
				Intent w = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dealpro"));
				startActivity(w);
			}
        });
        
        sound.setOnClickListener(new View.OnClickListener()  {  //this is where you open db2
			public void onClick(View v) {
				// Reads the stored counter again rather than trusting soundstrack, then writes
				// back one more; for example 1 becomes 2, which is even, so sound turns off.
				db2.open();
				soundstrack = db2.queryCounter();
				System.out.println("Track " + soundstrack);
				soundstrack++;
				db2.updateCounter(soundstrack);  //Store the toggled sound state
				System.out.println("Track+ " + soundstrack);
				if(soundstrack % 2 == 0) {  //Check if sound off. If so, change image.
					sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosound));
					playsound = false;
				} else {
					sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound));
					playsound = true;
				}
				db2.close();  //Always close after you open
			}
        });
        
        btnNewGame.setOnClickListener(new View.OnClickListener()  {
				public void onClick(View v) {
					if(playsound)
						clicking.start();
					Intent k = new Intent(getApplicationContext(), Deal.class);
					// The game screen gets the current sound choice under the extra key16.
					k.putExtra("key16", playsound);
					startActivity(k);
                }
        });
        
        btnHowToPlay.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playsound)
					clicking.start();
        		// A fresh dialog is built on each tap because unbindDrawables empties the previous
        		// one's layout when it closes.
        		final Dialog instructions = new Dialog(main_menu.this);
        		instructions.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		instructions.setContentView(R.layout.instructions);
        		
        		exitin = (Button) instructions.findViewById(R.id.exit3);
        		exitin.setOnClickListener(new View.OnClickListener()  {
        			public void onClick(View v) {
        				if(playsound)
        					clicking.start();
						instructions.dismiss();
						// Runs after dismiss so the emptied layout is never shown.
						unbindDrawables(instructions.findViewById(R.id.instruct));
					}
        		});
                
        		instructions.show();  		
        	}
        });

        btnHighScores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(playsound)
					clicking.start();

				// Both databases stay open while the board is shown. They are closed by the exit
				// button, by cancelling the board, or by either answer in the erase dialog.
				db.open();
				names.open();
				// Index ii in both arrays is the board place, 0 being the top row, matching the
				// row order that queryScore and queryName step through.
				TextView score[] = new TextView[5];
				TextView name[] = new TextView[5];
				float amount;
				
				final Dialog scores = new Dialog(main_menu.this);
				scores.requestWindowFeature(Window.FEATURE_NO_TITLE);
				scores.setContentView(R.layout.score_board);

				score[0] = (TextView) scores.findViewById(R.id.score1);
				score[1] = (TextView) scores.findViewById(R.id.score2);
				score[2] = (TextView) scores.findViewById(R.id.score3);
				score[3] = (TextView) scores.findViewById(R.id.score4);
				score[4] = (TextView) scores.findViewById(R.id.score5);

				name[0] = (TextView) scores.findViewById(R.id.name1);
				name[1] = (TextView) scores.findViewById(R.id.name2);
				name[2] = (TextView) scores.findViewById(R.id.name3);
				name[3] = (TextView) scores.findViewById(R.id.name4);
				name[4] = (TextView) scores.findViewById(R.id.name5);

				TextView clearScores = (TextView) scores.findViewById(R.id.clearScores);

				for (int ii = 0; ii < 5; ii++)	{
					// 260000.0 is shown as $260,000, and any fraction is rounded away.
					DecimalFormat dollars = new DecimalFormat ("$#,###,###");

					amount = db.queryScore(ii);
					score[ii].setText(dollars.format(amount));
					
					name[ii].setText(names.queryName(ii) + "");
				}

				exit2 = (Button) scores.findViewById(R.id.exit2);
				exit2.setOnClickListener(new View.OnClickListener()  {
					public void onClick(View v) {
						if(playsound)
							clicking.start();
						db.close();  //Do not forget to close database even though it is obvious
						names.close();
						scores.dismiss();
						unbindDrawables(scores.findViewById(R.id.highboard));
					}
				});

				clearScores.setOnClickListener(new View.OnClickListener()	{
					public void onClick(View v) {
						if(playsound)
							clicking.start();
						// The board closes before the prompt appears, but both databases stay open
						// until one of the prompt's buttons runs.
						scores.dismiss();
						unbindDrawables(scores.findViewById(R.id.highboard));
						final AlertDialog sure = new AlertDialog.Builder(main_menu.this).create();
						sure.setTitle("Are you sure?");
						// With cancel turned off, Back cannot close the prompt, so Erase or No
						// always runs and closes the databases.
						sure.setCancelable(false);
						sure.setMessage("All high scores will be erased. Do you still wish to continue?");
						sure.setButton("Erase", new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {
			            		// refresh and refreshnames overwrite rows 1 to 5 with the seeded
			            		// values, so scores and names are reset together.
			            		db.refresh();
			            		names.refreshnames();
			            		sure.dismiss();
			            		db.close();
			            		names.close();
			            	}
			            });
						sure.setButton2("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								sure.dismiss();
								db.close();
								names.close();
							}
						});
						sure.show();
					}
				});
				// Back or a touch outside cancels the board without reaching exit2, so this closes
				// the databases on that path; the dismiss calls elsewhere do not trigger it.
				scores.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						db.close();
						names.close();
					}
				});
				scores.show();
			}
        });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		boolean handled;
		switch(item.getItemId())	{ 
		case R.id.moreapps:
			// Opens a store search page through the market URI scheme; any other item goes to the
			// default handling.
			Intent w = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22Example%20Studio"));
			startActivity(w);
			handled = true;
			break;
		default:
		handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Walks the view tree depth first, clearing each background drawable's callback and then
	 * removing every child from each ViewGroup, so the drawables no longer hold the views. The
	 * tree is left empty and cannot be shown again.
	 */
	public void unbindDrawables(View view)	{
		if (view.getBackground() != null)	{
			view.getBackground().setCallback(null); 
		}
		if (view instanceof ViewGroup)	{
			for (int i = 0; i<((ViewGroup) view).getChildCount(); i++)	{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Frees the click player created in onCreate; it must not be started after this.
	    clicking.release();
	}
}
