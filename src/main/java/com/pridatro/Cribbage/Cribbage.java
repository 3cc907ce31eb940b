/*
 * Plays cribbage between the user and the computer in one activity, with an inner view that paints
 * each screen into an offscreen bitmap and turns taps into moves. The gamepart field steps through
 * discarding, pegging, three counting stages and game over, while menu, statistics, help and level
 * screens keep the play phase in savedgamepart. Taps are handled in onTouchEvent; each computer
 * step runs in a MyThread after a delay and calls playCard, counthands or initGame. Hands,
 * runningCount, scores and Message are fields those methods and onDraw all use; testwin, called
 * after each award, ends the game at 121 and stores per-level results.
 */
package com.pridatro.Cribbage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * The activity holds all game state in instance fields; the inner Cards, Card, Hand, MyThread and
 * myView classes are non-static, so they reach that state directly, for example Hand.playcard
 * updating runningCount and cardsplayed.
 */
public class Cribbage extends Activity 
{


	/**
	 * Layout positions are in a 480 by 800 base space and are scaled by GetX and GetY when drawn.
	 * The dealer marker goes at PDMTOP beside the user's row when the user deals and at CDMTOP
	 * beside the computer's row otherwise; the upcard is also drawn at DMLEFT.
	 */
	static final int PDMTOP = 625;
	static final int DMLEFT = 380;
	static final int CDMTOP = 120;
	
	/**
	 * LEFT is the x of the first card slot in either row, with slots 75 units apart; CTOP is the
	 * computer row's top, and CRIBLEFT is where the user's discards appear during the deal.
	 */
	static final int LEFT = 9;
	static final int CRIBLEFT = 150;
	static final int CTOP = 15;

	static final int UPTOP = 325;

	static final int FONTHEIGHT = 20;

	/**
	 * Phase values for gamepart. Their order matters: the view and touch code compare gamepart
	 * with < and <=, and onBackPressed treats anything below SHOWMENU, GAMEOVER included, as a
	 * play phase.
	 */
	static final int CHOOSECRIB=0;
	static final int PLAYCARDS=1;
	static final int COUNTHAND1=2;
	static final int COUNTHAND2=3;
	static final int COUNTCRIB=4;
	static final int GAMEOVER=5;
	static final int SHOWMENU=6;
	static final int STATISTICS=7;
	static final int HELP=8;

	/**
	 * GETLEVEL is the level submenu, shown beside the open menu.
	 */
	static final int GETLEVEL=9;

	/**
	 * Top of the user's card row; touches from PTOP to PTOP+85 select the user's cards.
	 */
	static final int PTOP = 690;

	static final int MESSAGELEFT=15;
	static final int MESSAGETOP=300;
	
	/**
	 * Size of the white message box drawn at MESSAGELEFT, MESSAGETOP.
	 */
	static final int MESSAGEXBOXSIZE=280;
	static final int MESSAGEYBOXSIZE=180;	
	
	
	Paint initPaint;
	/**
	 * Milliseconds MyThread sleeps before its step; it is set to SHORTDELAY or LONGDELAY just
	 * before each thread is started.
	 */
	int DELAYTIME;
	Random rand = new Random();	        
	/**
	 * Current phase, one of the phase constants above.
	 */
	int gamepart;
	/**
	 * Phase to return to when an overlay closes; testwin also stores the phase the game ended in,
	 * so onDraw keeps that phase's card layout under GAMEOVER.
	 */
	int savedgamepart;
	/**
	 * Pegging count, raised by Hand.playcard by each card's value and reset to 0 after 31 or after
	 * a go.
	 */
	int runningCount;
	/**
	 * 0 when the user made the last play, 1 for the computer, -1 at the start of a deal; it
	 * decides who takes the point for a go or the last card.
	 */
	int lastplayed;
	int pScore, cScore;
	/**
	 * True only while a tap on one of the user's cards may play it during pegging.
	 */
	boolean canmove;
	/**
	 * True when the user is the dealer and owns the crib: the crib score goes to pScore, the
	 * computer's hand is counted first, and the dealer marker is drawn on the user's side.
	 */
	boolean first;
	/**
	 * Set when the crib count starts and cleared by initGame; score1hand reads it for the flush
	 * rule and onDraw for the crib layout.
	 */
	private static boolean countingcrib;
	/**
	 * Stays true from a win until the next initGame, so closing an overlay returns to GAMEOVER
	 * rather than to savedgamepart.
	 */
	boolean gameisover;
	
	static final int SCOREBOARDX=80;
	static final int SCOREBOARDY=190;
	static final int SCOREBOARD2X=SCOREBOARDX+245;
	

	
	/**
	 * Text for the message box; onDraw starts a new line at each '>', so "> >" leaves a blank
	 * line.
	 */
	String Message;
	

	/**
	 * Measured view size and its ratio to the 480 by 800 base, set in onMeasure. For a 1080 by
	 * 1920 view, xratio is 2.25 and yratio 2.4.
	 */
	public int width, height;
	public double xratio,yratio;
	public double basex=480,basey=800;
	
	MediaPlayer win; 
	MyThread thread;
	
	myView view;

	/**
	 * Card faces indexed [rank][suit], ranks 1 to 13 and suits 0 to 3; row 0 is never filled.
	 */
	Bitmap[][] cardimages;
	/**
	 * Offscreen buffer the view paints through c2 and then copies to the screen; it is created on
	 * the first onDraw at the measured size.
	 */
	Bitmap myBitMap=null;
	
	Bitmap dealermarker;
	Bitmap cardback;
	
	Canvas c2=null;

	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Name of the preferences file holding the per-level counts and the chosen level.
	 */
	String PREFNAME = "STATS";	
	
	/**
	 * Result counters for levels 1, 2 and 3, loaded at start and saved by testwin under keys
	 * ending in the level number.
	 */
	int wins1,losses1,skunks1,doubleskunks1;
	int wins2,losses2,skunks2,doubleskunks2;
	int wins3,losses3,skunks3,doubleskunks3;
	/**
	 * Computer strength, LEVEL1 to LEVEL3; it changes how chooseHand picks discards and, at
	 * LEVEL3, how playCard picks a card when no play scores.
	 */
	int level;
	static final int LEVEL1=0;
	static final int LEVEL2=1;
	static final int LEVEL3=2;
	
	static final int CLEARSTATSTOP=390;
	
	/**
	 * Delays in milliseconds before a counting stage or new deal (LONGDELAY) and before a computer
	 * pegging play (SHORTDELAY).
	 */
	static final int LONGDELAY=5000;
    static final int SHORTDELAY=1000;
	
	static final int NEWGAMELEFT=280;
	static final int NEWGAMETOP=560;
	
	static final int CRIBTOP=560;

	/**
	 * Suit indexes run 0 to 3 and ranks equal face numbers with the ace low at 1, so a card's rank
	 * indexes cardimages directly and neighbours in a run differ by exactly 1.
	 */
	public static final int HEARTS=2;
	public static final int SPADES=1;
	public static final int CLUBS=0;
	public static final int DIAMONDS=3;
	public static final int JACK=11;
	public static final int QUEEN=12;
	public static final int KING=13;
	public static final int ACE=1;
	public static final int TWO=2;
	public static final int THREE=3;
	public static final int FOUR=4;
	public static final int FIVE=5;
	public static final int SIX=6;
	public static final int SEVEN=7;
	public static final int EIGHT=8;
	public static final int NINE=9;
	public static final int TEN=10;
	/**
	 * Every card played this deal in order, at most 8; it is emptied only by initGame, not when
	 * the count restarts.
	 */
	Hand cardsplayed;
	/**
	 * Each player's pegged cards, at most 4; once pegging ends they are the hands counthands
	 * scores and onDraw shows.
	 */
	Hand ccardsplayed;
	Hand pcardsplayed;
	/**
	 * Four-card crib: the computer's two discards first, then the user's.
	 */
	Hand crib;
	Hand cHand;
	Hand pHand;
	/**
	 * The user's discards this deal, shown in the crib slots and used to take a first discard
	 * back.
	 */
	Hand pCrib;
	Cards deck;
	/**
	 * Turned card, set to deck.cards[37] on the user's second discard; each deal only hands out
	 * cards 0 to 11, so it never duplicates a dealt card.
	 */
	Card upcard;
	/**
	 * Scales a base x to screen pixels, truncating; with xratio 2.25, GetX(67) gives 150.
	 */
	public int GetX(int x)
	{
		return(int)(x*xratio);
	}
	public int GetY(int y)
	{
		return((int)(y*yratio));
	}	
	/**
	 * Pip value: jack, queen and king count 10 and other ranks their number, so a queen (rank 12)
	 * gives 10.
	 */
	public int cardvalue(Card a)
	{
		return (a.rank>10)?10:a.rank;
	}

	 /**
	  * Builds the view, sound and every card container, then loads saved results and starts the
	  * first deal; card images are loaded later, on the first draw, because they need the measured
	  * size.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	      super.onCreate(savedInstanceState);
	     
	        view = new myView(this);  
	        setContentView(view);
	     	this.win = MediaPlayer.create(this, R.raw.win);
	     	deck = new Cards(52);
	     	cardsplayed = new Hand(8);
	     	crib = new Hand(4);
	     	pHand = new Hand(6);
	     	cHand = new Hand(6);
	     	pCrib = new Hand(2);
	     	ccardsplayed =  new Hand(4);
	     	pcardsplayed =  new Hand(4);
	     	cScore=0;
	     	pScore=0;
	        // A coin flip; initGame flips first again, so the first dealer is still random.
	        if(Math.random()<=.5)
	        	first=true;
	        else
	        	first=false;
	        gamepart=CHOOSECRIB;
	     	// The deck and every Hand must exist before initGame deals and discards, and the level
	     	// must be read before the computer chooses its discards.
	     	getMyPreferences();
	     	initGame();
	    }

	 /**
	  * Stops any pending step and frees the win sound when the activity is destroyed.
	  */
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
		 // A pending step could still reach the released win sound.
		 if(thread!=null)
			 thread.interrupt();
		 win.release();
	 }

	 /**
	  * Opens the STATS preferences, keeps one editor for every later write, and loads each
	  * counter, using 0 when a key is absent.
	  */
	 public void getMyPreferences()
	 {
		 
		 pref = getApplicationContext().getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
		 editor=pref.edit();
		 
		 wins1=pref.getInt("wins1", 0);
		 losses1=pref.getInt("losses1", 0);
		 skunks1=pref.getInt("skunks1", 0);
		 doubleskunks1=pref.getInt("doubleskunks1", 0);

		 wins2=pref.getInt("wins2", 0);
		 losses2=pref.getInt("losses2", 0);
		 skunks2=pref.getInt("skunks2", 0);
		 doubleskunks2=pref.getInt("doubleskunks2", 0);
		 
		 
		 wins3=pref.getInt("wins3", 0);
		 losses3=pref.getInt("losses3", 0);
		 skunks3=pref.getInt("skunks3", 0);
		 doubleskunks3=pref.getInt("doubleskunks3", 0);
		 
		 // A missing level key gives LEVEL1.
		 level=pref.getInt("level", LEVEL1);
	 }
	 
	/**
	 * Decodes every card face, the back and the dealer marker and scales them to base sizes: faces
	 * 67 by 93, back 67 by 90, marker 20 by 31. It depends on xratio and yratio, so it runs from
	 * the first onDraw, after onMeasure.
	 */
	public void readcardimages()
	{
		this.cardimages = new Bitmap[14][4];
		cardback=BitmapFactory.decodeResource(getResources(), R.drawable.cardback);
		cardback=Bitmap.createScaledBitmap(cardback, GetX(67), GetY(90), false);
		dealermarker=BitmapFactory.decodeResource(getResources(), R.drawable.d);
		dealermarker=Bitmap.createScaledBitmap(dealermarker, GetX(20), GetY(31), false);
		
		// Each face is stored under cardimages[rank][suit] one card at a time; drawing code
		// indexes this array with a card's rank and suit, so every slot a Card can name must be
		// filled.
		cardimages[JACK][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.jc);
		cardimages[JACK][CLUBS]=Bitmap.createScaledBitmap(cardimages[JACK][CLUBS], GetX(67), GetY(93), false);
		cardimages[QUEEN][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.qc);
		cardimages[QUEEN][CLUBS]=Bitmap.createScaledBitmap(cardimages[QUEEN][CLUBS], GetX(67), GetY(93), false);
		cardimages[KING][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.kc);
		cardimages[KING][CLUBS]=Bitmap.createScaledBitmap(cardimages[KING][CLUBS], GetX(67), GetY(93), false);		
		cardimages[ACE][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.ac);
		cardimages[ACE][CLUBS]=Bitmap.createScaledBitmap(cardimages[ACE][CLUBS], GetX(67), GetY(93), false);					
		cardimages[TWO][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c2c);
		cardimages[TWO][CLUBS]=Bitmap.createScaledBitmap(cardimages[TWO][CLUBS], GetX(67), GetY(93), false);
		cardimages[THREE][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c3c);
		cardimages[THREE][CLUBS]=Bitmap.createScaledBitmap(cardimages[THREE][CLUBS], GetX(67), GetY(93), false);
		cardimages[FOUR][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c4c);
		cardimages[FOUR][CLUBS]=Bitmap.createScaledBitmap(cardimages[FOUR][CLUBS], GetX(67), GetY(93), false);		
		cardimages[FIVE][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c5c);
		cardimages[FIVE][CLUBS]=Bitmap.createScaledBitmap(cardimages[FIVE][CLUBS], GetX(67), GetY(93), false);
		cardimages[SIX][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c6c);
		cardimages[SIX][CLUBS]=Bitmap.createScaledBitmap(cardimages[SIX][CLUBS], GetX(67), GetY(93), false);		
		cardimages[SEVEN][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c7c);
		cardimages[SEVEN][CLUBS]=Bitmap.createScaledBitmap(cardimages[SEVEN][CLUBS], GetX(67), GetY(93), false);
		cardimages[EIGHT][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c8c);
		cardimages[EIGHT][CLUBS]=Bitmap.createScaledBitmap(cardimages[EIGHT][CLUBS], GetX(67), GetY(93), false);
		cardimages[NINE][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c9c);
		cardimages[NINE][CLUBS]=Bitmap.createScaledBitmap(cardimages[NINE][CLUBS], GetX(67), GetY(93), false);		
		cardimages[TEN][CLUBS]=BitmapFactory.decodeResource(getResources(), R.drawable.c10c);
		cardimages[TEN][CLUBS]=Bitmap.createScaledBitmap(cardimages[TEN][CLUBS], GetX(67), GetY(93), false);		
		
		cardimages[ACE][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.as);
		cardimages[ACE][SPADES]=Bitmap.createScaledBitmap(cardimages[ACE][SPADES], GetX(67), GetY(93), false);
		cardimages[TWO][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c2s);
		cardimages[TWO][SPADES]=Bitmap.createScaledBitmap(cardimages[TWO][SPADES], GetX(67), GetY(93), false);
		cardimages[THREE][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c3s);
		cardimages[THREE][SPADES]=Bitmap.createScaledBitmap(cardimages[THREE][SPADES], GetX(67), GetY(93), false);
		cardimages[FOUR][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c4s);
		cardimages[FOUR][SPADES]=Bitmap.createScaledBitmap(cardimages[FOUR][SPADES], GetX(67), GetY(93), false);
		cardimages[FIVE][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c5s);
		cardimages[FIVE][SPADES]=Bitmap.createScaledBitmap(cardimages[FIVE][SPADES], GetX(67), GetY(93), false);
		cardimages[SIX][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c6s);
		cardimages[SIX][SPADES]=Bitmap.createScaledBitmap(cardimages[SIX][SPADES], GetX(67), GetY(93), false);
		cardimages[SEVEN][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c7s);
		cardimages[SEVEN][SPADES]=Bitmap.createScaledBitmap(cardimages[SEVEN][SPADES], GetX(67), GetY(93), false);
		cardimages[EIGHT][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c8s);
		cardimages[EIGHT][SPADES]=Bitmap.createScaledBitmap(cardimages[EIGHT][SPADES], GetX(67), GetY(93), false);
		cardimages[NINE][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c9s);
		cardimages[NINE][SPADES]=Bitmap.createScaledBitmap(cardimages[NINE][SPADES], GetX(67), GetY(93), false);
		cardimages[TEN][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.c10s);
		cardimages[TEN][SPADES]=Bitmap.createScaledBitmap(cardimages[TEN][SPADES], GetX(67), GetY(93), false);
		cardimages[JACK][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.js);
		cardimages[JACK][SPADES]=Bitmap.createScaledBitmap(cardimages[JACK][SPADES], GetX(67), GetY(93), false);
		cardimages[QUEEN][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.qs);
		cardimages[QUEEN][SPADES]=Bitmap.createScaledBitmap(cardimages[QUEEN][SPADES], GetX(67), GetY(93), false);
		cardimages[KING][SPADES]=BitmapFactory.decodeResource(getResources(), R.drawable.ks);
		cardimages[KING][SPADES]=Bitmap.createScaledBitmap(cardimages[KING][SPADES], GetX(67), GetY(93), false);
		
		cardimages[ACE][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.ah);
		cardimages[ACE][HEARTS]=Bitmap.createScaledBitmap(cardimages[ACE][HEARTS], GetX(67), GetY(93), false);
		cardimages[TWO][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c2h);
		cardimages[TWO][HEARTS]=Bitmap.createScaledBitmap(cardimages[TWO][HEARTS], GetX(67), GetY(93), false);
		cardimages[THREE][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c3h);
		cardimages[THREE][HEARTS]=Bitmap.createScaledBitmap(cardimages[THREE][HEARTS], GetX(67), GetY(93), false);
		cardimages[FOUR][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c4h);
		cardimages[FOUR][HEARTS]=Bitmap.createScaledBitmap(cardimages[FOUR][HEARTS], GetX(67), GetY(93), false);
		cardimages[FIVE][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c5h);
		cardimages[FIVE][HEARTS]=Bitmap.createScaledBitmap(cardimages[FIVE][HEARTS], GetX(67), GetY(93), false);
		cardimages[SIX][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c6h);
		cardimages[SIX][HEARTS]=Bitmap.createScaledBitmap(cardimages[SIX][HEARTS], GetX(67), GetY(93), false);
		cardimages[SEVEN][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c7h);
		cardimages[SEVEN][HEARTS]=Bitmap.createScaledBitmap(cardimages[SEVEN][HEARTS], GetX(67), GetY(93), false);
		cardimages[EIGHT][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c8h);
		cardimages[EIGHT][HEARTS]=Bitmap.createScaledBitmap(cardimages[EIGHT][HEARTS], GetX(67), GetY(93), false);	
		cardimages[NINE][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c9h);
		cardimages[NINE][HEARTS]=Bitmap.createScaledBitmap(cardimages[NINE][HEARTS], GetX(67), GetY(93), false);					
		cardimages[TEN][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.c10h);
		cardimages[TEN][HEARTS]=Bitmap.createScaledBitmap(cardimages[TEN][HEARTS], GetX(67), GetY(93), false);
		cardimages[JACK][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.jh);
		cardimages[JACK][HEARTS]=Bitmap.createScaledBitmap(cardimages[JACK][HEARTS], GetX(67), GetY(93), false);		
		cardimages[QUEEN][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.qh);
		cardimages[QUEEN][HEARTS]=Bitmap.createScaledBitmap(cardimages[QUEEN][HEARTS], GetX(67), GetY(93), false);
		cardimages[KING][HEARTS]=BitmapFactory.decodeResource(getResources(), R.drawable.kh);
		cardimages[KING][HEARTS]=Bitmap.createScaledBitmap(cardimages[KING][HEARTS], GetX(67), GetY(93), false);
		
		cardimages[ACE][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.ad);
		cardimages[ACE][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[ACE][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[TWO][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c2d);
		cardimages[TWO][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[TWO][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[THREE][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c3d);
		cardimages[THREE][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[THREE][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[FOUR][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c4d);
		cardimages[FOUR][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[FOUR][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[FIVE][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c5d);
		cardimages[FIVE][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[FIVE][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[SIX][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c6d);
		cardimages[SIX][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[SIX][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[SEVEN][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c7d);
		cardimages[SEVEN][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[SEVEN][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[EIGHT][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c8d);
		cardimages[EIGHT][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[EIGHT][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[NINE][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c9d);
		cardimages[NINE][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[NINE][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[TEN][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.c10d);
		cardimages[TEN][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[TEN][DIAMONDS], GetX(67), GetY(93), false);	
		cardimages[JACK][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.jd);
		cardimages[JACK][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[JACK][DIAMONDS], GetX(67), GetY(93), false);	
		cardimages[QUEEN][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.qd);
		cardimages[QUEEN][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[QUEEN][DIAMONDS], GetX(67), GetY(93), false);
		cardimages[KING][DIAMONDS]=BitmapFactory.decodeResource(getResources(), R.drawable.kd);
		cardimages[KING][DIAMONDS]=Bitmap.createScaledBitmap(cardimages[KING][DIAMONDS], GetX(67), GetY(93), false);						
		
	}
	
	/**
	 * Starts a new deal without touching scores: it swaps the dealer, shuffles, gives each player
	 * six sorted cards, makes the computer discard, and clears the count, played cards and crib.
	 * New Game clears the scores itself before calling it.
	 */
	public void initGame()
	{
		gamepart=CHOOSECRIB;
		countingcrib=false;
		gameisover=false;
		// Alternates the dealer on every deal.
		first=!first;
		deck.shuffle();
		// The user gets deck cards 0 to 5 and the computer 6 to 11, since getHand advances
		// deck.curcard.
		pHand.getHand();
		cHand.getHand();
		// The crib must be empty before chooseHand appends the computer's two discards to it.
		crib.size=0;
		chooseHand();
		// Resets the deal position so the next deal starts again at card 0 of a freshly shuffled
		// deck.
		deck.curcard=0;		
		runningCount=0;
		pcardsplayed.size=0;
		ccardsplayed.size=0;
		cardsplayed.size=0;
		pCrib.size=0;
		lastplayed=-1;
		
		Message="Choose Cards For ";
		if(first)
			Message+="Your Crib";
		else
			Message+="My Crib";
	}
   	
	/**
	 * Counts one stage per call, run by MyThread after LONGDELAY. COUNTHAND1 counts the
	 * non-dealer's four pegged cards, COUNTHAND2 the dealer's, COUNTCRIB the crib for the dealer;
	 * each stage appends its total to the breakdown score1hand wrote into Message. Unless testwin
	 * ends the game, each stage schedules the next, and the crib stage schedules a new deal.
	 */
	public void counthands()
	{
		if(gamepart==COUNTHAND1)
		{
			if(first)
			{
				// With first true the user dealt, so the computer's hand is counted first.
				int a=score1hand(ccardsplayed,null,true);
				cScore+=a;
				if(a!=1)
					Message+=" >"+a+" points for my hand";
				else
					Message+=" >"+"1 point for my hand";
			}
			else
			{
				int a=score1hand(pcardsplayed,null,true);
				pScore+=a;
				if(a!=1)
					Message+=" >"+a+" points for your hand";
				else
					Message+=" >"+"1 point for your hand";
			}
			// A win stops the counting here; no further stage is scheduled.
			if (testwin())
				return;
			gamepart=COUNTHAND2;
			view.invalidate();
			DELAYTIME=LONGDELAY;
	         thread=new MyThread();
	         thread.num=1;
	         thread.start();			
		}
		else if(gamepart==COUNTHAND2)
		{
			// The second stage counts the dealer's hand: the computer's when first is false.
			if(!first)
			{
				int a=score1hand(ccardsplayed,null,true);
				cScore+=a;
				if(a!=1)
					Message+=" >"+a+" points for my hand";
				else
					Message+=" >"+"1 point for my hand";				
			}
			else
			{
				int a=score1hand(pcardsplayed,null,true);
				pScore+=a;
				if(a!=1)
					Message+=" >"+a+" points for your hand";
				else
					Message+=" >"+"1 point for your hand";								
			}
				if(testwin())
					return;
				gamepart=COUNTCRIB;
				view.invalidate();
				DELAYTIME=LONGDELAY;
		         thread=new MyThread();
		         thread.num=1;
		         thread.start();
		}
		else if(gamepart==COUNTCRIB)
		{
			int a;
				 // Setting countingcrib before the crib is counted switches score1hand to the crib
				 // flush rule. It also makes the view show the crib.
				 countingcrib=true;
				 a=score1hand(crib,null,true);
				if(!first)
				{
					cScore+=a;
					if(a!=1)
						Message+=" >"+a+" points for my crib";
					else
						Message+=" >"+"1 point for my crib";
				}
				else
				{
					pScore+=a;
					if(a!=1)
						Message+=" >"+a+" points for your crib";
					else
						Message+=" >"+"1 point for your crib";						
				}
				if(testwin())
					return;
				view.invalidate();
				DELAYTIME=LONGDELAY;
		         thread=new MyThread();
		         // num 2 makes MyThread call initGame for the next deal after the delay.
		         thread.num=2;
		         thread.start();				
		}

	}
	
	/**
	 * Sorts the given hand in place by rank and reports whether each card is exactly one rank
	 * above the one before. Ranks 4, 6, 5 become 4, 5, 6 and pass; a repeated rank, or a king
	 * beside an ace, fails. Callers pass scratch hands, so cardsplayed keeps its order.
	 */
	public boolean testrun(Hand hand)
	{
		int i;
		hand.Sort();
		for(i=1;i<hand.size;i++)
			if(hand.cards[i].rank!=hand.cards[i-1].rank+1)
				return(false);

		return(true);
	}
	
	/**
	 * Ends the game once either score reaches 121, checking the user first. It saves the phase,
	 * records the result for the current level and commits it, adds the result to Message and
	 * redraws. A user win also counts a skunk or double skunk and plays the sound; a computer win
	 * only adds a loss. Returns true when the game ended, so callers stop scheduling steps.
	 */
	public boolean testwin()
	{
		if(pScore>=121)
		{
			savedgamepart=gamepart;
			gamepart=GAMEOVER;
			gameisover=true;
		
			if(level==LEVEL1)
				editor.putInt("wins1", ++wins1);
			else if(level==LEVEL2)
				editor.putInt("wins2", ++wins2);
			else
				editor.putInt("wins3", ++wins3);
			Message+="> >You Win!!";
			// The lowest band is tested first: a computer score under 31 is reported as a triple
			// skunk and adds to neither skunk counter; 31 to 60 counts a double skunk and 61 to 90
			// a skunk.
			if(cScore<31)
			{
				Message+=" By A Triple Skunk";										
			}			
			else if(cScore<61)
			{
				Message+=" By A Double Skunk";							
				if(level==LEVEL1)
					editor.putInt("doubleskunks1", ++doubleskunks1);
				else if(level==LEVEL2)
					editor.putInt("doubleskunks2", ++doubleskunks2);
				else
					editor.putInt("doubleskunks3", ++doubleskunks3);
			}
			else if(cScore<91)
			{						
				Message+=" By A Skunk";						
				if(level==LEVEL1)
					editor.putInt("skunks1", ++skunks1);
				else if(level==LEVEL2)
					editor.putInt("skunks2", ++skunks2);
				else
					editor.putInt("skunks3", ++skunks3);
			}
			// commit writes the counters synchronously before the sound starts.
			editor.commit();
			view.invalidate();
			win.start();
			return(true);
		}
		else if(cScore>=121)
		{
			savedgamepart=gamepart;
			gamepart=GAMEOVER;
			gameisover=true;
			if(level==LEVEL1)
				editor.putInt("losses1", ++losses1);
			else if(level==LEVEL2)
				editor.putInt("losses2", ++losses2);
			else
				editor.putInt("losses3", ++losses3);		
			editor.commit();
			
			Message+="> >I Win!!";
			if(pScore<31)
			{
				Message+=" By A Triple Skunk";
			}
			else if(pScore<61)
				Message+=" By A Double Skunk";
			else if(pScore<91)
				Message+=" By A Skunk";
			view.invalidate();
			return(true);
		}
		return(false);
	}
	
	/**
	 * Makes the computer's pegging turn and then settles who moves next. It plays a scoring card
	 * when one exists (longest run, then 15, then 31, then a pair or more), else falls back to the
	 * highest card that fits, with extra choices at LEVEL3. It then works out go and last-card
	 * points and either schedules another computer turn, moves to counting after 8 cards, or hands
	 * the turn to the user.
	 */
	public void playCard()
	{
		Card thecard=null;
		boolean playacard=false,canplay=false,one31=false,ccanplay=false,arun=false;
		int i,j,k,n,p;
		// Message is kept when it holds the user's nobs award from the cut, so that stays on
		// screen while the computer leads.
		if(!Message.contains("nobs for 2 for you"))
			Message="";
				
		// canplay is set when any card keeps the count at 31 or below.
		for(i=cHand.size-1;i>=0;i--)
			if(runningCount+cardvalue(cHand.cards[i])<=31)
			{
				canplay=true;
				break;
			}
			
		if(canplay)	
		{	
			playacard=true;
			// Marks the computer as the last player; the go logic below may change it.
			lastplayed=1;

			// look for the longest run the computer can complete
		   	if(cardsplayed.size>=7)
	    	{
		   		// Each test takes the newest n played cards plus one fitting candidate from cHand,
		   		// so with 7 cards down a run of 8 is tried first. A match plays that card at once,
		   		// scores the run length and clears playacard, which stops the smaller windows.
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(8);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-6;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 8";
				    	cScore+=8;
				    	arun=true;
				    	playacard=false;
				    	break;
				    	}
		    		}
	    	}
	    	if(playacard&&cardsplayed.size>=6)
	    	{
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(7);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-5;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 7";
				    	cScore+=7;
				    	arun=true;
				    	playacard=false;
				    	break;				    		
				    	}
		    		}
	    	}
	    	if(cardsplayed.size>=5&&playacard)
	    	{
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(6);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-4;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 6";
				    	cScore+=6;
				    	arun=true;
				    	playacard=false;
				    	break;				    	
				    	}
		    		}
	    	}
	    	if(cardsplayed.size>=4&&playacard)
	    	{
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(5);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-3;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 5";
				    	cScore+=5;
				    	arun=true;
				    	playacard=false;
				    	break;				    	
				    	}
		    		}
	    	}
	    	if(cardsplayed.size>=3&&playacard)
	    	{
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(4);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-2;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 4";
				    	cScore+=4;
				    	arun=true;
				    	playacard=false;
				    	break;				    	
				    	}
		    		}
	    	}
	    	if(cardsplayed.size>=2&&playacard)
	    	{
		   		p=cardsplayed.size-1;
		   		Hand hand=new Hand(3);
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    		{
			    		hand.size=0;
			    		for(n=p;n>=p-1;n--)
				    		hand.cards[hand.size++]=cardsplayed.cards[n];
				    	hand.cards[hand.size++]=cHand.cards[i];
				    	if(testrun(hand))
				    	{
				    		thecard=cHand.playcard(i);
				    	Message="run for 3";
				    	cScore+=3;
				    	arun=true;
				    	playacard=false;
				    	break;				    	
				    	}
		    		}
	    	}
	    	// With no run played, look for a card reaching exactly 15. When a run card was played,
	    	// playcard already updated runningCount, so the same 15 is checked on the new count.
	    	if(thecard==null)
	    	{
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])==15)
		    		{
			    		thecard=cHand.playcard(i);
			    		Message+=">15 for 2";
				    	cScore+=2;
				    	playacard=false;
				    	break;				    			    		
		    		}
	    	}
	    	else
	    	{
	    		if(runningCount==15)
	    		{
			    		Message+=">15 for 2";
				    	cScore+=2;
				    	playacard=false;	    			
	    		}
	    	}

	    	// one31 records that this play made 31; it later blocks the go point and the count
	    	// line.
	    	one31=false;
	    	if(thecard==null)
	    	{
		    	for(i=0;i<cHand.size;i++)
		    		if(runningCount+cardvalue(cHand.cards[i])==31)
		    		{
			    		thecard=cHand.playcard(i);
			    		one31=true;
    		    		Message+=">31 for 2";
				    	cScore+=2;				    	
				    	playacard=false;
				    	break;				    			    		
		    		}
	    	}
	    	else
	    	{
	    		if(runningCount==31)
	    		{
	    			one31=true;
    		    	Message+=">31 for 2";
			    	cScore+=2;
					
			    	playacard=false;
	    		}
	    				    	
	    	}
	    	// No card yet: look for one matching the rank of the last card played. The fit test
	    	// uses the last card's own value, which any card of the same rank shares.
	    	if(thecard==null)
	    	{
	    		if(cardsplayed.size>=1&&runningCount+cardvalue(cardsplayed.cards[cardsplayed.size-1])<=31)
	    		{
	    			int same=0;
	    			int crank=0;
	    			// The loop breaks with i at the matching card, so the playcard calls below
	    			// play that card; if none matches, same stays 0 and nothing is played here.
	    			for(i=0;i<cHand.size;i++)
	    				if(cHand.cards[i].rank==cardsplayed.cards[cardsplayed.size-1].rank)
	    				{
	    					same=1;
	    					crank=cHand.cards[i].rank;
	    					break;
	    				}
	    			// Counts further cards of that rank directly before it: with 7, 7 on the table
	    			// and a 7 in hand, same becomes 2 and scores 3 of a kind for 6.
	    			if(same==1&&cardsplayed.size>=2)
	    				for(j=cardsplayed.size-2;j>=0;j--)
	    				{
	    					if(crank==cardsplayed.cards[j].rank)
	    						same++;
	    					else
	    						break;
	    				}
	    		
			   		if(same==1)
			   		{
			    		thecard=cHand.playcard(i);
		    		    Message+=">1 pair for 2";
				    	cScore+=2;
				    	playacard=false;			   			
			   		}
			   		else if(same==2)
			   		{
			    		thecard=cHand.playcard(i);
		    		    Message+=">3 of a kind for 6";
				    	cScore+=6;
				    	playacard=false;				   			
			   		}
			   		else if(same==3)
			   		{
			    		thecard=cHand.playcard(i);
		    		    Message+=">4 of a kind for 12";
				    	cScore+=12;
				    	playacard=false;				   			
			   		}	    			
	    			
	    		}
	    	}
	    	else
	    	{
	    		// A card chosen for 15 or 31 is checked for a pair; after playcard it is the last
	    		// entry, so the comparison starts at size-2. A run card skips this.
	    		if(!arun)
	    		{
	    			
		    		int same=0;
	    			int crank=thecard.rank;
	    			if(cardsplayed.size>=2)
	    			{
	    				if(crank==cardsplayed.cards[cardsplayed.size-2].rank)
	    					same=1;
	    			}
	    			if(same==1&&cardsplayed.size>=3)
	    				for(i=cardsplayed.size-3;i>=0;i--)
	    				{
	    					if(crank==cardsplayed.cards[i].rank)
	    						same++;
	    					else
	    						break;
	    				}
	    		
			   		if(same==1)
			   		{
		    		    Message+=">1 pair for 2";
				    	cScore+=2;
				    	playacard=false;			   			
			   		}
			   		else if(same==2)
			   		{
			    		    Message+=">3 of a kind for 6";
				    	cScore+=6;
				    	playacard=false;				   			
			   		}
			   		else if(same==3)
			   		{
		    		    Message+=">4 of a kind for 12";
				    	cScore+=12;
				    	playacard=false;				   			
			   		}	    			
	    			
	    			
	    		}	    		
	    		
	    	}

	    	// No scoring card: i lands on the highest card that fits, since cHand is sorted by
	    	// rank and scanned from the top. That is the default; each LEVEL3 rule below may pick
	    	// another and clear playacard so later rules leave the choice alone.
	    	if(thecard==null)
	    	{
		    	for(i=cHand.size-1;i>=0;i--)
		    		if(runningCount+cardvalue(cHand.cards[i])<=31)
		    			break;
		    	
		    	// LEVEL3 with the user holding one card: play the lowest card when it keeps the
		    	// count below 5 while the default would pass 5. With count 0 and an ace and a 9,
		    	// the ace is played.
		    	if(playacard&&level==LEVEL3&&cHand.size>=2&&pHand.size==1)
		    	{
		    		if(runningCount+cardvalue(cHand.cards[0])<5&&runningCount+cardvalue(cHand.cards[i])>5)
		    		{
		    			i=0;
		    			playacard=false;		    			
		    		}
		    	}
		    	// LEVEL3 with i at 1, 2 or 3: if the count plus the card at i and a lower card
		    	// makes 21, the card at i is kept; failing that, a lower pair making 21 moves i to
		    	// the higher of the two. Count 4 with values 2, 3, 7, 10: 4+10+7 is 21, so the 10
		    	// is played.
		    	if(playacard&&level==LEVEL3)
		    	{
				    if(i==3)
				    {
				    	if(runningCount+cardvalue(cHand.cards[3])+cardvalue(cHand.cards[0])==21)
				    		playacard=false;
				    	else if(runningCount+cardvalue(cHand.cards[3])+cardvalue(cHand.cards[1])==21)
				    		playacard=false;		    		
				    	else if(runningCount+cardvalue(cHand.cards[3])+cardvalue(cHand.cards[2])==21)
				    		playacard=false;
				    	else if(runningCount+cardvalue(cHand.cards[2])+cardvalue(cHand.cards[0])==21)
				    	{
				    			playacard=false;
				    			i=2;
				    	}
				    	else if(runningCount+cardvalue(cHand.cards[2])+cardvalue(cHand.cards[1])==21)
				    	{
				    			 playacard=false;
				    			 i=2;
				    	}
				    	else if(runningCount+cardvalue(cHand.cards[1])+cardvalue(cHand.cards[0])==21)
				    	{
			    			playacard=false;
			    			i=1;
				    	}
				    }
				    else if(i==2)
			    	{
				    	if(runningCount+cardvalue(cHand.cards[2])+cardvalue(cHand.cards[0])==21)
				    		playacard=false;
				    	else if(runningCount+cardvalue(cHand.cards[2])+cardvalue(cHand.cards[1])==21)
				    		playacard=false;		    		
				    	else if(runningCount+cardvalue(cHand.cards[1])+cardvalue(cHand.cards[0])==21)
				    	{
			    			playacard=false;
			    			i=1;
				    	}
			    	}
				    else if(i==1)
				    {
				    	if(runningCount+cardvalue(cHand.cards[1])+cardvalue(cHand.cards[0])==21)
				    	{
			    			playacard=false;
			    			i=1;
				    	}			    
				    }
		    	}
		    	// When the card at i would leave the count at exactly 5, the loop picks the
		    	// highest lower card that does not; lower cards also fit because their values are
		    	// no greater. If every lower card also makes 5, k restores the first choice.
		    	if(playacard)
		    	{
			    	if(runningCount+cardvalue(cHand.cards[i])==5)
			    	{
			    		k=i;
			    		i=i-1;
						for(;i>=0;i--)
							if(runningCount+cardvalue(cHand.cards[i])!=5)
							{
							 playacard=false;
							 break;												
							}
						if(playacard)
							i=k;
			    	}
		    	}
		    	// The same rule avoids leaving the count at exactly 21.
		    	if(playacard)
		    	{
			    	if(runningCount+cardvalue(cHand.cards[i])==21)
			    	{
			    		k=i;
			    		i=i-1;
						for(;i>=0;i--)
							if(runningCount+cardvalue(cHand.cards[i])!=21)
							{
							 playacard=false;
							 break;												
							}
						if(playacard)
							i=k;
			    	}
		    	}
		    	
		    	// LEVEL3 while the user still holds cards: scanning down from i, the first equal
		    	// pair above three is chosen, playing the higher index of the two, unless it makes
		    	// 5 or 21; otherwise the choice stays at k.
		    	if(playacard&&level==LEVEL3)
		    	{
		    		if(pHand.size>=1)
		    		{
		    			k=i;
	    				for(;i>=1;i--)
	    				{
	    					if(cHand.cards[i].rank==cHand.cards[i-1].rank)
	    					{
		    					if(cHand.cards[i].rank>THREE&&runningCount+cardvalue(cHand.cards[i])!=5&&
		    							runningCount+cardvalue(cHand.cards[i])!=21)
		    					{
			    					playacard=false;
			    					break;
		    					}
	    					}
	    				}
	    				if(playacard)
	    					i=k;
		    		}
		    		
		    	}
		    	// LEVEL3: when the chosen card is within two ranks of the last card played, a
		    	// lower card more than two ranks away is preferred unless it makes 5 or 21. The
		    	// post-decrement loop tests k-1 down to 0; if none qualifies, i ends at -1 and is
		    	// restored to k.
		    	if(playacard&&level==LEVEL3&&cardsplayed.size>=1)
		    	{

	    				{
	    					if(Math.abs(cHand.cards[i].rank-cardsplayed.cards[cardsplayed.size-1].rank)<=2)
	    					{
	    						k=i;
		    					for(;i--!=0;)
		    						if(!(Math.abs(cHand.cards[i].rank-cardsplayed.cards[cardsplayed.size-1].rank)<=2))
		    						{
		    							if(!(runningCount+cardvalue(cHand.cards[i])==5||runningCount+cardvalue(cHand.cards[i])==21))
		    							{
			    							playacard=false;
			    							break;
		    							}
		    						}
		    					if(playacard)
		    						i=k;
	    					}
	    				}

		    		
		    	}		    	
		    	// Plays the chosen card; playcard adds it to the played lists and to runningCount.
		    	cHand.playcard(i);
	    	}
		    	
		}
		// pplay tells whether the user has a card that fits; it stays false at 31, when no card
		// can be added.
		boolean pplay=false;
		if(runningCount!=31)
			for(i=pHand.size-1;i>=0;i--)
				if(runningCount+cardvalue(pHand.cards[i])<=31)
				{
					pplay=true;
					break;
				}
		// ccanplay is set when cHand still holds a card that fits.
		if(pplay==false)
			for(i=cHand.size-1;i>=0;i--)
				if(runningCount+cardvalue(cHand.cards[i])<=31)
				{
					pplay=false;
					ccanplay=true;
					break;
				}
		// Only the computer can go on, so the user says go. lastplayed is set to 0 so the test
		// below gives the computer another turn; its next play sets lastplayed back to 1.
		if (pplay==false&&ccanplay)
		{
			lastplayed=0;
			Message+=">You Go";
		}
		else if(pplay&&lastplayed==0&&!ccanplay&&runningCount!=31)
		{
			// The user can play while the computer played nothing this call and cannot play: the
			// computer says go and lastplayed becomes 1, so the user's turn follows.
			lastplayed=1;
			Message+=">Go";					
		}
		
		// Neither side can add a card and this play did not make 31: the last player scores one
		// for the go, the count is shown unless it is 15, and the count restarts at 0. Setting
		// one31 afterwards stops the steps below from showing the count again.
		if(pplay==false)
		{
			if(!one31&&ccanplay==false)
			{
			if(lastplayed==0)
			{
				pScore++;
				Message+=">1 point for a go";
			}
			else
			{
				cScore++;					
				Message+=">1 point for a go";										
			}
			
			if(runningCount!=15&&!one31)
				Message+=">"+runningCount;
			
			if (testwin())
				return;
			
			runningCount=0;
			one31=true;					
			}
		}
		// The computer plays again after SHORTDELAY when fewer than 8 cards are down, it still has
		// cards, and either the user has none left, lastplayed is 0 (the user said go, or the user
		// played last and the computer could not), or only the computer can continue. Otherwise
		// control passes to the user or to counting.
		if((cardsplayed.size<8&&cHand.size>0&&(pHand.size==0||(lastplayed==0||
				 (lastplayed==1&&pplay==false&&runningCount!=31&&ccanplay)))))		
		{
			if(!one31&&runningCount!=15)
			{
				Message+=">"+runningCount;
			}
			
			// A count of 31 restarts at 0 here, after any 31 message was added.
			if(runningCount==31)
				runningCount=0;
			
			if (testwin())
				return;
	
			view.invalidate();
			DELAYTIME=SHORTDELAY;
	         thread=new MyThread();
	         canmove=false;
	         thread.num=0;
	         thread.start();
		}
		else
		{
			if(runningCount==31)
				runningCount=0;
			
			// All 8 cards played: the last player takes one for the last card unless it made 31,
			// then counting starts after LONGDELAY with the count cleared.
			if(cardsplayed.size==8)
			{
				canmove=false;
				if(!one31)
				{
					if(lastplayed==0)
						{Message+=">1 point for a go";pScore++;}
					else
						{Message+=">1 point for a go";cScore++;}																
				}
				if (testwin())
					return;
				
				runningCount=0;
				gamepart=COUNTHAND1;
				view.invalidate();
				
				DELAYTIME=LONGDELAY;
		         thread=new MyThread();
		         thread.num=1;
		         thread.start();				
			}
			else
			{
				// Otherwise it is the user's turn; canmove lets onTouchEvent accept a card.
				if(!one31&&runningCount!=15)
				{
					Message+=">"+runningCount;
				}
				if (testwin())
					return;
			
				// Exactly one card down means the computer led this deal.
				if(cardsplayed.size==1)
					Message+=">Time to Peg";
				canmove=true;		
				Message+=">Your Turn";
				view.invalidate();					
			}
		}
		
	}
	
	/**
	 * Picks the computer's two discards from its six dealt cards by trying all 15 ways to keep
	 * four. Each keep is scored by score1hand without an upcard, which at levels 2 and 3 also
	 * rates the discards against who owns the crib. The best score wins, ties are broken by level,
	 * and the chosen pair is moved into the crib with putcardincrib.
	 */
	public void chooseHand()
	{
		int[] scores =new int[15];
		int max;
		int i;
		float [] handscores = new float[15];
		Hand keephands[]=new Hand[15];
		Hand dumphands[]=new Hand[15];
		
		keephands[0]=new Hand(4);
		dumphands[0]=new Hand(2);
		keephands[1]=new Hand(4);
		dumphands[1]=new Hand(2);
		keephands[2]=new Hand(4);
		dumphands[2]=new Hand(2);
		keephands[3]=new Hand(4);
		dumphands[3]=new Hand(2);
		keephands[4]=new Hand(4);
		dumphands[4]=new Hand(2);
		keephands[5]=new Hand(4);
		dumphands[5]=new Hand(2);
		keephands[6]=new Hand(4);
		dumphands[6]=new Hand(2);
		keephands[7]=new Hand(4);
		dumphands[7]=new Hand(2);
		keephands[8]=new Hand(4);
		dumphands[8]=new Hand(2);
		keephands[9]=new Hand(4);
		dumphands[9]=new Hand(2);
		keephands[10]=new Hand(4);
		dumphands[10]=new Hand(2);
		keephands[11]=new Hand(4);
		dumphands[11]=new Hand(2);
		keephands[12]=new Hand(4);
		dumphands[12]=new Hand(2);
		keephands[13]=new Hand(4);
		dumphands[13]=new Hand(2);
		keephands[14]=new Hand(4);
		dumphands[14]=new Hand(2);

		// Split i discards the index pair (0,1), (0,2) ... (0,5), (1,2) ... (4,5) in that order
		// and keeps the other four in index order.
		dumphands[0].cards[0]=cHand.cards[0];
		dumphands[0].cards[1]=cHand.cards[1];
		keephands[0].cards[0]=cHand.cards[2];
		keephands[0].cards[1]=cHand.cards[3];
		keephands[0].cards[2]=cHand.cards[4];
		keephands[0].cards[3]=cHand.cards[5];
		dumphands[1].cards[0]=cHand.cards[0];
		dumphands[1].cards[1]=cHand.cards[2];
		keephands[1].cards[0]=cHand.cards[1];
		keephands[1].cards[1]=cHand.cards[3];
		keephands[1].cards[2]=cHand.cards[4];
		keephands[1].cards[3]=cHand.cards[5];
		dumphands[2].cards[0]=cHand.cards[0];
		dumphands[2].cards[1]=cHand.cards[3];
		keephands[2].cards[0]=cHand.cards[1];
		keephands[2].cards[1]=cHand.cards[2];
		keephands[2].cards[2]=cHand.cards[4];
		keephands[2].cards[3]=cHand.cards[5];
		dumphands[3].cards[0]=cHand.cards[0];
		dumphands[3].cards[1]=cHand.cards[4];
		keephands[3].cards[0]=cHand.cards[1];
		keephands[3].cards[1]=cHand.cards[2];
		keephands[3].cards[2]=cHand.cards[3];
		keephands[3].cards[3]=cHand.cards[5];
		dumphands[4].cards[0]=cHand.cards[0];
		dumphands[4].cards[1]=cHand.cards[5];
		keephands[4].cards[0]=cHand.cards[1];
		keephands[4].cards[1]=cHand.cards[2];
		keephands[4].cards[2]=cHand.cards[3];
		keephands[4].cards[3]=cHand.cards[4];
		dumphands[5].cards[0]=cHand.cards[1];
		dumphands[5].cards[1]=cHand.cards[2];
		keephands[5].cards[0]=cHand.cards[0];
		keephands[5].cards[1]=cHand.cards[3];
		keephands[5].cards[2]=cHand.cards[4];
		keephands[5].cards[3]=cHand.cards[5];
		dumphands[6].cards[0]=cHand.cards[1];
		dumphands[6].cards[1]=cHand.cards[3];
		keephands[6].cards[0]=cHand.cards[0];
		keephands[6].cards[1]=cHand.cards[2];
		keephands[6].cards[2]=cHand.cards[4];
		keephands[6].cards[3]=cHand.cards[5];
		dumphands[7].cards[0]=cHand.cards[1];
		dumphands[7].cards[1]=cHand.cards[4];
		keephands[7].cards[0]=cHand.cards[0];
		keephands[7].cards[1]=cHand.cards[2];
		keephands[7].cards[2]=cHand.cards[3];
		keephands[7].cards[3]=cHand.cards[5];
		dumphands[8].cards[0]=cHand.cards[1];
		dumphands[8].cards[1]=cHand.cards[5];
		keephands[8].cards[0]=cHand.cards[0];
		keephands[8].cards[1]=cHand.cards[2];
		keephands[8].cards[2]=cHand.cards[3];
		keephands[8].cards[3]=cHand.cards[4];
		dumphands[9].cards[0]=cHand.cards[2];
		dumphands[9].cards[1]=cHand.cards[3];
		keephands[9].cards[0]=cHand.cards[0];
		keephands[9].cards[1]=cHand.cards[1];
		keephands[9].cards[2]=cHand.cards[4];
		keephands[9].cards[3]=cHand.cards[5];
		dumphands[10].cards[0]=cHand.cards[2];
		dumphands[10].cards[1]=cHand.cards[4];
		keephands[10].cards[0]=cHand.cards[0];
		keephands[10].cards[1]=cHand.cards[1];
		keephands[10].cards[2]=cHand.cards[3];
		keephands[10].cards[3]=cHand.cards[5];
		dumphands[11].cards[0]=cHand.cards[2];
		dumphands[11].cards[1]=cHand.cards[5];
		keephands[11].cards[0]=cHand.cards[0];
		keephands[11].cards[1]=cHand.cards[1];
		keephands[11].cards[2]=cHand.cards[3];
		keephands[11].cards[3]=cHand.cards[4];
		dumphands[12].cards[0]=cHand.cards[3];
		dumphands[12].cards[1]=cHand.cards[4];
		keephands[12].cards[0]=cHand.cards[0];
		keephands[12].cards[1]=cHand.cards[1];
		keephands[12].cards[2]=cHand.cards[2];
		keephands[12].cards[3]=cHand.cards[5];
		dumphands[13].cards[0]=cHand.cards[3];
		dumphands[13].cards[1]=cHand.cards[5];
		keephands[13].cards[0]=cHand.cards[0];
		keephands[13].cards[1]=cHand.cards[1];
		keephands[13].cards[2]=cHand.cards[2];
		keephands[13].cards[3]=cHand.cards[4];
		dumphands[14].cards[0]=cHand.cards[4];
		dumphands[14].cards[1]=cHand.cards[5];
		keephands[14].cards[0]=cHand.cards[0];
		keephands[14].cards[1]=cHand.cards[1];
		keephands[14].cards[2]=cHand.cards[2];
		keephands[14].cards[3]=cHand.cards[3];		
		
	    // Sizes are set here because the arrays were filled directly; sorting keeps the later run
	    // and pair scans valid.
	    for(i=0;i<15;i++)
	    {
	    	keephands[i].size=4;
	    	dumphands[i].size=2;
	    	keephands[i].Sort();
	    	dumphands[i].Sort();
	    	scores[i]=score1hand(keephands[i],dumphands[i],false);
	    }
	    
	    // Starting far below any score means max always ends as the best of the 15.
	    max=-1000;
	    
	    for(i=0;i<15;i++)
	    	if(scores[i]>max)
	    		max=scores[i];


		
		int k,l;
			
		// Level 1 breaks ties on the best score at random; levels 2 and 3 break them with
		// score2hand, in which only the tied hands take part.
		if(level==LEVEL1)
		{
			k=0;
			for(i=0;i<15;i++)
			   if(scores[i]==max)
				{
				   k++;
				}	   
			// l is a random position from 1 to k among the tied splits, and the loop stops i on
			// the l-th one; k is at least 1 because max came from scores. With ties at 2, 5 and 9
			// and l equal to 2, i ends at 5.
			l=rand.nextInt(k)+1;
			k=0;
			for(i=0;i<15;i++)
				if(scores[i]==max)
				{
					k++;
					if(k==l)
						break;
					
				}	   	
		}
		else
		{
			// Splits below the best score get -1000, so only tied splits can reach maxscore.
			for(i=0;i<15;i++)
				if(scores[i]==max)
					handscores[i]=score2hand(keephands[i],dumphands[i]);
				else
					handscores[i]=-1000;
			
			float maxscore=-1000;
			
			for(i=0;i<15;i++)
				if(handscores[i]>maxscore)
					maxscore=handscores[i];
			
			k=0;
			for(i=0;i<15;i++)
				if(handscores[i]==maxscore)
					{
						k++;
					}
			l=rand.nextInt(k)+1;
			k=0;
			for(i=0;i<15;i++)
				if(handscores[i]==maxscore)
				{
					k++;
					if(k==l)
						break;
					
				}
		}

		// Discards the higher index first: putcardincrib shifts later cards left, so removing the
		// lower index first would move the other target. Split 3 drops index 4 and then index 0.
		if(i==0)
		{
			cHand.putcardincrib(1);		    	   
			cHand.putcardincrib(0);		    	   
		}
		else if(i==1)
		{
			cHand.putcardincrib(2);			    	   
			cHand.putcardincrib(0);
		}
		else if(i==2)
		{
			cHand.putcardincrib(3);			    	   
			cHand.putcardincrib(0);
		}
		else if(i==3)
		{
			cHand.putcardincrib(4);			    	   
			cHand.putcardincrib(0);
		}
		else if(i==4)
		{
			cHand.putcardincrib(5);			    	   
			cHand.putcardincrib(0);
		}
		else if(i==5)
		{
			cHand.putcardincrib(2);			    	   
			cHand.putcardincrib(1);
		}	
		else if(i==6)
		{
			cHand.putcardincrib(3);			    	   
			cHand.putcardincrib(1);
		}
		else if(i==7)
		{
			cHand.putcardincrib(4);			    	   
			cHand.putcardincrib(1);
		}
		else if(i==8)
		{
			cHand.putcardincrib(5);			    	   
			cHand.putcardincrib(1);
		}
		else if(i==9)
		{
			cHand.putcardincrib(3);			    	   
			cHand.putcardincrib(2);
		}
		else if(i==10)
		{
			cHand.putcardincrib(4);			    	   
			cHand.putcardincrib(2);
		}	
		else if(i==11)
		{
			cHand.putcardincrib(5);			    	   
			cHand.putcardincrib(2);
		}
		else if(i==12)
		{
			cHand.putcardincrib(4);			    	   
			cHand.putcardincrib(3);
		}
		else if(i==13)
		{
			cHand.putcardincrib(5);			    	   
			cHand.putcardincrib(3);
		}
		else if(i==14)
		{
			cHand.putcardincrib(5);			    	   
			cHand.putcardincrib(4);
		}
	}

	/**
	 * Counts 2 points for every subset of two or more cards whose values total 15, listing all 11
	 * subsets of four cards or all 26 of five. It reads cards 0 to 3 before checking size, so the
	 * hand needs at least four cards. Values 5, 5, 5, 10: the three fives make 15 once and each
	 * five with the ten three more, giving 8.
	 */
	public int fifteens(Hand hand)
	{
		int k;

		k=0;			    
		
		int va=cardvalue(hand.cards[0]);
		int vb=cardvalue(hand.cards[1]);
		int vc=cardvalue(hand.cards[2]);
		int vd=cardvalue(hand.cards[3]);
		
		if(hand.size==4)
		{
		    if(va+vb+vc+vd==15)
		    	k+=2;
		    if(va+vb+vc==15)
		    	k+=2;
		    if(va+vb+vd==15)
		    	k+=2;
		    if(va+vc+vd==15)
		    	k+=2;
		    if(vb+vc+vd==15)
		    	k+=2;
		    if(va+vb==15)
		    	k+=2;
		    if(va+vc==15)
		    	k+=2;
		    if(va+vd==15)
		    	k+=2;
		    if(vb+vc==15)
		    	k+=2;
		    if(vb+vd==15)
		    	k+=2;
		    if(vc+vd==15)
		    	k+=2;				
		}
	    else if(hand.size==5)
	    {
	    	 // The fifth card is only read when the upcard is included.
	    	 int ve =cardvalue(hand.cards[4]);
	    	 
	    	 if(va+vb+vc+vd+ve==15)
	    		 k+=2;
		     if(va+vb+vc+vd==15)
		    	k+=2;
		     if(va+vb+vc+ve==15)
		    	k+=2;
		     if(va+vb+vd+ve==15)
		    	k+=2;
		     if(va+vc+vd+ve==15)
		    	k+=2;
		     if(vb+vc+vd+ve==15)
		    	k+=2;
		     if(va+vb+vc==15)
		    	k+=2;
		     if(va+vb+vd==15)
		    	k+=2;
		     if(va+vb+ve==15)
		    	k+=2;
		     if(va+vc+vd==15)
		    	k+=2;
		     if(va+vc+ve==15)
		    	k+=2;
		     if(va+vd+ve==15)
		    	k+=2;
		     if(vb+vc+vd==15)
		    	k+=2;
		     if(vb+vc+ve==15)
		    	k+=2;
		     if(vb+vd+ve==15)
		    	k+=2;
		     if(vc+vd+ve==15)
		    	k+=2;
		     if(va+vb==15)
		    	k+=2;
		     if(va+vc==15)
		    	k+=2;
		     if(va+vd==15)
		    	k+=2;
		     if(va+ve==15)
		    	k+=2;
		     if(vb+vc==15)
		    	k+=2;
		     if(vb+vd==15)
		    	k+=2;
		     if(vb+ve==15)
		    	k+=2;
		     if(vc+vd==15)
		    	k+=2;
		     if(vc+ve==15)
		    	k+=2;
		     if(vd+ve==15)
		    	k+=2;		     
	    }
	    return(k);
	}
	
	/**
	 * Scores a four-card hand. With peg true it adds the upcard and nobs and writes a breakdown
	 * into Message, clearing it first; counthands then appends the total. With peg false the
	 * upcard is ignored, and at levels 2 and 3 dumphand adjusts the score, so dumphand may be null
	 * only with peg true or at LEVEL1. Flush, nobs, fifteens, pairs and runs are added in that
	 * order.
	 */
	public int score1hand(Hand hand,Hand dumphand,boolean peg)
    {
    	int i,j,k,m,n;
    	int whichrank;

    	if(peg)
    	{
    	Message="";
    	}
    	// k is first a flag, 1 once two neighbouring cards differ in suit; it then becomes the
    	// flush points.
    	k=0;
    	for(i=0;i<hand.size-1;i++)
    		if(hand.cards[i].suit!=hand.cards[i+1].suit)
			{
    			k=1;
    			break;
			}

    	// k is still 0 only when every card shares one suit. While the crib is being counted
    	// (countingcrib is true), such a flush scores only if the upcard matches it, which gives
    	// 5. Outside crib counting an unmatched flush scores 4. With peg false the upcard is not
    	// consulted.
    	if(k==0)
	    	{
	    	for(i=hand.size-1;i>=0;i--)
	    		if(peg&&hand.cards[i].suit==upcard.suit)
	    		{
	    			k=5;
	    			Message+=("5 points for a flush>");
	    			break;
	    		}
	    		else if(countingcrib==false)
	    		{
	    			k=4;
					if(peg)
				    	Message+=("4 points for a flush>");						
	    			break;
	    		}
	    		else
	    			k=0;
	    	}
    	else
    		k=0;
    	// Nobs: a jack in the hand of the upcard's suit adds 1.
    	if(peg)
	    	for(i=hand.size-1;i>=0;i--)
	    	{
	    		if(hand.cards[i].rank==JACK&&hand.cards[i].suit==upcard.suit)
	    		{
	    			k+=1;
	    			Message+=("1 point for nobs>");	       
	    			break;
	    		}
	    	}

    	// Only the first four cards are copied, and with peg true the upcard fills slot 4. Sorting
    	// by rank lets the pair and run scans compare neighbours.
    	Hand hand2;

    	if(peg)
    		hand2=new Hand(5);
    	else
    		hand2=new Hand(4);
    	
    	for(i=0;i<4;i++)
    		hand2.cards[i]=hand.cards[i];

    	if(peg)
    	{
    		hand2.cards[4]=upcard;
    		hand2.size=5;
    	}
    	else
    	{
    		hand2.size=4;
    	}
    	hand2.Sort(); 		
    	
    	int v=fifteens(hand2);
    	k+=v;
	    if(peg&&v>0)
	    	Message+=("15 for "+v+">");	       

	    // m starts at 1 and grows by 1 for each equal neighbouring pair; a second rank with a pair
	    // adds 2 more. One pair gives m 2, three of a kind 3, four 4, two pairs 5, three of a kind
	    // plus a pair 6: for 3,3,3,7,7 m reaches 3 on the threes, then 5 and 6 on the sevens,
	    // scoring 8.
	    m=1;
    	whichrank=-1;
    	for(i=0;i<hand2.size-1;i++)
    	{
    		if(hand2.cards[i].rank==hand2.cards[i+1].rank)
    		{
    			if(whichrank==-1)
    				whichrank=hand2.cards[i].rank;
    			if(hand2.cards[i].rank!=whichrank)
    			{
    				m+=2;
    				whichrank=hand2.cards[i].rank;
    			}
    			m++;
    		}
    	}
    	if(m==2)
    	{
    		k+=2;
    	    if(peg)
    	    	Message+=("1 pair for 2>");    		
    	}
    	else if(m==3)
    	{
    		k+=6;
    	    if(peg)
    	    	Message+=("3 of a kind for 6>");       	    	
    	}
    	else if(m==4)
    	{
    	    if(peg)
    	    	Message+=("4 of a kind for 12>");       	    	    	
    		k+=12;
    	}
    	else if(m==5)
    	{
    		k+=4;
    	    if(peg)
    	    	Message+=("2 pair for 4>");       	    	
    	}
    	else if(m==6)
    	{
    		k+=8;
    	    if(peg)
    	    	Message+=("3 of a kind and a pair for 8>");       	    	
    	}
    	// Runs: from position i, m counts consecutive distinct ranks and n multiplies for
    	// duplicates in the stretch, each equal neighbour adding 1 and a second duplicated rank 1
    	// more. A stretch of three or more scores m times n; a shorter one ends at a gap and the
    	// scan restarts there. 3,3,4,5,5 gives m 3 and n 4, four runs of three for 12.
    	i=0;
    	while(true)
    	{
        	m=1;
        	whichrank=-1;
        	n=1;
        	for(;i<hand2.size-1;)
        	{
        		boolean in=false;
        		
        		j=hand2.cards[i].rank;
        		
        		i++;

        		int dif=hand2.cards[i].rank-j;
        		if(dif==1)
        		{
        			in=true;
        			m++;
        		}
        		else if(dif==0)
        		{
        			in=true;
	    			if(whichrank==-1)
	    				whichrank=j;
	    			if(j!=whichrank)
	    			{
	    				n++;
	    			}
	    			n++;
        		}
        		if(in==false)
        			break;
        	}
        	
        	if(m>=3)
        	{
            	k+=m*n;
        	    if(peg)
        	    	if(n==1)
        	    		Message+=("run of "+m+" for "+(m*n)+">");
        	    	else
        	    		Message+=(n+" runs of "+m+" for "+(m*n)+">");	         	    	        	    
        	}
        	// The scan stops after the first scoring stretch or at the end of the hand; five cards
        	// cannot hold two separate stretches of three.
        	if(m>=3||i>=hand2.size-1)
        		break;
    	}
    	// Scoring a shown hand, and LEVEL1 discard choice, end here; levels 2 and 3 go on to weigh
    	// the discards.
    	if(peg||level==LEVEL1)
    		return(k);
    	// A discarded pair, or a discard pair totalling 15, adds 2 when the computer owns the crib
    	// (first false) and subtracts 3 when the user does.
    	if(dumphand.cards[0].rank==dumphand.cards[1].rank)
    		if(first==false)
    		{
    			k+=2;
    		}
    		else
    		{
    			k-=3;
    		}
	    if(cardvalue(dumphand.cards[0])+cardvalue(dumphand.cards[1])==15)
	    	if(first==false)
	    	{
	    		k+=2;
	    	}
	    	else 
	    	{
	    		k-=3;
	    	}
    	
    	return(k);
    }

	/**
	 * Rates a tied split for levels 2 and 3. Discard features count against the computer in the
	 * user's crib and for it otherwise: a 15 or a pair 1, ranks one apart 1, two apart or an ace
	 * or king neighbour 0.5, one suit 0.5; fives (-1) and jacks (-0.5) are charged only in the
	 * user's crib. The kept hand earns 1 per neighbour one rank apart, 0.5 per gap of two, 0.5 per
	 * card below five or from ten up, 1 per five.
	 */
	public float score2hand(Hand hand,Hand dumphand)
	{
		int j,k,p,i;
		float v;
		
		v=0;
		
		for(i=0;i<2;i++)
			if(first&&dumphand.cards[i].rank==FIVE)
			{
				v=v-1;
			}
		for(i=0;i<2;i++)
			if(first&&dumphand.cards[i].rank==JACK)
			{
				v=v-.5f;
			}
		if(cardvalue(dumphand.cards[0])+cardvalue(dumphand.cards[1])==15)
		{
			if(first)
			{
				v=v-1;
			}
			else
			{
				v=v+1;
			}
		}
			
			j=dumphand.cards[0].rank;
			p=dumphand.cards[1].rank;
			
			if(j==p)
			{
				if(first)
				{
					v=v-1;
				}
				else
				{
					v=v+1;
				}
			}
			
			// dumphand was sorted, so k is never negative; the first test catches A-2 and Q-K
			// before the plain one-apart case.
			k=p-j;
			if((k==2||(j==ACE||p==KING)&&k==1))
			{
				if(first)
				{
					v=v-.5f;
				}
				else
				{
					v=v+.5f;
				}
			}	
				else if(k==1)
				{
					if(first)
					{
						v=v-1;
					}
					else
					{
						v=v+1;
					}
				}
				

			if(dumphand.cards[0].suit==dumphand.cards[1].suit)
				if(first)
				{
					v=v-.5f;
				}
				else
				{
					v=v+.5f;
				}
		
		// Keeping 4, 5, 6, J: 4-5 and 5-6 add 1 each and 6-J nothing, then 0.5 for the 4, 1 for
		// the 5, 0 for the 6 and 0.5 for the jack, 4.0 in all.
		for(i=0;i<hand.size-1;i++)
	    	{
	    	j=hand.cards[i].rank;
	    	k=hand.cards[i+1].rank;
	    	p=k-j;
	    	if(p==1&&(j!=ACE&&k!=KING))
			{
	    		v=v+1;
			}
	    	else if((p==2||(j==ACE||k==KING)&&p==1))
			{
	    		v=v+.5f;
			}
	    	}

		for(i=0;i<hand.size;i++)
		{
			if(hand.cards[i].rank<FIVE || hand.cards[i].rank>=TEN)
				v+=.5f;
			else
			{
				if(hand.cards[i].rank==FIVE)
					v+=1.0f;
			}
				
		}

		return(v);
	}	

	@Override
    public void finish()
    {
         super.finish();
    }
	 /**
	  * In a play phase or at game over, back closes the activity; in the menu, statistics, help or
	  * level screens it returns to the saved phase, or to GAMEOVER once the game has ended.
	  */
	 @Override
	    public void onBackPressed()
	    {
		 if(gamepart<SHOWMENU)
             finish();
		 else
		 {
			 if(gameisover)
				 gamepart=GAMEOVER;
			 else	 
				 gamepart=savedgamepart;
		 	view.invalidate();		 	
		 }
     }	
	
	/**
	 * Draws the computer's remaining cards face down in the top row, one slot per card.
	 */
	public void drawbacks(Paint paint)
	{
		int i;
		for(i=0;i<cHand.size;i++)
			c2.drawBitmap(cardback, GetX(LEFT+75*i), GetY(CTOP), paint);
	}
	
	/**
	 * Draws the user's cards face up in the bottom row in hand order, which is sorted by rank.
	 */
	public void drawphand(Paint paint)
	{
		int i;
		for(i=0;i<pHand.size;i++)
			c2.drawBitmap(cardimages[pHand.cards[i].rank][pHand.cards[i].suit], GetX(LEFT+75*i), GetY(PTOP), paint);
	}
	
	/**
	 * Draws the results table: the level 1 row always, rows for levels 2 and 3 only once they have
	 * games, and the Clear Statistics button that onTouchEvent hit-tests at the same rectangle.
	 * Each percentage is wins over games played, printed with one decimal; 3 wins and 1 loss give
	 * 75.
	 */
	public void statistics(Paint paint)
	{
		int x,y;
		double pct;
		
		paint.setColor(Color.WHITE);
		c2.drawText("Wins    Losses    %Won    Skunks    Double Skunks", GetX(28), GetY(220), paint);
		
		y=GetY(270);
		x=GetX(5);
		// The level label appears only when another level has results.
		if(wins2+losses2>0||wins3+losses3>0)
			c2.drawText("1-", x, y, paint);
		x+=GetX(33);
		c2.drawText(""+wins1, x, y, paint);
		x+=GetX(70);
		c2.drawText(""+losses1, x, y, paint);
		x+=GetX(65);
		if(wins1+losses1==0)
			pct=0;
		else
			pct=(double)wins1/(wins1+losses1)*100;
		c2.drawText(String.format("%.1f", pct), x, y, paint);
		x+=GetX(100);
		c2.drawText(""+skunks1, x, y, paint);
		x+=GetX(110);
		c2.drawText(""+doubleskunks1, x, y, paint);
		
		if(wins2+losses2>0)
		{
			y=GetY(310);
			x=GetX(5);
			c2.drawText("2-", x, y, paint);
			x+=GetX(33);
			c2.drawText(""+wins2, x, y, paint);
			x+=GetX(70);
			c2.drawText(""+losses2, x, y, paint);
			x+=GetX(65);
			if(wins2+losses2==0)
				pct=0;
			else
				pct=(double)wins2/(wins2+losses2)*100;
			c2.drawText(String.format("%.1f", pct), x, y, paint);
			x+=GetX(100);
			c2.drawText(""+skunks2, x, y, paint);
			x+=GetX(110);
			c2.drawText(""+doubleskunks2, x, y, paint);
		}
		
		if(wins3+losses3>0)
		{
			y=GetY(350);
			// move up a row when there is no level 2 row
			if(wins2+losses2==0)
				y-=GetY(30);
			x=GetX(5);
			c2.drawText("3-", x, y, paint);
			x+=GetX(33);
			c2.drawText(""+wins3, x, y, paint);
			x+=GetX(70);
			c2.drawText(""+losses3, x, y, paint);
			x+=GetX(65);
			if(wins3+losses3==0)
				pct=0;
			else
				pct=(double)wins3/(wins3+losses3)*100;
			c2.drawText(String.format("%.1f", pct), x, y, paint);
			x+=GetX(100);
			c2.drawText(""+skunks3, x, y, paint);
			x+=GetX(110);
			c2.drawText(""+doubleskunks3, x, y, paint);
		}
		
		paint.setColor(Color.YELLOW);
		c2.drawRect(GetX(180), GetY(CLEARSTATSTOP), GetX(330), GetY(CLEARSTATSTOP+50), paint);
		paint.setColor(Color.BLACK);
		c2.drawText("Clear Statistics", GetX(185), GetY(420), paint);
	}
	
	/**
	 * Draws fixed rule text on the white screen, 18 base units per line with 36 before each
	 * section heading; text size is scaled from 17.
	 */
	public void help(Paint paint)
	{
		int left,top;
		
		paint.setColor(Color.BLACK);
		paint.setTextSize(GetX(17));
		left=GetX(LEFT);
		top=GetY(CTOP);
		c2.drawText("Rules of Cribbage", GetX(185), top, paint);
		top+=GetY(18);
		c2.drawText("Play proceeds through a succession of \"hands\", each", left, top, paint);
		top+=GetY(18);
		c2.drawText("hand consiting of a \"deal\", \"the play\" and the \"show\".", left, top, paint);
		top+=GetY(18);
		c2.drawText("At any time during any of the three stages if a player", left, top, paint);
		top+=GetY(18);
		c2.drawText("reaches 121, the game is over. A score from 61 to 90", left, top, paint);
		top+=GetY(18);
		c2.drawText("for the opponent scores a skunk, 31 to 60 a double skunk.", left, top, paint);
		top+=GetY(18);
		c2.drawText("Each Row of 30 Holes is a Street (For example \"First Street\").", left, top, paint);
		top+=GetY(18);
		c2.drawText("Getting 120 in a close game is being on the stink hole.", left, top, paint);
		top+=GetY(18);
		c2.drawText("Face cards count 10, aces 1, and 2 through 10 their value.", left, top, paint);
		top+=GetY(36);
		c2.drawText("Deal", GetX(230), top, paint);
		top+=GetY(18);
		c2.drawText("For two players each player receives six cards, and must", left, top, paint);
		top+=GetY(18);
		c2.drawText("put two cards in the Crib. After this the upcard is turned", left, top, paint);
		top+=GetY(18);
		c2.drawText("up. If it's a jack, the dealer recieves two points for nobs.", left, top, paint);
		top+=GetY(18);
		c2.drawText("In a non-computer game, players cut for the deal and to", left, top, paint);
		top+=GetY(18);
		c2.drawText("determine the upcard.", left, top, paint);
		top+=GetY(36);
		c2.drawText("Play", GetX(230), top, paint);
		top+=GetY(18);
		c2.drawText("Play starts with the player to the dealers left, (In this game", left, top, paint);
		top+=GetY(18);
		c2.drawText("the computer or the human). The count is kept never going", left, top, paint);
		top+=GetY(18);
		c2.drawText("over 31.", left, top, paint);
		top+=GetY(18);
		c2.drawText("Points are scored for:", left, top, paint);
		top+=GetY(18);
		c2.drawText("2 points if the count reaches exactly 15.", left, top, paint);
		top+=GetY(18);
		c2.drawText("2, 6, 12 points for 2, 3, or 4 of a kind.", left, top, paint);
		top+=GetY(18);
		c2.drawText("A run of three or more cards (consecutively played not", left, top, paint);
		top+=GetY(18);
		c2.drawText("   necessarily in order) scores the number of cards in the", left, top, paint);
		top+=GetY(18);
		c2.drawText("   run. If a player can't play without causing the count to", left, top, paint);
		top+=GetY(18);
		c2.drawText("   go over 31, he calls \"go\". When no player can play", left, top, paint);
		top+=GetY(18);
		c2.drawText("   without going over 31, 1 point is scored if the count", left, top, paint);
		top+=GetY(18);
		c2.drawText("   is less than 31, 2 points are scored for exactly 31. If", left, top, paint);
		top+=GetY(18);
		c2.drawText("   cards are left to play the count starts over.", left, top, paint);
		top+=GetY(36);
		c2.drawText("Show", GetX(230), top, paint);
		top+=GetY(18);
		c2.drawText("The hands are counted starting with the player to the left of", left, top, paint);
		top+=GetY(18);
		c2.drawText("the Dealer. The upcard counts as part of a hand.", left, top, paint);
		top+=GetY(18);
		c2.drawText("Points are scored for:", left, top, paint);
		top+=GetY(18);
		c2.drawText("2 for each combination of 15.", left, top, paint);
		top+=GetY(18);
		c2.drawText("Runs of 3 or more score 1 per card. Pairs in the run increase", left, top, paint);
		top+=GetY(18);
		c2.drawText("   the points, a pair, 2 x the run size, 3 of a kind, 3 times the", left, top, paint);
		top+=GetY(18);
		c2.drawText("   run size, and 2 pair, 4 times the run size.", left, top, paint);
		top+=GetY(18);
		c2.drawText("4 for a flush, or 5 if upcard is matched. The crib must match", left, top, paint);
		top+=GetY(18);
		c2.drawText("   the upcard to score a flush.", left, top, paint);
		top+=GetY(18);
		c2.drawText("1 point for a jack of the same suit as the upcard (nobs).", left, top, paint);
		top+=GetY(18);
		c2.drawText("2, 6, 12, for 2, 3, or 4 of a kind. The dealer scores the crib.", left, top, paint);
	}
	
	   /**
	    * The deck, plus the position of the next card to deal.
	    */
	   public class Cards
	    {
	    	Card [] cards;
	    	int curcard;
	    	public Cards(int n) 
	    	{
	    		int i,j;
	    		
	    		cards = new Card[n];
	    		
	    		j=0;
	    		// Creates cards rank by rank in suit order clubs, spades, hearts, diamonds, so
	    		// before shuffling card j has rank j/4+1.
	    		for(i=ACE;i<=KING;i++)
	    		{
	    			cards[j] = new Card(i,CLUBS);
	    			j++;
	    			cards[j] = new Card(i,SPADES);
	    			j++;
	    			cards[j] = new Card(i,HEARTS);
	    			j++;
	    			cards[j] = new Card(i,DIAMONDS);
	    			j++;
	    		}
			}
	    	 /**
	    	  * Shuffles with the Fisher-Yates method: each position from the end swaps with a
	    	  * random position at or before it. It works on the activity's deck field, the only
	    	  * Cards created.
	    	  */
	    	 void shuffle() 
	    	 {

	    	  for (int i = deck.cards.length-1; i>0; i--)
	    	  {
	    	    int j = rand.nextInt(i+1);
	    	    Card temp=deck.cards[i];
	    	    deck.cards[i]=deck.cards[j];
	    	    deck.cards[j]=temp;
	    	  }
	    	 }			
	    }
	    
	    /**
	     * A card's rank (1 to 13) and suit (0 to 3).
	     */
	    public class Card
	    {
	     	int suit;
	     	int rank;
	     	public Card(int a, int b)
	     	{
	     		rank=a;
	     		suit=b;
	     	}
	     }	    
	    /**
	     * A fixed-capacity list: cards holds the entries and size counts how many from index 0 are
	     * in use.
	     */
	    public class Hand
	    {
	    	Card[] cards;
	    	int size;
	    	
	    	public Hand(int n)
	    	{
	    		cards = new Card[n];
	    		size=0;
	    	}
	    	
	    	/**
	    	 * Takes the next six cards from the deck position, advancing it, and sorts them; the
	    	 * hand needs room for six.
	    	 */
	    	public void getHand()
	    	{
	    		int i;
	    		
	    		for(i=0;i<6;i++)
	    		{
	    			cards[i]=deck.cards[deck.curcard++];
	    		}
	    		
	    		size=6;
	    		Sort();
	    	}
	    	
	    	/**
	    	 * Moves card c to the end of the crib and closes the gap, keeping rank order. A
	    	 * discard from pHand is also copied to pCrib, which onDraw shows and onTouchEvent uses
	    	 * to take it back.
	    	 */
	    	public void putcardincrib(int c)
	    	{
		    	int i,j;
		    	
		    	crib.cards[crib.size++]=cards[c];
		
		    	j=size-1;
		    	for(i=c;i<j;i++)
		    		cards[i]=cards[i+1];
		    	size--;
		    	
		    	if(this==pHand)
		    		pCrib.cards[pCrib.size++]=crib.cards[crib.size-1];		
	    	}

	    	/**
	    	 * Insertion sort by rank, ascending; equal ranks keep their order and suits are not
	    	 * compared.
	    	 */
	    	public void Sort()
	    	{
	    		int i,j;
	    		Card key;
	    		
	    		for (i = 1; i < size; i++) 
	    		{
	    			j = i;
	    			key = cards[i];
	    		
	    			while ((j > 0) && (cards[j - 1].rank > key.rank)) 
	    			{
	    				cards[j] = cards[j - 1];
	    				j--;
	    				
	    			}
	    			cards[j] = key;
	    		}
	    	}
	    	
	    	/**
	    	 * Removes card c and plays it: appends it to cardsplayed and to the owner's played
	    	 * list, and adds its value to runningCount, ranks 10 and up counting 10 as in
	    	 * cardvalue. It does not check the 31 limit, so callers test the fit first.
	    	 */
	    	public Card playcard(int c)
	    	{
	    		int i,j;
	    		Card thecard;
	    		
	    		thecard=cards[c];
	    		
	    		j=cards.length-1;
	    		for(i=c;i<j;i++)
	    			cards[i]=cards[i+1];
	    		size--;

					if(cardsplayed.size<8)
		    			cardsplayed.cards[cardsplayed.size++] = thecard;	
	    			if(this==pHand&&pcardsplayed.size<4)
		    			pcardsplayed.cards[pcardsplayed.size++] = thecard;
					else if(this==cHand&&ccardsplayed.size<4)
		    			ccardsplayed.cards[ccardsplayed.size++] = thecard;
	    			
	    			if(thecard.rank>=10)
	    				runningCount+=10;
	    			else
	    				runningCount+=thecard.rank;

	    		return(thecard);		
	    	}
	    	
	    }
	    
	  
/**
 * Runs a game step after DELAYTIME: 0 is a computer play, 1 the next counting stage, and 2 a new
 * deal. New Game and onDestroy interrupt the sleep, and the step is then dropped.
 */
public class MyThread extends Thread{

    /**
     * Step to run, set before start.
     */
    int num;

    @Override
    public void run() {
        try {
            sleep(DELAYTIME);
        } catch (InterruptedException e) {
        	return;
        }
        if(num == 0) { 
        	playCard();
        } 
        else if(num==1)
        {
        	counthands();
        }
        else if(num==2)
        {
        	initGame();
        	view.invalidate();
        }

    }

}	
	   
	    /**
	     * Full-screen view that paints the current phase and turns touches into moves; its state
	     * lives in the enclosing activity.
	     */
	    public class myView extends View
	    	 
	    {

			
	       public myView(Context context) 
	         {
	              super(context);
	              // setWillNotDraw(false) makes the framework call onDraw for this view.
	              setWillNotDraw(false);	          
	              requestFocus();
	         }
	         

	         /**
	          * Takes the full size offered and sets xratio and yratio, which every GetX and GetY
	          * call uses.
	          */
	         @Override   
	         protected void onMeasure(int widthMeasureSpec, int 
	         heightMeasureSpec) {
	          
	          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	          width = MeasureSpec.getSize(widthMeasureSpec);
	          height = MeasureSpec.getSize(heightMeasureSpec);
	          
	          xratio=width/basex;
	          yratio=height/basey;
	          setMeasuredDimension(width, height);
	         }
	         
	          /**
	           * Paints the whole screen into myBitMap through c2 and copies it to the canvas in
	           * one call. Help and statistics return early; otherwise it draws the dealer marker,
	           * upcard, cards for the phase, message box, scores, New Game button, menu icon and
	           * any open menu.
	           */
	          @Override
	         protected void onDraw(Canvas canvas) 
	         {
	             
	            super.onDraw(canvas);    
	              
	          // The buffer and images are made once, here, because the measured size is known by
	          // the first draw.
	          if(myBitMap==null)
	              {
	               myBitMap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
	               c2=new Canvas();
	               c2.setBitmap(myBitMap);
	               readcardimages();
	              }
	          
	          Paint paint=new Paint();
	          paint.setTextSize(GetX(FONTHEIGHT));
	          
	          Typeface font = Typeface.create("Arial", Typeface.BOLD); 
	          paint.setTypeface(font);

	          
	          if(gamepart==HELP)
	          {
	        	  paint.setColor(Color.WHITE);
	        	  c2.drawRect(0,0,width,height,paint);
	        	  help(paint);
	        	  canvas.drawBitmap(myBitMap,0, 0, null);
	        	  return;
	          }

	          
	          
	          paint.setColor(Color.BLUE);
	          c2.drawRect(0,0,width,height,paint);
	          

	          if(gamepart==STATISTICS)
	          {
	 	        	 statistics(paint);
		        	 canvas.drawBitmap(myBitMap,0, 0, null);
		        	 return;
				
	          }
	          
	            if(first)
	        	  c2.drawBitmap(dealermarker, GetX(DMLEFT), GetY(PDMTOP), paint);
	            else
	              c2.drawBitmap(dealermarker, GetX(DMLEFT), GetY(CDMTOP), paint);
	              
	            // && binds tighter than ||: the upcard stays face down during the discard and in
	            // the menu or level screens opened from it, since upcard is only chosen after the
	            // user's second discard.
	            if(gamepart==CHOOSECRIB||(gamepart==GETLEVEL||gamepart==SHOWMENU)&&savedgamepart==CHOOSECRIB)
	             {
	        	     c2.drawBitmap(cardback,GetX(DMLEFT), GetY(UPTOP), paint);	        	 
	             }
	             else 	           
	        	     c2.drawBitmap(cardimages[upcard.rank][upcard.suit],GetX(DMLEFT), GetY(UPTOP), paint);

	          int i,j;
	          // The user's discards appear in the crib slots, where a tap on the first slot takes
	          // a lone discard back.
	          if(gamepart==CHOOSECRIB&&pCrib.size>0||(gamepart==GETLEVEL&&savedgamepart==CHOOSECRIB))
	          {
	          	  for(i=0;i<pCrib.size;i++)
					   {
						   c2.drawBitmap(cardimages[pCrib.cards[i].rank][pCrib.cards[i].suit],GetX(CRIBLEFT+75*(i)),GetY(CRIBTOP), paint);
					   }		        	  
	          }

	          // Hands are drawn in the discard and pegging phases, and under an overlay or game
	          // over that came from them.
	          if(gamepart<=COUNTHAND1||(gamepart==SHOWMENU||gamepart==GAMEOVER||gamepart==GETLEVEL)&&savedgamepart<=PLAYCARDS)
	          {
	        	  drawphand(paint);
	        	  drawbacks(paint);
	          }

				// Counting layout, for counting phases or overlays and game over that came from
				// them: the crib while it is counted, otherwise both played hands, sorted, one
				// slot in from the left.
				if (gamepart > COUNTHAND1 &&!(gamepart==SHOWMENU||gamepart==GAMEOVER||gamepart==GETLEVEL)||
						((gamepart==SHOWMENU||gamepart==GAMEOVER||gamepart==GETLEVEL)&&savedgamepart > PLAYCARDS)) 
				{
					if (countingcrib || gamepart==SHOWMENU||gamepart==GETLEVEL)
					{
						if (gamepart == COUNTCRIB || gamepart == GAMEOVER)
						{
							crib.Sort();
							// The crib goes in the dealer's row two slots in: the computer's row
							// when first is false.
							if (!first) 
							{
								for (i = 0; i < crib.size; i++) 
								{
									c2.drawBitmap(
											cardimages[crib.cards[i].rank][crib.cards[i].suit],
											GetX(LEFT + 75 * (i + 2)),
											GetY(CTOP), paint);

								}
							}
							 else 
							{

								for (i = 0; i < crib.size; i++) 
								{
									c2.drawBitmap(
											cardimages[crib.cards[i].rank][crib.cards[i].suit],GetX(LEFT + 75 * (i + 2)),
											GetY(PTOP), paint);
								}
							}
						}
					}
					else 
					{

						ccardsplayed.Sort();
						pcardsplayed.Sort();
						for (i = 0; i < ccardsplayed.size; i++) 
						{
							c2.drawBitmap(cardimages[ccardsplayed.cards[i].rank][ccardsplayed.cards[i].suit],GetX(LEFT + 75 * (i + 1)), GetY(CTOP), paint);

						}
						for (i = 0; i < pcardsplayed.size; i++) {
							c2.drawBitmap(cardimages[pcardsplayed.cards[i].rank][pcardsplayed.cards[i].suit],GetX(LEFT + 75 * (i + 1)),GetY(PTOP), paint);

						}
					}
				} 
				else 
				{

					// Pegging layout: each played card sits to the right of the cards still held.
					// With 3 cards in hand and one played, that card is at slot 4, LEFT+300.
					if (pcardsplayed.size > 0)
						for (i = pcardsplayed.size - 1; i >= 0; i--)
							c2.drawBitmap(cardimages[pcardsplayed.cards[i].rank][pcardsplayed.cards[i].suit],GetX(LEFT + 75 * (pHand.size + i + 1)),GetY(PTOP), paint);
					if(ccardsplayed.size > 0)
						for (i = ccardsplayed.size - 1; i >= 0; i--)
							c2.drawBitmap(cardimages[ccardsplayed.cards[i].rank][ccardsplayed.cards[i].suit],GetX(LEFT + 75 * (cHand.size + i + 1)),GetY(CTOP), paint);
				}
				paint.setColor(Color.WHITE);
				c2.drawRect(GetX(MESSAGELEFT), GetY(MESSAGETOP),GetX(MESSAGELEFT + MESSAGEXBOXSIZE), GetY(MESSAGETOP+(MESSAGEYBOXSIZE)), paint);
				
				paint.setColor(Color.BLACK);
				String line;
				// Splits Message at each '>' and draws one line per part.
				if(!Message.equals(""))
				{
					i=0;
					int curtop=GetY(MESSAGETOP+FONTHEIGHT);
					while(i<Message.length())
					{
						line="";
						while(i<Message.length()&&Message.charAt(i)!='>')
							line=line+Message.charAt(i++);

						// Skips the '>' itself; after the last part i passes the end and the loop
						// stops.
						i++;
						c2.drawText(line, GetX(MESSAGELEFT + 15), curtop, paint);
						curtop+=GetX(FONTHEIGHT);
					}
				}

				paint.setColor(Color.YELLOW);		    	  
				c2.drawText("Me", GetX(SCOREBOARDX), GetY(SCOREBOARDY), paint);
				c2.drawText(""+cScore,GetX(SCOREBOARDX), GetY(SCOREBOARDY+8)+GetX(FONTHEIGHT), paint);
				c2.drawText("You", GetX(SCOREBOARD2X), GetY(SCOREBOARDY), paint);
				c2.drawText(""+pScore,GetX(SCOREBOARD2X), GetY(SCOREBOARDY+8)+GetX(FONTHEIGHT), paint);

				// The New Game button is filled in yellow; onTouchEvent hit-tests the same
				// NEWGAMELEFT and NEWGAMETOP rectangle.
				c2.drawRect(GetX(NEWGAMELEFT),GetY(NEWGAMETOP),GetX(NEWGAMELEFT+120),GetY(NEWGAMETOP+40), paint);

				paint.setColor(Color.BLACK);
				c2.drawText("New Game", GetX(NEWGAMELEFT+5), GetY(NEWGAMETOP+25), paint);
				i=GetY(560);
				int menuleft=GetX(LEFT);
				paint.setStrokeWidth(GetY(5));
				
				// menu button drawn as three lines
				for(j=0;j<3;j++)
				{
					c2.drawLine(menuleft, i, menuleft+GetX(50), i, paint);
					i+=GetY(17);
				}
				// Statistics, Help and Level are stacked from y 600 in 51-unit steps; the touch
				// bands start at 605.
				if(gamepart==SHOWMENU||gamepart==GETLEVEL)
				{
					  paint.setColor(Color.WHITE);
					  i=GetY(600);
					  c2.drawRect(menuleft,i,menuleft+GetX(100),i+GetY(50), paint);
					  paint.setColor(Color.BLACK);					  
					  c2.drawText("Statistics", menuleft+GetX(5), i+GetY(5)+GetY(25), paint);
					  
					  paint.setColor(Color.WHITE);
					  i=GetY(651);
					  c2.drawRect(menuleft,i,menuleft+GetX(100),i+GetY(50), paint);
					  paint.setColor(Color.BLACK);					  
					  c2.drawText("Help", menuleft+GetX(5), i+GetY(35), paint);   
					  
					  paint.setColor(Color.WHITE);
					  i=GetY(702);
					  c2.drawRect(menuleft,i,menuleft+GetX(100),i+GetY(50), paint);
					  paint.setColor(Color.BLACK);					  
					  c2.drawText("Level", menuleft+GetX(5), i+GetY(35), paint);   					  
				}

				// Level choices sit right of the menu at y 652, 703 and 754, matching the touch
				// bands.
				if(gamepart==GETLEVEL)
				{
					paint.setColor(Color.WHITE);
					i=GetY(652);
					c2.drawRect(menuleft+GetX(101),i,menuleft+GetX(181),i+GetY(50), paint);
					paint.setColor(Color.BLACK);					  
					c2.drawText("Level 1", menuleft+GetX(106), i+GetY(5)+GetY(25), paint);
					
					paint.setColor(Color.WHITE);
					i=GetY(703);
					c2.drawRect(menuleft+GetX(101),i,menuleft+GetX(181),i+GetY(50), paint);
					paint.setColor(Color.BLACK);					  
					c2.drawText("Level 2", menuleft+GetX(106), i+GetY(5)+GetY(25), paint);
					
					paint.setColor(Color.WHITE);
					i=GetY(754);
					c2.drawRect(menuleft+GetX(101),i,menuleft+GetX(181),i+GetY(50), paint);
					paint.setColor(Color.BLACK);					  
					c2.drawText("Level 3", menuleft+GetX(106), i+GetY(5)+GetY(25), paint);										
				}
				canvas.drawBitmap(myBitMap,0, 0, null);

	         }
	         
		     /**
		      * Handles only the first touch of a gesture, testing screens in order: level choice,
		      * clear statistics, menu entries, menu icon, New Game, then discard or pegging taps.
		      * Each handled tap redraws and returns at once.
		      */
		     @Override
		     public boolean onTouchEvent(MotionEvent event) 
		     {
		    	 

		          int i;
		          if (event.getAction() == MotionEvent.ACTION_DOWN)
		          {
		        	  float fx=event.getX();
		        	  float fy=event.getY();
		        	  
		        	  // Level rows are 50 units high in 51-unit steps. A choice is saved, returns
		        	  // to the saved phase or to GAMEOVER, and keeps a pending discard prompt. The
		        	  // computer's discards for the current deal are already chosen, so the level
		        	  // reaches discarding from the next deal on.
		        	  if(gamepart==GETLEVEL&&(fx>=GetX(106)&&fx<=GetX(106+80)))
		        	  {
		        		  if(fy>=GetY(652)&&fy<=GetY(652+50))
		        		  {
				        	   	level=LEVEL1;
				        	   	if(!gameisover)
				        	   		gamepart=savedgamepart;
				        	   	else
				        	   		gamepart=GAMEOVER;
				        	   	editor.putInt("level", level);
				        	   	editor.commit();
				        	   	if(Message.contains("Choose Cards For"))
				        	   	{
				        	   		Message="Level set to 1>Choose Cards For ";
				        	   		if(first)
				        	   			Message+="Your Crib";
				        	   		else
				        	   			Message+="My Crib";		        	   		
				        	   	}
				        	   	else
				        	   		Message="Level set to 1";
				        	   	view.invalidate();
				        	   	return true;
		        		  }
		        		  else if(fy>=GetY(652+51)&&fy<=GetY(652+51+50))
		        		  {
				        	   	level=LEVEL2;
				        	   	if(!gameisover)
				        	   		gamepart=savedgamepart;
				        	   	else
				        	   		gamepart=GAMEOVER;
				        	   	editor.putInt("level", level);
				        	   	editor.commit();
				        	   	if(Message.contains("Choose Cards For"))
				        	   	{
				        	   		Message="Level set to 2>Choose Cards For ";
				        	   		if(first)
				        	   			Message+="Your Crib";
				        	   		else
				        	   			Message+="My Crib";		        	   		
				        	   	}
				        	   	else
				        	   		Message="Level set to 2";
				        	   	view.invalidate();
				        	   	return true;		        			  
		        		  }
		        		  else if(fy>=GetY(652+51+51)&&fy<=GetY(652+51+51+50))
		        		  {
				        	   	level=LEVEL3;
				        	   	if(!gameisover)
				        	   		gamepart=savedgamepart;
				        	   	else
				        	   		gamepart=GAMEOVER;
				        	   	editor.putInt("level", level);
				        	   	editor.commit();
				        	   	if(Message.contains("Choose Cards For"))
				        	   	{
				        	   		Message="Level set to 3>Choose Cards For ";
				        	   		if(first)
				        	   			Message+="Your Crib";
				        	   		else
				        	   			Message+="My Crib";		        	   		
				        	   	}
				        	   	else
				        	   		Message="Level set to 3";
				        	   	view.invalidate();
				        	   	return true;
		        		  }
		        	  }
		        	  
		        	  // editor.clear removes every stored key, and the in-memory counters are
		        	  // zeroed to match. The level is a setting, so it is stored again.
		        	  if(gamepart==STATISTICS&&(fx>=GetX(180)&&fx<=GetX(330))&&(fy>=GetY(CLEARSTATSTOP)&&fy<=GetY(CLEARSTATSTOP+50)))
		        	  {
		        		  wins1=losses1=skunks1=doubleskunks1=0;
		        		  wins2=losses2=skunks2=doubleskunks2=0;
		        		  wins3=losses3=skunks3=doubleskunks3=0;
		        		  editor.clear();
		        		  editor.putInt("level", level);
		        		  editor.commit();
		        		  view.invalidate();
		        		  return true;
		        	  }
		        	  
		        	  // Menu taps open the matching overlay; each band is 51 base units tall from
		        	  // 605, between LEFT and LEFT+100.
		        	  if(gamepart==SHOWMENU)
		        	  {
		        		  int a=GetY(605);
		        		  if(fy>=a&&fy<=a+GetY(51)&&(fx>=GetX(LEFT)&&fx<=GetX(LEFT+100)))
		        		  {
		        			  gamepart=STATISTICS;
	        				  view.invalidate();
	        				  return true;
		        		  }

		        		  a+=GetY(51);
		        		  if(fy>=a&&fy<=a+GetY(51)&&(fx>=GetX(LEFT)&&fx<=GetX(LEFT+100)))
		        		  {
		        			  gamepart=HELP;
	        				  view.invalidate();
	        				  return true;
		        		  }

		        		  a+=GetY(51);
		        		  if(fy>=a&&fy<=a+GetY(50)&&(fx>=GetX(LEFT)&&fx<=GetX(LEFT+100)))
		        		  {
		        			  gamepart=GETLEVEL;
		        			  editor.commit();
		        			  view.invalidate();
		        			  return true;
		        		  }		        		  
		        	  }
		        	  // The menu icon area covers y 560 to 599 and x LEFT to LEFT+139. At game
		        	  // over savedgamepart already holds the phase stored by testwin, so it is not
		        	  // overwritten.
		        	  if(gamepart<=PLAYCARDS||gamepart==GAMEOVER)
		        	  if(fy>=GetY(560)&&fy<=GetY(599))
		        	  {
	        		  if(fx>=GetX(LEFT)&&fx<=GetX(LEFT+139))
	        		  {
	        			  if(gamepart!=GAMEOVER)
	        				  savedgamepart=gamepart;
	        			  gamepart=SHOWMENU;
	        			  view.invalidate();
	        			  return true;
	        		  }
	        		  }		        	  
		        	  // New Game works in the discard, pegging and game-over phases: scores are
		        	  // cleared, a waiting MyThread is interrupted so its step is dropped, and
		        	  // initGame deals with the other dealer.
		        	  if(gamepart<=PLAYCARDS||gamepart==GAMEOVER)
		        	  if(fy>=GetY(NEWGAMETOP)&&fy<=GetY(NEWGAMETOP+40))
		        	  {
	        		  if(fx>=GetX(NEWGAMELEFT)&&fx<=GetX(NEWGAMELEFT+120))
	        		  {
	        			  cScore=pScore=0;
	        			  if(thread!=null)
	        				  thread.interrupt();
		        		  initGame();
		        		  gamepart=CHOOSECRIB;
		        		  view.invalidate();
	        			  return true;
	        		  }
	        		  }


	        		  // Discard phase: a tap on the first crib slot with one discard returns it to
	        		  // the hand; the computer's two discards come first in crib, so decrementing
	        		  // crib.size removes the user's card.
	        		  if(gamepart==CHOOSECRIB)
			          { 
		        		  if(fy>=GetY(CRIBTOP)&&fy<=GetY(CRIBTOP+85))
		        		  {
		        			  if(fx>=GetX(CRIBLEFT)&&fx<=GetX(CRIBLEFT+75))
		        			  {
		        			  if(pCrib.size==1)
		        			  {

				        			  	pHand.cards[pHand.size++]=pCrib.cards[0];
				        			  	pHand.Sort();
				        			  	pCrib.size=0;				        			  	
				        			  	crib.size--;			    
		     				  			view.invalidate();				        			  	
		        			  			return(true);
		        			  }		        			  
		        			  }
		        		  }
		        		  // A tap on a hand card discards it. After the second discard pegging
		        		  // starts: the upcard is turned, a jack gives the dealer 2 for nobs, and
		        		  // the non-dealer leads, the computer after SHORTDELAY or the user at
		        		  // once.
		        		  for(i=0;i<pHand.size;i++)     
			        	  if(fy>=GetY(PTOP)&&fy<=GetY(PTOP+85))
			        	  if(fx>=GetX(LEFT+75*i)&&fx<=GetX(LEFT+75*i)+GetX(75))
			        	  {
			        		  canmove=false;			        		  
			        		  pHand.putcardincrib(i);			        		  
		        			  if(pCrib.size==2)
		        			  {		        				  
		        				  gamepart=PLAYCARDS;
		        				  upcard=deck.cards[37];
		        				  if(upcard.rank==JACK)
		        				  {
		        					 Message="nobs for 2";
		        					 if (first)
		        					 {
		        						 Message+=" for you";
		        						 pScore+=2;
		        						  if (testwin())
		   	  			            	   return(true); 			        						 
		        					 }
		        					 else
		        				     {
					        			 Message+=" for me";
					        			 cScore+=2;
				        				 if (testwin())
			  	  			            	   return(true); 						        			 		        						 
		        					 }
		        				  }
		        				  
		        				  if (first) 
		        				  {
		    					        canmove=false;
									
									DELAYTIME=SHORTDELAY;
				     				thread=new MyThread();
			     				    thread.num=0;
			     				    thread.start();	
			 			        } 
		        				  else 
		        				  {
		        					  
		        					  // Any nobs text is kept ahead of the pegging prompt;
		        					  // otherwise the discard prompt is replaced.
		        					  if(Message.contains("Choose Cards For"))
		        						  	Message="Time to Peg>Your Turn";
		        					  else
		        						  Message+=">Time to Peg>Your Turn";
		        					  canmove=true;
		        				  }
														
		        			  }
		        			  view.invalidate();
			        	  }
	        		  }  
		        	  else if(gamepart==PLAYCARDS&&canmove)
		        	  {
		        		  Message="";
		        		  	
			        	  if(fy>=GetY(PTOP)&&fy<=GetY(PTOP+85))
			        		  for(i=0;i<pHand.size;i++)
			        		  {				        		  
					        	// Each card's touch area is 61 units of its 75-unit slot. A card
					        	// that would pass 31 is ignored and canmove stays true.
					        	if(fx>=GetX(LEFT+75*i)&&fx<=GetX(LEFT+75*i)+GetX(61))
				        		  {
				        			  if(runningCount+cardvalue(pHand.cards[i])<=31)
				        			  {
				        			  	// canmove is cleared at once so further taps do nothing
				        			  	// until playCard hands the turn back.
				        			  	lastplayed=0;				        			  	
				        		        	canmove=false;
					        	    	    int n;
					        	    	    boolean arun=false;
									    	// Runs, pairs, 15 and 31 are scored before the card
									    	// leaves the hand, with the same longest-first windows
									    	// as playCard: the newest n played cards plus the
									    	// tapped card.
									    	if(cardsplayed.size>=7)
							    	    	{
										    	int p=cardsplayed.size-1;
										    	Hand hand=new Hand(8);
										    		    		    	
							    		    		hand.size=0;
										    		for(n=p;n>=p-6;n--)
											    		hand.cards[hand.size++]=cardsplayed.cards[n];
											    	hand.cards[hand.size++]=pHand.cards[i];		    	
												    if(testrun(hand))
												    {
												    	arun=true;
												    	Message="run for 8";
												    	pScore+=8;
												    }				    
							    	    	}
								    	    if(arun==false&&cardsplayed.size>=6)
							    	    	{
										    	int p=cardsplayed.size-1;
										    	Hand hand=new Hand(7);
										    	    	
												    	hand.size=0;
										    		for(n=p;n>=p-5;n--)
											    		hand.cards[hand.size++]=cardsplayed.cards[n];
											    	hand.cards[hand.size++]=pHand.cards[i];		    	
												    if(testrun(hand))
												    {
												    	arun=true;
												    	Message="run for 7";
												    	pScore+=7;
												    }				    
							    	    	}
								    	    if(cardsplayed.size>=5&&arun==false)
								    	    {
										    	int p=cardsplayed.size-1;
										    	Hand hand=new Hand(6);
								    	    	
											    	hand.size=0;
											    	for(n=p;n>=p-4;n--)
												    	hand.cards[hand.size++]=cardsplayed.cards[n];
												    hand.cards[hand.size++]=pHand.cards[i];					    	
													 if(testrun(hand))
													 {
														 arun=true;
														 Message="run for 6";
														 pScore+=6;
													 }				    
								    	    }
								    	    if(cardsplayed.size>=4&&arun==false)
								    	    {
								    	    	int p=cardsplayed.size-1;
								    	    	Hand hand=new Hand(5);
								    	    	
								    	    		hand.size=0;
						    		    		for(n=p;n>=p-3;n--)
								    				 hand.cards[hand.size++]=cardsplayed.cards[n];
						    			    	hand.cards[hand.size++]=pHand.cards[i];
						    			    	if(testrun(hand))
											    {
											    	arun=true;
											    	Message="run for 5";
											    	pScore+=5;
											    }				    
								    	    } 
								    	    if(cardsplayed.size>=3&&arun==false)
								    	    {
								    	    	int p=cardsplayed.size-1;
								    	    	Hand hand=new Hand(4);
								    	    	
						    		    		for(n=p;n>=p-2;n--)
								    				 hand.cards[hand.size++]=cardsplayed.cards[n];
						    			    	hand.cards[hand.size++]=pHand.cards[i];				    	
						    			    	if(testrun(hand))
											    {
											    	arun=true;
											    	Message="run for 4";
											    	pScore+=4;
											    }				    
								    	    }		
								    	    if(cardsplayed.size>=2&&arun==false)
							    	    	{
										    	int p=cardsplayed.size-1;
										    	Hand hand=new Hand(3);
										    		    		    	
							    		    		hand.size=0;
										    		for(n=p;n>=p-1;n--)
											    		hand.cards[hand.size++]=cardsplayed.cards[n];
											    	hand.cards[hand.size++]=pHand.cards[i];		    	
												    if(testrun(hand))
												    {
												    	arun=true;
												    	Message="run for 3";
												    	pScore+=3;
												    }				    
							    	    	}
								    	    if(arun==false)
								    	    {
								    	    	// Pairs count the played cards of the same rank
								    	    	// directly before this one: one gives 2, two give 6,
								    	    	// three give 12.
								    	    	int rank=pHand.cards[i].rank;
								    	    	int same=0;
								    	    	for(n=cardsplayed.size-1;n>=0&&rank==cardsplayed.cards[n].rank;n--)
								    	    		same++;
								    	    	if(same==1)
								    	    	{
								    	    		Message+=">1 pair  for 2";
								    	    		pScore+=2;
								    	    	}
								    	    	else if(same==2)
								    	    	{
								    	    		Message+=">3 of a kind for 6";
								    	    		pScore+=6;
								    	    	}
								    	    	else if(same==3)
								    	    	{
								    	    		Message+=">4 of a kind for 12";
								    	    		pScore+=12;
								    	    	}
								    	    }
								    	 boolean one31=false;
								    	 
									   	  // 15 and 31 are tested on the count plus this card,
									   	  // since playcard has not yet added it.
									   	  if(runningCount+cardvalue(pHand.cards[i])==15)
									   	  {
										   	  Message+=">15 for 2";
										   	  pScore+=2;	    	
									   	  }
									   	  else if(runningCount+cardvalue(pHand.cards[i])==31)
									   	  {
									   		 one31=true;
											   	  Message+=">31 for 2";
											   	  pScore+=2;	    					   		  
									   	  }
									   	  
							    	     pHand.playcard(i);					        				        		  		
							    	     canmove=false;
							    	     // The user's card was the eighth: the last-card point
							    	     // goes to the user unless it made 31, then counting
							    	     // starts.
							    	     if(cardsplayed.size==8)
							    	     {
							    		 	if(one31==false)
						    				{
							    	    		if(lastplayed==0)
							    	    		{
							    	    			Message+=">1 point for a go";
							    						pScore++;
							    	    		}
							    	    		else
							    	    		{
							    	    			Message+=">1 point for a go";
							    					cScore++;
							    	    		}
						    	    		}
							    	    	if(runningCount!=15&&one31==false)
							    	    		Message+=">"+runningCount;
							    	    	if(testwin())
							    	    		return(true);
							    	    	runningCount=0;
							    	      	gamepart=COUNTHAND1;
							    	      	
									    	view.invalidate();
							    	      	
									    	DELAYTIME=LONGDELAY;
								            thread=new MyThread();
								            thread.num=1;
								            thread.start();							    	      	
							    	      							    	    		     
							    	    		return(true);		
							    	     }

							    	    // Shows the new count, restarts at 31, and schedules the
							    	    // computer's reply unless the game has ended.
							    	    if(one31==false&&runningCount!=15)
					    	    			Message+=">"+runningCount;

							    	    if(runningCount==31)
							    	    	runningCount=0;

							    	    if(testwin())
							    	    		return(true);
							    	     
						    	 view.invalidate();
						    	 DELAYTIME=SHORTDELAY;
								 thread=new MyThread();
								 thread.num=0;
								 thread.start();				
								return(true);
				        	  }
			        	}
		        	}
	        }
	        }
			// Every touch is reported as handled.
			return true;
	    }   
}	 
}
