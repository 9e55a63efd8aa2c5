/*
 * Shows the end-of-game summary from values passed in the launching Intent's extras, then records
 * the final score. onCreate binds the views, copies the extras into fields and calls showResults.
 * showResults fills the labels, sets finalScore and wires the two buttons. The exit button submits
 * finalScore to highscorescode and, when an index comes back, asks for a name in a modal dialog
 * before closing both stores and finishing. The history button opens playhistory's per-round offer
 * list, and unbindDrawables detaches backgrounds when that dialog or the activity goes away.
 */
package org.dalmeza.Deal;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class game_summary extends Activity {
TextView youwon;
TextView owncase;
TextView lastoffer;
TextView beatbanker;
TextView casesopened;
TextView highestoffer;
int round;
MediaPlayer clicking;
Button exitgame;
Button history;
TextView[] rounds=new TextView[9];
TextView[] prevscores=new TextView[9];
String number;
int trackend;
int roundend;
boolean playsound;
highscorescode db;
names names;
/**
 * Offer made in round k+1 sits at index k; only indexes 0 to 8 are filled, from key7 to key15.
 */
float[] previousdeals=new float[10]; 
EditText inputName;
float winnings;
float highestofferfrombank;
/**
 * Set only in showResults; it stays 0 when the held case is $.01 and no deal was taken.
 */
float finalScore=0;
boolean dealtaken;


@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.game_summary);
    exitgame=(Button)findViewById(R.id.btnmainMenu);
    history=(Button)findViewById(R.id.history);
    youwon=(TextView)findViewById(R.id.youwon);
    owncase=(TextView)findViewById(R.id.owncase);
    highestoffer=(TextView)findViewById(R.id.highestoffer);
    beatbanker=(TextView)findViewById(R.id.beatbanker);
    casesopened=(TextView)findViewById(R.id.casesopened);
    lastoffer=(TextView)findViewById(R.id.lastoffer);
    clicking = MediaPlayer.create(game_summary.this, R.raw.click);	
    db=new highscorescode(game_summary.this);  
    names=new names(game_summary.this);
    // Assumes the Intent carries extras, and that key5 holds a numeric string, since showResults
    // parses it repeatedly.
    Bundle extras = getIntent().getExtras(); 
    dealtaken=extras.getBoolean("key1",true);
    number=extras.getString("key5");	
    winnings=extras.getFloat("key2",0);
    highestofferfrombank=extras.getFloat("key3",0);
    trackend=extras.getInt("key4",0);
    round=extras.getInt("key6",0);
    previousdeals[0]=extras.getFloat("key7",0);
    previousdeals[1]=extras.getFloat("key8",0);
    previousdeals[2]=extras.getFloat("key9",0);
    previousdeals[3]=extras.getFloat("key10",0);
    previousdeals[4]=extras.getFloat("key11",0);
    previousdeals[5]=extras.getFloat("key12",0);
    previousdeals[6]=extras.getFloat("key13",0);
    previousdeals[7]=extras.getFloat("key14",0);
    previousdeals[8]=extras.getFloat("key15",0);            
    roundend=extras.getInt("key16",0);                  
    playsound=extras.getBoolean("key20",true);
	showResults();
     
}

public void showResults()
{  
	// The pattern has no fraction digits, so 0.01 would print as "$0"; that is why $.01 gets its
	// own literal branch. For example, 1234567.5 formats as "$1,234,568".
	NumberFormat formatter = new DecimalFormat("$#,###,###");
	if(Double.parseDouble(number)==(.01))
	{	
		// With no deal the player keeps the case, and "Last Offer" reads index round-2, the offer
		// from round round-1.
		if(!dealtaken)
		{
		youwon.setText("You Won: "+ "$.01");
	    lastoffer.setText("Last Offer: " +formatter.format(previousdeals[round-2]));
		}
		else
		{
		youwon.setText("You Won: "+formatter.format(winnings));
		finalScore=winnings;
	    lastoffer.setText("Your Case: " +"$.01");
		}
	      owncase.setText("$.01");
	      highestoffer.setText("Highest Offer: " +formatter.format(highestofferfrombank));    	
	}
	else
	{
		owncase.setText(formatter.format(Double.parseDouble(number)));
	      if(!dealtaken)
	      {	
	    youwon.setText("You Won: "+formatter.format(Double.parseDouble(number)));
        finalScore=(float) Double.parseDouble(number);
	    lastoffer.setText("Last Offer: " +formatter.format(previousdeals[round-2]));
	      }
	      else
	      { 
	      youwon.setText("You Won: " +formatter.format(winnings));	     
	      finalScore=winnings;
	      lastoffer.setText("Your Case: " + formatter.format(Double.parseDouble(number)));
	      }
	      highestoffer.setText("Highest Offer: " +formatter.format(highestofferfrombank));    	  
	}
	// Without a deal, the dealer is beaten when the case beats the last offer; with a deal, when
	// the deal beats the case. For example, a 50,000 deal against a 10,000 case gives Yes.
	if((Double.parseDouble(number)>previousdeals[round-2]) && !dealtaken ||
				dealtaken &&   winnings>Double.parseDouble(number))	{
     beatbanker.setText("Beat Dealer: "+"Yes");
	}
     else
     {
      beatbanker.setText("Beat Dealer: "+"No"); 	  
     }     
	  casesopened.setText("Cases Opened: "+trackend); 
       
	// Both stores are opened here and closed on every exit path below before finish().
	exitgame.setOnClickListener(new OnClickListener()
     {public void onClick(View v) {
    	 if(playsound)clicking.start();
  		db.open();
		names.open();
		// A result other than -1 opens the name dialog, and the same index is then passed to
		// names.updateName.
		final int index=db.updateScore(finalScore);
		if (index!=-1)
		{
			 final Dialog high =new Dialog(game_summary.this);
			 
		 high.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 high.setContentView(R.layout.high_score);
		 
		 // The dialog cannot be cancelled, so submit is the only way out, and it is what closes
		 // the stores.
		 high.setCancelable(false);
		inputName=(EditText)high.findViewById(R.id.inputName);
		Button submit=(Button)high.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener()
	     {public void onClick(View v) {
	    	 if(playsound)clicking.start();		     	
    		String name=inputName.getText().toString();
    		names.updateName(name, index);			     	 
		 db.close();
  	    names.close();
  	    high.dismiss();
	    	 finish();
	     }
		});
		 high.show();
		}
		 else
		 {
			db.close();
	  	    names.close(); 
	  	    finish();
		 }
     }});
	
	 history.setOnClickListener(new OnClickListener()
	     {public void onClick(View v) {
	    	 if(playsound)clicking.start();
	    	 playhistory();
     }});
      }
	 
	  public void playhistory()
		{
			final Dialog previousoffers =new Dialog(game_summary.this);
			previousoffers.requestWindowFeature(Window.FEATURE_NO_TITLE);
			previousoffers.setContentView(R.layout.previous_offers);
			Button closepreviousoffers=(Button)previousoffers.findViewById(R.id.closepreviousoffers);	
			rounds[0]=(TextView)previousoffers.findViewById(R.id.round1);	
			rounds[1]=(TextView)previousoffers.findViewById(R.id.round2);	
			rounds[2]=(TextView)previousoffers.findViewById(R.id.round3);	
			rounds[3]=(TextView)previousoffers.findViewById(R.id.round4);	
			rounds[4]=(TextView)previousoffers.findViewById(R.id.round5);	
			rounds[5]=(TextView)previousoffers.findViewById(R.id.round6);	
			rounds[6]=(TextView)previousoffers.findViewById(R.id.round7);	
			rounds[7]=(TextView)previousoffers.findViewById(R.id.round8);	
			rounds[8]=(TextView)previousoffers.findViewById(R.id.round9);	
			prevscores[0]=(TextView)previousoffers.findViewById(R.id.prevscore1);	
			prevscores[1]=(TextView)previousoffers.findViewById(R.id.prevscore2);	
			prevscores[2]=(TextView)previousoffers.findViewById(R.id.prevscore3);	
			prevscores[3]=(TextView)previousoffers.findViewById(R.id.prevscore4);	
			prevscores[4]=(TextView)previousoffers.findViewById(R.id.prevscore5);	
			prevscores[5]=(TextView)previousoffers.findViewById(R.id.prevscore6);	
			prevscores[6]=(TextView)previousoffers.findViewById(R.id.prevoffer7);	
			prevscores[7]=(TextView)previousoffers.findViewById(R.id.prevoffer8);	
			prevscores[8]=(TextView)previousoffers.findViewById(R.id.prevoffer9);	
			
			// All nine rows are hidden first so that only rounds that were actually played become
			// visible.
			for (int i=0; i < 9; i++)
			{
			 rounds[i].setVisibility(View.GONE);
			 prevscores[i].setVisibility(View.GONE); 
			}
		      // Shows round-1 rows. For example, round 5 shows rows 0 to 3, labelled Round 1 to
		      // Round 4.
		      for (int k=0; k < round - 1; k++) {	 
		      rounds[k].setVisibility(View.VISIBLE);
		      prevscores[k].setVisibility(View.VISIBLE);
		      rounds[k].setText("Round " + (k + 1));
		      NumberFormat formatter = new DecimalFormat("$#,###,###");
		      prevscores[k].setText(formatter.format((previousdeals[k])));
		      System.out.println("roundend"+roundend);
		   // offers made after the deal was taken are shown with a different background
		   if(dealtaken && roundend!=9)	    	  
	       if(k>(roundend-2))
		 prevscores[k].setBackgroundDrawable(getResources().getDrawable(R.drawable.past));
		      }	    
				
				closepreviousoffers.setOnClickListener(new OnClickListener()
			     {public void onClick(View v) {
			    	 if(playsound)clicking.start();
					 previousoffers.dismiss();	
					 // Runs after dismiss, so the dialog's view tree is torn down only once it is
					 // off screen.
					 unbindDrawables(previousoffers.findViewById(R.id.list)); 
	 }});
				 previousoffers.show();
		}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the click player; clicking.start() must not be called after this.
			clicking.release();
			unbindDrawables(findViewById(R.id.summary));
			System.gc();
		}
		/**
		 * Clears each background's callback, depth first, then empties each ViewGroup after its
		 * children are done. The view passed in must not be null.
		 */
		public void unbindDrawables(View view) {
			 if (view.getBackground() != null) {
			  view.getBackground().setCallback(null);
			 }
			 if (view instanceof ViewGroup) {
			  for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			   unbindDrawables(((ViewGroup) view).getChildAt(i));
			  }
			  ((ViewGroup) view).removeAllViews();
			 }

			}
	    }
