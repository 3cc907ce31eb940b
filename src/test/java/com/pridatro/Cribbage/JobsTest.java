/*
 * Acceptance tests, one per job, that launch the game through Host and play it only by taps and
 * Back keys. They then check the game's fields, its Message text, drawn pixels or text, and the
 * "STATS" preferences it keeps. Each test builds a fresh activity. Tests that need earlier
 * statistics write them before the launch, which reads them. Seeds 10 and 1 passed to Host.deal
 * give fixed deals, and the asserted ranks and scores depend on them.
 */
package com.pridatro.Cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test for each job in JOBS.md, started and played as a person does. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * Design coordinates of the crib slot, the menu button, its item rows and the level buttons;
	 * Host.tap scales them to pixels.
	 */
	static final int CRIBSLOT_X = 180, CRIBSLOT_Y = 620;
	static final int MENU_X = 30, MENU_Y = 580;
	static final int ITEM_X = 50, STATISTICS_Y = 630, HELP_Y = 680, LEVEL_Y = 730;
	static final int LEVEL_BUTTON_X = 140, LEVEL2_Y = 725, LEVEL3_Y = 780;

	static SharedPreferences stats()
	{
		// The same "STATS" file and mode the tests expect the game to read and write; keys such as
		// "wins2" and "level" are checked directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("STATS", 0);
	}

	/** The text the game has drawn on its board canvas. */
	static String drawnText(Cribbage a)
	{
		// The shadow canvas records each text draw on c2. The entries are joined with '|' so a
		// test can match one whole entry, such as "|3-|".
		ShadowCanvas canvas = shadowOf(a.c2);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			text.append(canvas.getDrawnTextEvent(i).text).append('|');
		return text.toString();
	}

	/** Opens the menu and taps the item at row y. */
	static void openFromMenu(Cribbage a, int y)
	{
		Host.tap(a, MENU_X, MENU_Y);
		Host.tap(a, ITEM_X, y);
	}

	static void back(Cribbage a)
	{
		// Sends a whole press, down then up, as a device key does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The player deals (seed 1 turns up a jack) from 119 points, so nobs wins the game. */
	static void winByNobs(Cribbage a, int computerScore)
	{
		// The scores are set after the deal because New Game resets them; nobs then brings the
		// player from 119 to 121.
		Host.deal(a, 1, true);
		a.pScore = 119;
		a.cScore = computerScore;
		Host.discardLowest(a);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launchDealsAndReadsPreferences() throws Exception
	{
		// Written before launch so the new activity starts with these values.
		stats().edit().putInt("wins2", 4).putInt("level", Cribbage.LEVEL3).commit();
		Cribbage a = Host.launch();
		// The computer has already put its two discards in the crib, so after the deal the hands
		// hold 6 and 4 cards.
		assertEquals(6, a.pHand.size);
		assertEquals(4, a.cHand.size);
		assertEquals(2, a.crib.size);
		assertEquals("Choose Cards For " + (a.first ? "Your Crib" : "My Crib"), a.Message);
		assertEquals(0, a.pScore + a.cScore);
		assertEquals(4, a.wins2);
		assertEquals(Cribbage.LEVEL3, a.level);

		Bitmap screen = Host.draw(a);
		// Each check compares pixel (1,1) of a bitmap with the screen inside a slot: computer card
		// 3 and the upcard spot show backs, and player card 5 shows its face. These checks need
		// NATIVE graphics mode to produce real pixels.
		int back = a.cardback.getPixel(1, 1);
		assertEquals(back, screen.getPixel(a.GetX(Cribbage.LEFT + 75 * 3 + 30), a.GetY(Cribbage.CTOP + 40)));
		assertEquals(back, screen.getPixel(a.GetX(Cribbage.DMLEFT + 30), a.GetY(Cribbage.UPTOP + 40)));
		Cribbage.Card c = a.pHand.cards[5];
		assertEquals(a.cardimages[c.rank][c.suit].getPixel(1, 1),
				screen.getPixel(a.GetX(Cribbage.LEFT + 75 * 5 + 30), a.GetY(Cribbage.PTOP + 40)));
		int markerTop = a.first ? Cribbage.PDMTOP : Cribbage.CDMTOP;
		assertEquals(a.dealermarker.getPixel(1, 1), screen.getPixel(a.GetX(Cribbage.DMLEFT + 10), a.GetY(markerTop + 15)));
	}

	@Test
	public void discardToCribAndTakeBack() throws Exception
	{
		Cribbage a = Host.launch();
		Host.deal(a, 10, false);
		Cribbage.Card lowest = a.pHand.cards[0];
		// With none of the player's cards in the crib, tapping the slot changes nothing.
		Host.tap(a, CRIBSLOT_X, CRIBSLOT_Y);
		assertEquals(6, a.pHand.size);
		assertEquals(2, a.crib.size);

		Host.card(a, 0);
		assertEquals(5, a.pHand.size);
		// The player's card lands after the computer's two, at index 2.
		assertSame(lowest, a.crib.cards[2]);
		Host.tap(a, CRIBSLOT_X, CRIBSLOT_Y);
		assertEquals(6, a.pHand.size);
		assertEquals(2, a.crib.size);
		assertSame(lowest, a.pHand.cards[0]);

		// The second discard fills the crib to four, turns the upcard and starts the play.
		Host.card(a, 0);
		Host.card(a, 0);
		assertEquals(Cribbage.PLAYCARDS, a.gamepart);
		assertEquals(4, a.crib.size);
		assertSame(a.deck.cards[37], a.upcard);
		assertEquals("Time to Peg>Your Turn", a.Message);
		assertTrue(a.canmove);
	}

	@Test
	public void peggingScoresForThePlayerAndTheComputerAnswers() throws Exception
	{
		Cribbage a = Host.launch();
		Host.deal(a, 10, true);
		Host.discardLowest(a);
		assertEquals(0, a.cardsplayed.size);
		// The player dealt, so the computer leads after its delay.
		Host.step(a);
		assertEquals(Cribbage.QUEEN, a.cardsplayed.cards[0].rank);
		assertEquals(">10>Time to Peg>Your Turn", a.Message);

		Host.card(a, 0); // the five, for fifteen
		assertEquals(2, a.pScore);
		assertEquals(">15 for 2", a.Message);
		Host.step(a); // the computer's other queen
		assertEquals(25, a.runningCount);
		assertTrue(a.canmove);

		// 25 + 8 = 33, so the tap is refused: the hand keeps 3 cards and the count stays 25.
		Host.card(a, 2); // the eight would pass 31
		assertEquals(3, a.pHand.size);
		assertEquals(25, a.runningCount);
		// 25 + 6 = 31 scores 2 and restarts the count.
		Host.card(a, 0); // a six makes 31
		assertEquals(4, a.pScore);
		assertEquals(">31 for 2", a.Message);
		assertEquals(0, a.runningCount);
		// Lets the computer's reply run to its end.
		Host.settle(a);
	}

	@Test
	public void theShowCountsEachHandThenDealsAgain() throws Exception
	{
		Cribbage a = Host.launch();
		Host.deal(a, 10, true);
		Host.discardLowest(a);
		// Steps while it is the computer's move; otherwise the player taps the first card that
		// keeps the count at 31 or under.
		while (a.gamepart == Cribbage.PLAYCARDS)
			if (!a.canmove)
				Host.step(a);
			else
				for (int i = 0; i < a.pHand.size; i++)
					if (a.runningCount + a.cardvalue(a.pHand.cards[i]) <= 31)
					{
						Host.card(a, i);
						break;
					}
		assertEquals(Cribbage.COUNTHAND1, a.gamepart);
		int p = a.pScore, c = a.cScore;

		// The show runs computer's hand, player's hand, then the player's crib: 6 + 4 gives the
		// player 10.
		Host.step(a);
		assertEquals("15 for 4>2 pair for 4> >8 points for my hand", a.Message);
		assertEquals(c + 8, a.cScore);
		Host.step(a);
		assertEquals("15 for 4>1 pair for 2> >6 points for your hand", a.Message);
		assertEquals(p + 6, a.pScore);
		Host.step(a);
		assertEquals("15 for 4> >4 points for your crib", a.Message);
		assertEquals(p + 10, a.pScore);
		Host.step(a);
		assertEquals(Cribbage.CHOOSECRIB, a.gamepart);
		assertEquals("Choose Cards For My Crib", a.Message);
		assertEquals(6, a.pHand.size);
		assertEquals(p + 10, a.pScore);
	}

	@Test
	public void reaching121EndsTheGameAndStoresTheResult() throws Exception
	{
		Cribbage a = Host.launch();
		// Level 2 is set first so the result is stored under the "2" keys.
		a.level = Cribbage.LEVEL2;
		winByNobs(a, 45);
		assertEquals(Cribbage.GAMEOVER, a.gamepart);
		// The test expects 45 to fall in the double-skunk band.
		assertEquals("nobs for 2 for you> >You Win!! By A Double Skunk", a.Message);
		assertEquals(1, stats().getInt("wins2", 0));
		assertEquals(1, stats().getInt("doubleskunks2", 0));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.win).getState());
		// After the game ends nothing is scheduled, so thread is null.
		assertEquals(null, a.thread);
	}

	@Test
	public void newGameResetsScoresWhilePlayingAndAfterAGame() throws Exception
	{
		Cribbage a = Host.launch();
		Host.deal(a, 10, true);
		Host.discardLowest(a);
		a.pScore = 30;
		Host.deal(a, 10, false);
		// The lead scheduled by the first deal is expected not to act after the new deal.
		Host.step(a); // the computer's pending lead is cancelled
		assertEquals(Cribbage.CHOOSECRIB, a.gamepart);
		assertEquals(0, a.pScore);
		assertEquals(6, a.pHand.size);
		assertEquals(4, a.cHand.size);

		winByNobs(a, 100);
		Host.tap(a, Cribbage.NEWGAMELEFT + 60, Cribbage.NEWGAMETOP + 20);
		assertEquals(Cribbage.CHOOSECRIB, a.gamepart);
		assertEquals(0, a.pScore + a.cScore);
		assertFalse(a.gameisover);
		assertEquals(2, a.crib.size);
	}

	@Test
	public void menuOpens() throws Exception
	{
		Cribbage a = Host.launch();
		Host.tap(a, MENU_X, MENU_Y);
		assertEquals(Cribbage.SHOWMENU, a.gamepart);
		// savedgamepart keeps the part the menu returns to.
		assertEquals(Cribbage.CHOOSECRIB, a.savedgamepart);
	}

	@Test
	public void statisticsShowAndClear() throws Exception
	{
		stats().edit().putInt("wins1", 3).putInt("losses1", 1).putInt("skunks1", 2).putInt("wins3", 1).commit();
		Cribbage a = Host.launch();
		openFromMenu(a, STATISTICS_Y);
		assertEquals(Cribbage.STATISTICS, a.gamepart);
		String drawn = drawnText(a);
		// 3 wins and 1 loss give 75.0 percent.
		assertTrue(drawn.contains("75.0"));
		assertTrue(drawn.contains("|3-|"));
		assertFalse(drawn.contains("|2-|"));

		Host.tap(a, 250, Cribbage.CLEARSTATSTOP + 25);
		assertEquals(0, a.wins1 + a.losses1 + a.skunks1 + a.wins3);
		// Clearing removes every key but level.
		assertEquals("{level=0}", stats().getAll().toString());
	}

	@Test
	public void helpOpens() throws Exception
	{
		Cribbage a = Host.launch();
		openFromMenu(a, HELP_Y);
		assertEquals(Cribbage.HELP, a.gamepart);
		assertTrue(drawnText(a).contains("Rules of Cribbage"));
	}

	@Test
	public void levelIsChosenStoredAndConfirmed() throws Exception
	{
		Cribbage a = Host.launch();
		openFromMenu(a, LEVEL_Y);
		assertEquals(Cribbage.GETLEVEL, a.gamepart);
		Host.tap(a, LEVEL_BUTTON_X, LEVEL3_Y);
		assertEquals(Cribbage.LEVEL3, a.level);
		assertEquals(Cribbage.LEVEL3, stats().getInt("level", -1));
		assertEquals(Cribbage.CHOOSECRIB, a.gamepart);
		assertEquals("Level set to 3>Choose Cards For " + (a.first ? "Your Crib" : "My Crib"), a.Message);
	}

	@Test
	public void backReturnsFromMenuScreensAndClosesTheGame() throws Exception
	{
		Cribbage a = Host.launch();
		openFromMenu(a, HELP_Y);
		back(a);
		assertEquals(Cribbage.CHOOSECRIB, a.gamepart);
		// Back from help returns to the game without closing it.
		assertFalse(a.isFinishing());

		winByNobs(a, 100);
		openFromMenu(a, STATISTICS_Y);
		back(a);
		assertEquals(Cribbage.GAMEOVER, a.gamepart);
		// At game over, with no menu screen open, Back finishes the activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void statisticsAndLevelSurviveARestart() throws Exception
	{
		Cribbage a = Host.launch();
		openFromMenu(a, LEVEL_Y);
		Host.tap(a, LEVEL_BUTTON_X, LEVEL2_Y);
		winByNobs(a, 100);
		// The second launch is a new activity, so level 2 and the win count can come back only
		// from the stored preferences.
		a.finish();

		Cribbage again = Host.launch();
		assertEquals(Cribbage.LEVEL2, again.level);
		assertEquals(1, again.wins2);
	}
}
