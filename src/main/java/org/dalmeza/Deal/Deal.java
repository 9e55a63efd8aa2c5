/*
 * Runs a single game of opening briefcases in one activity. The 26 case buttons get a shuffled set
 * of 26 dollar amounts, and the player keeps one case and opens the others in rounds of 6, 5, 4,
 * 3, 2, 1, 1, 1 and 1. Each tap on a case goes through openCase and removeBar. Closing the case
 * dialog calls gameStructure, which at a round boundary chains bankermessage and showDeal; these
 * lead on to endGame, switchCase, roundMessage or the final reveal. Game state lives in shared
 * fields, chiefly track (cases opened), round (advanced once per offer) and the per-case arrays
 * picked, partOfDeal and actualValues. endGameWithCompletedBoard passes the results to
 * game_summary through Intent extras.
 */
package org.dalmeza.Deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class Deal extends Activity {
	
	
	/**
	 * exit and change point into the most recent open-case dialog; openCase reassigns them each
	 * time it builds one.
	 */
	LinearLayout exit, adHere, board, change;
	/**
	 * Index i is case number i + 1; actualValues, picked, partOfDeal and caseimages all use this
	 * same indexing.
	 */
	Button[] mcases = new Button[26];
	/**
	 * Board labels are indexed like values, in ascending amount order, not like cases.
	 */
	TextView[] amounts = new TextView[26];
	Button yours, next2;
	/**
	 * One flag per amount in values order; removeBar sets it to 0 once that amount's case is
	 * opened, and showDeal's last-round check reads it.
	 */
	int[] amountsLeft = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
	TextView lefttoopen, openedcase, title;
	int yourCaseNumber, finisher;
	/**
	 * Amount string held by each case. randomizeCases fills it with the very String objects from
	 * values, which removeBar's identity comparison depends on.
	 */
	String[] actualValues = new String[26];
	/**
	 * Marks which values indexes randomizeCases has already handed out.
	 */
	int[] dup = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Sorted ascending; an amount's position here matches its label in amounts and its flag in
	 * amountsLeft.
	 */
	String[] values = {".01","1","5","10","25","50","75","100","200","300","400","500","750","1000","5000","10000","25000","50000","75000","100000","200000","300000","400000","500000","750000","1000000"};
	int[] caseimages = {R.drawable.mcase1,R.drawable.mcase2, R.drawable.mcase3, R.drawable.mcase4, R.drawable.mcase5,R.drawable.mcase6,R.drawable.mcase7, R.drawable.mcase8, R.drawable.mcase9,R.drawable.mcase10, R.drawable.mcase11,R.drawable.mcase12,R.drawable.mcase13,R.drawable.mcase14,R.drawable.mcase15,R.drawable.mcase16,R.drawable.mcase17,R.drawable.mcase18,R.drawable.mcase19,R.drawable.mcase20,R.drawable.mcase21,R.drawable.mcase22,R.drawable.mcase23,R.drawable.mcase24,R.drawable.mcase25,R.drawable.mcase26};
	/**
	 * 1 while a case button is still on the grid, 0 once it has been kept or opened; removeCases
	 * hides every 0, and openCase reads the neighbours to choose the ground art.
	 */
	int[] picked = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
	/**
	 * 1 for every unopened case, including the kept one; showDeal averages only these.
	 */
	int[] partOfDeal = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
	/**
	 * Offer for each round, stored at index round - 1; the summary screen receives the first nine.
	 */
	float[] previousdeals = {0,0,0,0,0,0,0,0,0,0};
	MediaPlayer lowcase, highcase, million, click;
	float offer;
	String endScore;
	/**
	 * True while the next tap on a case selects the player's own case instead of opening it.
	 */
	boolean yourCase = true;
	/**
	 * Total cases opened in the whole game; it is never reset between rounds, and round boundaries
	 * fall at 6, 11, 15, 18, 20, 21, 22, 23 and 24.
	 */
	int track = 0;
	boolean playsound;
	/**
	 * Starts at 1 and is incremented once at the end of every showDeal, so it already names the
	 * next round while the offer dialog is still open.
	 */
	int round = 1;
	/**
	 * Set when the player accepts a deal but keeps playing, after which offers are only shown as
	 * hypothetical; endGameWithCompletedBoard also sets it.
	 */
	boolean gameEnded = false;
	/**
	 * Read by openCase when it builds the exit handler, to choose between continuing the round and
	 * going to endGame.
	 */
	boolean completedBoard = false;
	int gameStep = 0;
	float highestofferfrombank = 0;
	/**
	 * dealtaken, winnings, trackend and roundend are captured when the deal button is pressed and
	 * are passed on to the summary screen.
	 */
	boolean dealtaken = false;
	float winnings = 0;
	int trackend, roundend;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is chosen by exact pixel width. A width of 800 gets main2, 854 gets main,
        // anything wider than 855 gets large_screen, and every other width, including 855 and
        // anything below 800, gets small_screen.
        DisplayMetrics dm = new DisplayMetrics();
        
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        System.out.println("Width " + width);
        
        System.out.println("Density " + dm.xdpi);
        
        if( width == 800 ){
        	setContentView(R.layout.main2);
        } else if ( width == 854) {
        	// either forced to be a certain size or it is the same resolution
        	setContentView(R.layout.main);
        } else if ( width > 855) {
        	// large screen
        	setContentView(R.layout.large_screen);
        	// On a wide screen with lower horizontal density, the case grid is fixed at 630 dp,
        	// converted to pixels using the current display metrics.
        	if(dm.xdpi < 215){
   			   int mWidth = 630;
   			   LinearLayout ll = (LinearLayout) (findViewById(R.id.gamecases));
   			   
   			   float mdp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidth, getResources().getDisplayMetrics());
   			   LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) mdp, LinearLayout.LayoutParams.MATCH_PARENT);
   			   ll.setLayoutParams(llp);
        	}
        } else {
        	setContentView(R.layout.small_screen);
        }
        
        
        
        // Must come after setContentView, because every findViewById call in defineVariables needs
        // the inflated layout.
        defineVariables();
        
        Bundle extras = getIntent().getExtras();
        // The sound flag comes from the launching activity under key16 and defaults to on when
        // that extra is absent.
        playsound = extras.getBoolean("key16", true);
        
        // Values must be assigned before any listener can open a case. chooseCase only shows a
        // prompt; the first tap on a case becomes the player's pick because yourCase starts true.
        randomizeCases();
        
        determineCase();
        
        chooseCase();
        
    }
    
    /**
     * Binds the case buttons, the kept-case button, the amount labels and the progress label, and
     * creates the four sound players. Each list of ids must stay in the order of its array.
     */
    public void defineVariables(){
    	
    	//layouts
    	mcases[0] = (Button) findViewById(R.id.btncase1);
    	mcases[1] = (Button) findViewById(R.id.btncase2);
    	mcases[2] = (Button) findViewById(R.id.btncase3);
    	mcases[3] = (Button) findViewById(R.id.btncase4);
    	mcases[4] = (Button) findViewById(R.id.btncase5);
    	mcases[5] = (Button) findViewById(R.id.btncase6);
    	mcases[6] = (Button) findViewById(R.id.btncase7);
    	mcases[7] = (Button) findViewById(R.id.btncase8);
    	mcases[8] = (Button) findViewById(R.id.btncase9);
    	mcases[9] = (Button) findViewById(R.id.btncase10);
    	mcases[10] = (Button) findViewById(R.id.btncase11);
    	mcases[11] = (Button) findViewById(R.id.btncase12);
    	mcases[12] = (Button) findViewById(R.id.btncase13);
    	mcases[13] = (Button) findViewById(R.id.btncase14);
    	mcases[14] = (Button) findViewById(R.id.btncase15);
    	mcases[15] = (Button) findViewById(R.id.btncase16);
    	mcases[16] = (Button) findViewById(R.id.btncase17);
    	mcases[17] = (Button) findViewById(R.id.btncase18);
    	mcases[18] = (Button) findViewById(R.id.btncase19);
    	mcases[19] = (Button) findViewById(R.id.btncase20);
    	mcases[20] = (Button) findViewById(R.id.btncase21);
    	mcases[21] = (Button) findViewById(R.id.btncase22);
    	mcases[22] = (Button) findViewById(R.id.btncase23);
    	mcases[23] = (Button) findViewById(R.id.btncase24);
    	mcases[24] = (Button) findViewById(R.id.btncase25);
    	mcases[25] = (Button) findViewById(R.id.btncase26);
    	
    	yours = (Button) findViewById(R.id.btnyours);
    	
    	// Labels are bound in ascending value order so that amounts[i] shows values[i].
    	amounts[0] = (TextView) findViewById(R.id.lbl01);
    	amounts[1] = (TextView) findViewById(R.id.lbl1);
    	amounts[2] = (TextView) findViewById(R.id.lbl5);
    	amounts[3] = (TextView) findViewById(R.id.lbl10);
    	amounts[4] = (TextView) findViewById(R.id.lbl25);
    	amounts[5] = (TextView) findViewById(R.id.lbl50);
    	amounts[6] = (TextView) findViewById(R.id.lbl75);
    	amounts[7] = (TextView) findViewById(R.id.lbl100);
    	amounts[8] = (TextView) findViewById(R.id.lbl200);
    	amounts[9] = (TextView) findViewById(R.id.lbl300);
    	amounts[10] = (TextView) findViewById(R.id.lbl400);
    	amounts[11] = (TextView) findViewById(R.id.lbl500);
    	amounts[12] = (TextView) findViewById(R.id.lbl750);
    	amounts[13] = (TextView) findViewById(R.id.lbl1k);
    	amounts[14] = (TextView) findViewById(R.id.lbl5k);
    	amounts[15] = (TextView) findViewById(R.id.lbl10k);
    	amounts[16] = (TextView) findViewById(R.id.lbl25k);
    	amounts[17] = (TextView) findViewById(R.id.lbl50k);
    	amounts[18] = (TextView) findViewById(R.id.lbl75k);
    	amounts[19] = (TextView) findViewById(R.id.lbl100k);
    	amounts[20] = (TextView) findViewById(R.id.lbl200k);
    	amounts[21] = (TextView) findViewById(R.id.lbl300k);
    	amounts[22] = (TextView) findViewById(R.id.lbl400k);
    	amounts[23] = (TextView) findViewById(R.id.lbl500k);
    	amounts[24] = (TextView) findViewById(R.id.lbl750k);
    	amounts[25] = (TextView) findViewById(R.id.lbl1m);
    	
    	lefttoopen = (TextView) findViewById(R.id.lefttooopen);
    	
    	adHere = (LinearLayout) findViewById(R.id.adHere);
    	board = (LinearLayout) findViewById(R.id.board);
    	
    	// The same player is restarted on every use; all four are released in onDestroy.
    	lowcase = MediaPlayer.create(this, R.raw.win);
    	highcase = MediaPlayer.create(this, R.raw.high);
    	million = MediaPlayer.create(this, R.raw.million);
    	click = MediaPlayer.create(this, R.raw.click);
    	
    	
    }
    
    /**
     * Hides the kept-case button and shows a pick-case prompt that cannot be cancelled. Its button
     * only closes it; the actual choice is made by the next tap on a case, which yourCase routes
     * to populateCase. switchCase calls this again so the player can pick anew.
     */
    public void chooseCase(){
    	
    	yours.setVisibility(View.INVISIBLE);
    	
    	final Dialog pickcase = new Dialog(this);
    	pickcase.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	pickcase.setContentView(R.layout.pick_case);
    	pickcase.setCancelable(false);
    
    	next2 = (Button) pickcase.findViewById(R.id.next2);
    	
    	next2.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				pickcase.dismiss();
				
			}
    		
    	});
    	
    	pickcase.show();
    	
    }
    
    /**
     * Installs one listener per case button. While yourCase is true, a tap keeps that case.
     * Otherwise the tap counts toward track, removes the case from the offer pool, shows its value
     * and strikes its amount off the board.
     */
    public void determineCase(){
    	
    	mcases[0].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(0);
				} else {
					// track must go up before openCase, because openedOutOfTurn checks the new
					// count against the window the current round allows.
					track++;
					updateTracker();
					partOfDeal[0] = 0;
					openCase(0);
					removeBar(0);
				}
				// Runs in both branches, so the kept case also leaves the grid and is shown
				// through the yours button instead.
				picked[0] = 0;
				removeCases();
			}
    		
    	});
    	
    	// Each remaining listener is identical to the first apart from its index, so a change to
    	// one must be made to all 26.
    	mcases[1].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(1);
				} else {
					track++;
					updateTracker();
					partOfDeal[1] = 0;
					openCase(1);
					removeBar(1);
				}
				picked[1] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[2].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(2);
				} else {
					track++;
					updateTracker();
					partOfDeal[2] = 0;
					openCase(2);
					removeBar(2);
				}
				picked[2] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[3].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(3);
				} else {
					track++;
					updateTracker();
					partOfDeal[3] = 0;
					openCase(3);
					removeBar(3);
				}
				picked[3] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[4].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(4);
				} else {
					track++;
					updateTracker();
					partOfDeal[4] = 0;
					openCase(4);
					removeBar(4);
				}
				picked[4] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[5].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(5);
				} else {
					track++;
					updateTracker();
					partOfDeal[5] = 0;
					openCase(5);
					removeBar(5);
				}
				picked[5] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[6].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(6);
				} else {
					track++;
					updateTracker();
					partOfDeal[6] = 0;
					openCase(6);
					removeBar(6);
				}
				picked[6] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[7].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(7);
				} else {
					track++;
					updateTracker();
					partOfDeal[7] = 0;
					openCase(7);
					removeBar(7);
				}
				picked[7] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[8].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(8);
				} else {
					track++;
					updateTracker();
					partOfDeal[8] = 0;
					openCase(8);
					removeBar(8);
				}
				picked[8] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[9].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(9);
				} else {
					track++;
					updateTracker();
					partOfDeal[9] = 0;
					openCase(9);
					removeBar(9);
				}
				picked[9] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[10].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(10);
				} else {
					track++;
					updateTracker();
					partOfDeal[10] = 0;
					openCase(10);
					removeBar(10);
				}
				picked[10] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[11].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(11);
				} else {
					track++;
					updateTracker();
					partOfDeal[11] = 0;
					openCase(11);
					removeBar(11);
				}
				picked[11] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[12].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(12);
				} else {
					track++;
					updateTracker();
					partOfDeal[12] = 0;
					openCase(12);
					removeBar(12);
				}
				picked[12] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[13].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(13);
				} else {
					track++;
					updateTracker();
					partOfDeal[13] = 0;
					openCase(13);
					removeBar(13);
				}
				picked[13] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[14].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(14);
				} else {
					track++;
					updateTracker();
					partOfDeal[14] = 0;
					openCase(14);
					removeBar(14);
				}
				picked[14] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[15].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(15);
				} else {
					track++;
					updateTracker();
					partOfDeal[15] = 0;
					openCase(15);
					removeBar(15);
				}
				picked[15] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[16].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(16);
				} else {
					track++;
					updateTracker();
					partOfDeal[16] = 0;
					openCase(16);
					removeBar(16);
				}
				picked[16] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[17].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(17);
				} else {
					track++;
					updateTracker();
					partOfDeal[17] = 0;
					openCase(17);
					removeBar(17);
				}
				picked[17] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[18].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(18);
				} else {
					track++;
					updateTracker();
					partOfDeal[18] = 0;
					openCase(18);
					removeBar(18);
				}
				picked[18] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[19].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(19);
				} else {
					track++;
					updateTracker();
					partOfDeal[19] = 0;
					openCase(19);
					removeBar(19);
				}
				picked[19] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[20].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(20);
				} else {
					track++;
					updateTracker();
					partOfDeal[20] = 0;
					openCase(20);
					removeBar(20);
				}
				picked[20] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[21].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(21);
				} else {
					track++;
					updateTracker();
					partOfDeal[21] = 0;
					openCase(21);
					removeBar(21);
				}
				picked[21] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[22].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(22);
				} else {
					track++;
					updateTracker();
					partOfDeal[22] = 0;
					openCase(22);
					removeBar(22);
				}
				picked[22] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[23].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(23);
				} else {
					track++;
					updateTracker();
					partOfDeal[23] = 0;
					openCase(23);
					removeBar(23);
				}
				picked[23] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[24].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(24);
				} else {
					track++;
					updateTracker();
					partOfDeal[24] = 0;
					openCase(24);
					removeBar(24);
				}
				picked[24] = 0;
				removeCases();
			}
    		
    	});
    	
    	mcases[25].setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				if(yourCase){
					populateCase(25);
				} else {
					track++;
					updateTracker();
					partOfDeal[25] = 0;
					openCase(25);
					removeBar(25);
				}
				picked[25] = 0;
				removeCases();
			}
    		
    	});
    	
    	
    }
    
    /**
     * Hides rather than removes, so switchCase can bring a kept case back with setVisibility
     * alone; cases still marked 1 are left as they are.
     */
    public void removeCases(){
    	for(int i = 0; i < 26; i++){
    		if(picked[i] == 0){
    			mcases[i].setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    /**
     * Builds the banker's offer from the average value of every unopened case, including the kept
     * one. It then shows either a live deal/no-deal dialog or, once a deal has been taken, a
     * read-only hypothetical offer.
     */
    public void showDeal(){
    	
    	int count = 0;
    	float total = 0;
    	float mult = 0;
    	
    	// Called before round advances, so the tracker shows the finished round in full, for
    	// example 6/6.
    	updateTracker();
    	
    	for(int i = 0; i < 26; i++){

    		if(partOfDeal[i] == 1){
    			System.out.println("Case " + (i + 1) + " part of deal with " + actualValues[i]);
    			total += Float.parseFloat(actualValues[i]);
    			count++;
    		}
    	}
    	
    	// The multiplier depends on how many cases remain in the pool, which follows from the
    	// round: 20 cases give 0.4, then 15, 11, 8, 6, 5, 4, 3 and 2 give 0.5 up to 1.2. Any other
    	// count leaves mult at 0, and so the offer at 0.
    	switch (count){
    	case 15: 
    		mult = .5f;
    		break;
    	case 5:
    		mult = .9f;
    		break;
    	case 8:
    		mult = .7f;
    		break;
    	case 4:
    		mult = 1.0f;
    		break;
    	case 20:
    		mult = .4f;
    		break;
    	case 11:
    		mult = .6f;
    		break;
    	case 2:
    		mult = 1.2f;
    		break;
    	case 3:
    		mult = 1.1f;
    		break;
    	case 6:
    		mult = .8f;
    		break;
    
    	}
    	
    	System.out.println("Round: " + round);
    	
    	// In the last round, exactly two amounts remain on the board. If the lowest one still lit
    	// has its next-higher neighbour in values lit too, the multiplier becomes 1.05 instead of
    	// 1.2. For example, with 500 and 750 left, (500 + 750) / 2 * 1.05 = 656.25, which rounds
    	// down to 650.
    	if(round == 9){
    		for(int i = 0; i < 26; i++){
    			if(amountsLeft[i] == 1){
    				if(amountsLeft[i+1] == 1){
    					mult = 1.05f;
    				}
					break;
    			}
    		}
    	}
    	
    	offer = (total / count) * mult;
    	
    	// Offers are rounded down to a step that grows with size: 1,000 from 100,000 up, 100 from
    	// 1,000, 10 from 100, and no rounding below 100. The cast applies to offer before the
    	// division, so 234,567.8 becomes 234 and then 234,000.
    	if( offer >= 100000){
    		int ioffer = (int) offer / 1000;
    		ioffer *= 1000;
    		offer = ioffer;
    	} else if (offer >= 1000){
    		int ioffer = (int) offer / 100;
    		ioffer *= 100;
    		offer = ioffer;
    	} else if (offer >= 100){
    		int ioffer = (int) offer / 10;
    		ioffer *= 10;
    		offer = ioffer;
    	}
    	
    	if( offer > highestofferfrombank){
    		highestofferfrombank = offer;
    	}
    	
    	// Stored under the current round before this method increments it; playhistory reads these
    	// values back.
    	previousdeals[round -1] = offer;
    	
    	// After a deal has been accepted and play continues, the offer is only displayed. Moving
    	// on ends the game once all 24 openable cases are open, or otherwise starts the next
    	// round.
    	if(gameEnded){
    		
    		final Dialog deal = new Dialog(this);
    		deal.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		deal.setContentView(R.layout.hypo_deal);
    		
    		TextView hypodeal = (TextView) deal.findViewById(R.id.lblhypodeal);
    		Button moveon = (Button) deal.findViewById(R.id.moveon);
    		
    		deal.show();
    		
    		NumberFormat f = new java.text.DecimalFormat("#,###,###");
    		
    		hypodeal.setText("$"+f.format(offer));
    		
    		 moveon.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					if(playsound){
						click.start();
					}
					
					// When track is 24, only the kept case and one other remain unopened, so there
					// is no further round.
					if(track == 24){
					   deal.dismiss();
					   unbindDrawables(deal.findViewById(R.id.hypopage));
					   endGameWithCompletedBoard();
					} else {
					   deal.dismiss();
					   unbindDrawables(deal.findViewById(R.id.hypopage));
					   roundMessage();
					}
				}
    			 
    		 });
    		
    	} else{
    	
    	final Dialog deal = new Dialog(this);
    	deal.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	deal.setContentView(R.layout.show_deal);
    	
    	Button dealbutton = (Button) deal.findViewById(R.id.deal);
    	Button nodeal = (Button) deal.findViewById(R.id.nodeal);
    	TextView offeramount = (TextView) deal.findViewById(R.id.offer);
    	
    	deal.show();
    	
    	NumberFormat f = new java.text.DecimalFormat("#,###,###");
    	
    	offeramount.setText("$"+f.format(offer));
    	
    	// endScore keeps the formatted offer without the dollar sign.
    	endScore = f.format(offer);
    	
    	// Cannot be cancelled, so the player must answer with one of the two buttons.
    	deal.setCancelable(false);
    	
    	dealbutton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				
				// Taking the deal on the final offer skips the keep-playing question and goes
				// straight to the reveal; an earlier deal goes to endGame, which asks whether to
				// continue.
				if(track == 24){
					deal.dismiss();
					unbindDrawables(deal.findViewById(R.id.dealpage));
					dealtaken = true;
					trackend = track;
			    	winnings = offer;
			    	roundend = round;
					endGameWithCompletedBoard();
				} else {
					deal.dismiss();
					unbindDrawables(deal.findViewById(R.id.dealpage));
					dealtaken = true;
					trackend = track;
			    	winnings = offer;
			    	roundend = round;
					endGame();
				}
			}
    		
    	});
    	
    	// Refusing always leads to the switch prompt, which then starts the next round or, after
    	// the last offer, the reveal; trackend is recorded on a refusal only at the final offer.
    	nodeal.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				
				if(track == 24){
					trackend = track;
					deal.dismiss();
					unbindDrawables(deal.findViewById(R.id.dealpage));
					switchCase();
	    		} else {
				deal.dismiss();
				unbindDrawables(deal.findViewById(R.id.dealpage));
				switchCase();
	    		}
			}
    		
    	});
    	
    	}
    	// Runs as soon as the dialog is shown, before either button is pressed, so every handler
    	// above sees the next round number; this is why populateCase and switchCase test for round
    	// 10.
    	round++;
    	
    }
    
    /**
     * Called when an opened case's dialog is closed. It calls the banker whenever track lands
     * exactly on a round boundary and otherwise does nothing, leaving the player to open more
     * cases. These boundaries must agree with openedOutOfTurn, updateTracker and roundMessage.
     */
    public void gameStructure(){
    	
    	if(track >= 0 && track <= 6){
        	
    		if(track == 6 ){
    			bankermessage();
    		}
    	
    	} else if(track > 6 && track <=11){
    		
    		if(track == 11){
    			bankermessage();
    		}
    		
    	} else if(track > 11 && track <= 15){
    		
    		if(track == 15){
    			bankermessage();
    		}
    		
    	} else if(track > 15 && track <= 18){
    		
    		if(track == 18){
    			bankermessage();
    		}
    		
    	} else if(track > 18 && track <= 20){
    		
    		if(track == 20 ){
    			bankermessage();
    		}
    		
    	} else if(track > 20 && track <= 21){
    		
    		if(track == 21 ){
    			bankermessage();
    		}
    		
    	} else if(track > 21 && track <= 22){
    		
    		if(track == 22 ){
    			bankermessage();
    		}
    		
    	} else if(track > 22 && track <= 23){
    		
    		if(track == 23 ){
    			bankermessage();
    		}
    		
    	} else if(track > 23 && track <= 24){
    		
    		if(track == 24 ){
    			bankermessage();
    		}
    		
    	}
    	
    }
    
	/**
	 * Shuffles by rejection: each case keeps drawing a values index until it finds one dup has not
	 * marked, so every amount is used exactly once. Draws get slower as the table fills; for the
	 * last case each draw hits the one free index with probability 1/26. dup is not reset here, so
	 * a second call would never find a free index.
	 */
	public void randomizeCases(){
		Random rand = new Random();
		
		for(int i = 0; i < 26; i++){
			int num = rand.nextInt(26);
			actualValues[i] = values[num];
			
			while(dup[num] == 1){
				num = rand.nextInt(26);
				actualValues[i] = values[num];
			}
			dup[num] = 1;
			System.out.println("Case " + (i + 1) + ": " + " " +  actualValues[i]);
		}
	}
	
	/**
	 * Greys out the board label for the opened case's amount and clears its amountsLeft flag. The
	 * == test compares String references; it matches because actualValues holds the very objects
	 * taken from values.
	 */
	public void removeBar(int place){
		
		for(int i = 0; i < 26; i++){
			
			if(values[i] == actualValues[place]){
				
				amounts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.gone));
				amountsLeft[i] = 0;
			}
			
		}
		
	}
	
	/**
	 * Makes the tapped case the player's own: shows it on the yours button with its image, records
	 * its index and turns all later taps into openings.
	 */
	public void populateCase(int place){
		
		if(playsound){
			click.start();
		}
		yours.setVisibility(View.VISIBLE);
		yours.setBackgroundDrawable(getResources().getDrawable(caseimages[place]));
		
		yourCaseNumber = place;
		
		yourCase = false;
		
		
		// Round 10 is only reached after the final offer, so a pick made then, through switchCase,
		// ends the game; any earlier pick is followed by the round prompt.
		if(round == 10){
			endGameWithCompletedBoard();
		} else {
			roundMessage();
		}
	}
	
	/**
	 * Shows the winnings after a deal is accepted, or after the last case is opened once the board
	 * is complete, and asks whether to keep playing. No goes to the reveal. Yes sets gameEnded, so
	 * later offers are only hypothetical, and resumes with the next round's prompt.
	 */
	public void endGame(){
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.game_summary2);
		
		TextView youwon2 = (TextView) dialog.findViewById(R.id.youwon2);
		Button yes = (Button) dialog.findViewById(R.id.yes);
		Button no = (Button) dialog.findViewById(R.id.no);
		
		NumberFormat f = new java.text.DecimalFormat("#,###,###");
		
		youwon2.setText("$"+f.format(winnings));
		dialog.setCancelable(false);
		
		no.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				dialog.dismiss();
				unbindDrawables(dialog.findViewById(R.id.gamesummary2));
				endGameWithCompletedBoard();
				
				
			}
			
		});
		
		yes.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				gameEnded = true;
				dialog.dismiss();
				unbindDrawables(dialog.findViewById(R.id.gamesummary2));
				roundMessage();
				
			}
			
		});
		dialog.show();
		
	}
	
	/**
	 * Shows the opened case's amount in a dialog, plays a sound matched to the amount and wires
	 * the close button. The close button continues the round or, once the board is marked
	 * complete, goes to endGame.
	 */
	public void openCase( final int mcase){
		
		// Relies on the caller having already incremented track. The alert ends the activity only
		// when its button is pressed; this method carries on and still shows the case below.
		if(openedOutOfTurn()){
			AlertDialog error = new AlertDialog.Builder(this).create();
			error.setTitle("Error!");
			error.setCancelable(false);
			error.setMessage("Your going to fast! Wait until the previous case opens before opening another one. This game must now be ended.");
			error.setButton("Opps", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					return;
				}
			});
			error.show();
		}
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.open_case);
		
		openedcase = (TextView) dialog.findViewById(R.id.openedcase);
		
		exit = (LinearLayout) dialog.findViewById(R.id.exit);
		
		change = (LinearLayout) dialog.findViewById(R.id.change);
		
		// Compared by reference against the literal; the one-cent entry in values is the same
		// interned literal, so it matches. It gets fixed text because the whole-dollar pattern
		// would show it as $0. Other amounts are grouped, so 25000 shows as $25,000.
		if( actualValues[mcase] != ".01"){
			NumberFormat f = new java.text.DecimalFormat("$#,###,###");
			openedcase.setText(f.format(Double.parseDouble(actualValues[mcase])));
		} else {
			openedcase.setText("$.01");
		}
		
		dialog.setTitle(null);
		
		// The grid rows are 0-5, 6-12, 13-18 and 19-25. A row start checks only its right
		// neighbour and a row end only its left; the chosen ground art joins whichever neighbours
		// are still on the grid (picked != 0).
		if(mcase == 0 || mcase == 6 || mcase == 13 || mcase == 19){
			
			if(picked[mcase + 1] != 0){
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.groundright));
			} else{
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.ground));
			}
			
		
		} else if(mcase == 25 || mcase == 18 || mcase == 12 || mcase == 5){
			
			if(picked[mcase - 1] != 0){
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.groundleft));
			} else{
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.ground));
			}
			
		} else{
			
			if(picked[mcase + 1] != 0 && picked[mcase - 1] != 0){
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.grounddouble));
			} else if(picked[mcase + 1] != 0){
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.groundright));
			} else if(picked[mcase - 1] != 0){
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.groundleft));
			} else {
				change.setBackgroundDrawable(getResources().getDrawable(R.drawable.ground));
			}
			
		}
		
		dialog.show();
		
		
		// Amounts below 100,000 play the low sound, exactly 1,000,000 plays the million sound, and
		// 100,000 to 750,000 play the high sound.
		if(Double.parseDouble(actualValues[mcase]) < 100000 && Double.parseDouble(actualValues[mcase]) != 1000000)
		{
			if(playsound){
				lowcase.start();
			}
			
		}
		else if(Double.parseDouble(actualValues[mcase]) == 1000000){
			if(playsound){
				million.start();
			}
		}
		else {
			if(playsound){
			highcase.start();
			}
		}
		
		// completedBoard is read now, when the dialog is built, not when exit is pressed.
		if(!completedBoard){

			exit.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					if(playsound){
						click.start();
					}
				    dialog.dismiss();
				    unbindDrawables(exit);
				    // gameStructure decides whether this opening finished the round.
				    gameStructure();			
				}
			
			});
		} else{
			exit.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					if(playsound){
						click.start();
					}
					dialog.dismiss();
					unbindDrawables(exit);
					// endScore changes from the formatted offer to the kept case's raw amount
					// string.
					endScore = actualValues[yourCaseNumber];
					for(int k = 0; k < 26; k++){
						mcases[k].setClickable(false);
						
					}
					endGame();
					
				}
				
				
			});
		}
		
	}
	
	/**
	 * Final step: marks the game as over with a completed board and shows the kept case; tapping
	 * it passes the results to game_summary and closes this activity.
	 */
	public void endGameWithCompletedBoard(){
		
		gameEnded = true;
		completedBoard = true;
		

		
		final Dialog prompt = new Dialog(this);
		prompt.requestWindowFeature(Window.FEATURE_NO_TITLE);
		prompt.setContentView(R.layout.reveal_case);
		
		Button prompter = (Button) prompt.findViewById(R.id.prompt);
		
		prompter.setBackgroundDrawable(getResources().getDrawable(caseimages[yourCaseNumber]));
		
		prompter.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				
				Intent i = new Intent(getApplicationContext(), game_summary.class);
				
				// Extras carry: key1 whether a deal was taken; key5 the kept case's amount; key2
				// the winnings; key3 the best offer; key4 and key16 the track and round when the
				// deal ended; key6 the current round; key7 to key15 the first nine offers; key20
				// the sound flag. On this outgoing intent key16 means roundend, whereas onCreate
				// reads key16 as the sound flag.
				i.putExtra("key1", dealtaken);
				i.putExtra("key5", actualValues[yourCaseNumber]);
				i.putExtra("key2", winnings);
				i.putExtra("key3", highestofferfrombank);
				i.putExtra("key4", trackend);
				i.putExtra("key6", round);
				i.putExtra("key16", roundend);
				i.putExtra("key7", previousdeals[0]);
				i.putExtra("key8", previousdeals[1]);
				i.putExtra("key9", previousdeals[2]);
				i.putExtra("key10", previousdeals[3]);
				i.putExtra("key11", previousdeals[4]);
				i.putExtra("key12", previousdeals[5]);
				i.putExtra("key13", previousdeals[6]);
				i.putExtra("key14", previousdeals[7]);
				i.putExtra("key15", previousdeals[8]);
				i.putExtra("key20", playsound);
				
				prompt.dismiss();
				finish();
				startActivity(i);
				
			}
			
		});
		
		prompt.show();
		
	}
	
	/**
	 * Announces the current round and how many cases it needs, and resets the progress label to
	 * 0/N. The counts must match the gaps between gameStructure's boundaries. A round outside 1 to
	 * 9 leaves both labels unchanged.
	 */
	public void roundMessage(){
		
		final Dialog roundmessage = new Dialog(this);
		roundmessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		roundmessage.setContentView(R.layout.round_markers);
		
		TextView roundx = (TextView) roundmessage.findViewById(R.id.round);
		TextView openxcases = (TextView) roundmessage.findViewById(R.id.openxmore);
		Button next = (Button) roundmessage.findViewById(R.id.next);
		switch (round){
		case 1:
			roundx.setText("Round 1");
			openxcases.setText("Open 6 Cases");
			lefttoopen.setText("0/6");
			break;
		case 2:
			roundx.setText("Round 2");
			openxcases.setText("Open 5 Cases");
			lefttoopen.setText("0/5");
			break;
		case 3:
			roundx.setText("Round 3");
			openxcases.setText("Open 4 Cases");
			lefttoopen.setText("0/4");
			break;
		case 4:
			roundx.setText("Round 4");
			openxcases.setText("Open 3 Cases");
			lefttoopen.setText("0/3");
			break;
		case 5:
			roundx.setText("Round 5");
			openxcases.setText("Open 2 Cases");
			lefttoopen.setText("0/2");
			break;
		case 6:
			roundx.setText("Round 6");
			openxcases.setText("Open 1 Case");
			lefttoopen.setText("0/1");
			break;
		case 7:
			roundx.setText("Round 7");
			openxcases.setText("Open 1 Case");
			lefttoopen.setText("0/1");
			break;
		case 8:
			roundx.setText("Round 8");
			openxcases.setText("Open 1 Case");
			lefttoopen.setText("0/1");
			break;
		case 9:
			roundx.setText("Round 9");
			openxcases.setText("Open 1 Case");
			lefttoopen.setText("0/1");
			break;
		}
		next.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				// Closing only removes the prompt; play continues through taps on cases.
				roundmessage.dismiss();
				unbindDrawables(roundmessage.findViewById(R.id.roundpage));
			}
			
		});
		
		roundmessage.show();
		
	}
	
	/**
	 * Shows the cases opened in this round over the round's quota by subtracting the boundary that
	 * ended the previous round. For round 3 with track 13, -11 + 13 = 2, shown as 2/4. The integer
	 * sum is worked out before the string concatenation because + is evaluated left to right.
	 */
	public void updateTracker(){
		if( round == 1){
			lefttoopen.setText(track + "/6");
		} else if (round == 2){
			lefttoopen.setText(-6 + track  + "/5");
		} else if (round == 3){
			lefttoopen.setText(-11 + track + "/4");
		} else if (round == 4){
			lefttoopen.setText(-15 + track + "/3");
		} else if (round == 5){
			lefttoopen.setText(-18 + track + "/2");
		} else if (round == 6){
			lefttoopen.setText(-20 + track + "/1");
		} else if (round == 7){
			lefttoopen.setText(-21 + track + "/1");
		} else if (round == 8){
			lefttoopen.setText(-22 + track + "/1");
		} else if (round == 9){
			lefttoopen.setText(-23 + track + "/1");
		}
	}
	
	/**
	 * Reuses the pick-case layout with a replaced title as the banker's announcement, and its
	 * button opens showDeal; it overwrites the shared title and next2 fields.
	 */
	public void bankermessage(){
		
		final Dialog pickcase = new Dialog(this);
    	pickcase.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	pickcase.setContentView(R.layout.pick_case);
    	title = (TextView) pickcase.findViewById(R.id.title);
    	title.setText("It's the dealer, he has an offer...");
    	pickcase.setCancelable(false);
    	
    	
    	next2 = (Button) pickcase.findViewById(R.id.next2);
    	
    	next2.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				pickcase.dismiss();
				unbindDrawables(pickcase.findViewById(R.id.pickpage));
				showDeal();
				
			}
			
			
    	});
		
    	pickcase.show();
	}
	
	/**
	 * Lists the recorded offers. Because round goes up once per offer, rows 0 to round - 2 hold
	 * values. All nine rows are hidden first so that only those rows show; after three offers,
	 * round is 4 and rows for rounds 1 to 3 appear.
	 */
	public void playhistory(){
		
		TextView[] rounds = new TextView[9];
		TextView[] prevscores = new TextView[9];
		
		final Dialog previousoffers = new Dialog(this);
		previousoffers.requestWindowFeature(Window.FEATURE_NO_TITLE);
		previousoffers.setContentView(R.layout.previous_offers);
		
		Button closepreviousoffers = (Button) previousoffers.findViewById(R.id.closepreviousoffers);
		
		rounds[0] = (TextView) previousoffers.findViewById(R.id.round1);
		rounds[1] = (TextView) previousoffers.findViewById(R.id.round2);
		rounds[2] = (TextView) previousoffers.findViewById(R.id.round3);
		rounds[3] = (TextView) previousoffers.findViewById(R.id.round4);
		rounds[4] = (TextView) previousoffers.findViewById(R.id.round5);
		rounds[5] = (TextView) previousoffers.findViewById(R.id.round6);
		rounds[6] = (TextView) previousoffers.findViewById(R.id.round7);
		rounds[7] = (TextView) previousoffers.findViewById(R.id.round8);
		rounds[8] = (TextView) previousoffers.findViewById(R.id.round9);
		
		prevscores[0] = (TextView) previousoffers.findViewById(R.id.prevscore1);
		prevscores[1] = (TextView) previousoffers.findViewById(R.id.prevscore2);
		prevscores[2] = (TextView) previousoffers.findViewById(R.id.prevscore3);
		prevscores[3] = (TextView) previousoffers.findViewById(R.id.prevscore4);
		prevscores[4] = (TextView) previousoffers.findViewById(R.id.prevscore5);
		prevscores[5] = (TextView) previousoffers.findViewById(R.id.prevscore6);
		prevscores[6] = (TextView) previousoffers.findViewById(R.id.prevoffer7);
		prevscores[7] = (TextView) previousoffers.findViewById(R.id.prevoffer8);
		prevscores[8] = (TextView) previousoffers.findViewById(R.id.prevoffer9);
		
		for( int i = 0; i < 9; i++){
			rounds[i].setVisibility(View.GONE);
			prevscores[i].setVisibility(View.GONE);
		}
		
		for( int k = 0; k < round - 1; k++ ){
			rounds[k].setVisibility(View.VISIBLE);
			prevscores[k].setVisibility(View.VISIBLE);
			rounds[k].setText("Round " + (k + 1));
			NumberFormat f = new DecimalFormat("$#,###,###");
			prevscores[k].setText(f.format(previousdeals[k]));
		}
		
		closepreviousoffers.setOnClickListener(new OnClickListener(){
		
			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				previousoffers.dismiss();
				unbindDrawables(previousoffers.findViewById(R.id.list));
				
			}
			
		});
		
		previousoffers.show();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.menu2, menu);
	   return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Menu actions are previous offers, an instructions dialog and the quit confirmation; any
	    // other item gets the default handling.
	    switch (item.getItemId()) {
	    case R.id.previousoffers:
	    	playhistory();
	        return true;
	    case R.id.instructions:
	    	 final Dialog instructions = new Dialog(this);
			    instructions.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    instructions.setContentView(R.layout.instructions);
			    
			    Button exitin = (Button) instructions.findViewById(R.id.exit3);
			    
			    exitin.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						if(playsound){
							click.start();
						}
						instructions.dismiss();
						unbindDrawables(instructions.findViewById(R.id.instruct));
						
					}
			    	
			    });
			    
			    instructions.show();
	        return true;
	    case R.id.exit:
	    	ReallyQuit();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
    protected void onDestroy()
    {
        // Frees the four sound players and detaches drawables from the board view tree.
        super.onDestroy();
        lowcase.release();
        highcase.release();
        million.release();
        click.release();
        unbindDrawables(findViewById(R.id.board));
        System.gc();
    }
	
	/**
	 * Walks a view tree depth-first, clearing each background drawable's callback and removing a
	 * group's children after visiting them. The view passed in must not be null, because it is
	 * used straight away.
	 */
	private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	
	/**
	 * Returns false only when track lies in the current round's window: 1-6 in round 1, 7-11 in
	 * round 2, 12-15, 16-18 and 19-20 in rounds 3 to 5, then exactly 21, 22, 23 and 24 in rounds 6
	 * to 9. For example, tapping a seventh case before the round-1 offer gives track 7 with round
	 * 1, which fits no window, so the result is true.
	 */
	public boolean openedOutOfTurn(){
		if( round != 1 || track <= 0 || track > 6 ){
			if( round != 2 || track <= 6 || track > 11 ){
				if( round != 3 || track <= 11 || track > 15 ){
					if( round != 4 || track <= 15 || track > 18 ){
						if( round != 5 || track <= 18 || track > 20 ){
							if( round != 6 || track != 21 ){
								if ( round != 7 || track != 22 ){
									if(round != 8 || track != 23){
										if(round != 9 || track != 24){
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Confirmation reached from the back key and the menu: Quit finishes the activity without
	 * keeping the game, and No just closes the alert.
	 */
	public void ReallyQuit(){
	    	final AlertDialog quit = new AlertDialog.Builder(this).create();
	    	quit.setTitle("Quit?");
	    	quit.setMessage("Current game data will be lost. Do you still wish to continue?");
	    	quit.setButton("Quit", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			quit.dismiss();
	    			finish();
	    			return;
	    		}
	    	});
	    	quit.setButton2("No", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			quit.dismiss();
	    			return;
	    		}
	    	});
	    	 
			quit.show();
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and routed to the quit confirmation; other keys get the default
	    // handling.
	    switch (keyCode) {
	        
	        case KeyEvent.KEYCODE_BACK:
	            ReallyQuit();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);    
	}
	
	/**
	 * Offered after each refused deal. Switching puts the kept case back on the grid as a
	 * selectable case and reopens the pick prompt, so the next tap chooses anew through
	 * populateCase. Keeping goes to the next round or, when round is already 10 after the final
	 * offer, to the reveal.
	 */
	public void switchCase(){
		
		final Dialog switcher = new Dialog(this);
    	switcher.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	switcher.setContentView(R.layout.switch_case);
    	switcher.setCancelable(false);
    	
    	Button switchit = (Button) switcher.findViewById(R.id.switchit);
    	Button noswitch = (Button) switcher.findViewById(R.id.noswitch);
    	
    	switchit.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				switcher.dismiss();
				unbindDrawables(switcher.findViewById(R.id.switchPopup));
				mcases[yourCaseNumber].setVisibility(View.VISIBLE);
				yourCase = true;
		    	picked[yourCaseNumber] = 1;
		    	chooseCase();
			}
    		
    	});
    	
    	noswitch.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(playsound){
					click.start();
				}
				switcher.dismiss();
				unbindDrawables(switcher.findViewById(R.id.switchPopup));
				
				if(round != 10){
					roundMessage();
					}
				
				if(round == 10){
					endGameWithCompletedBoard();
				}
				
				
			}
    		
    	});
    	
    	switcher.show();
    	
	}
	
	
	
	
}
