/*
 * Checks the rules under the jobs by calling the game's scoring, run, win and computer-play
 * methods directly on a launched activity. Hands are built with Host.hand, using the game's suit
 * constants. show sets the upcard and counts a hand. layOut sets up a play field by field, and
 * computerPlays then reads the card playCard chooses. The activity's state carries from call to
 * call within a test, so each setup resets every field the next check reads.
 */
package com.pridatro.Cribbage;

import static com.pridatro.Cribbage.Cribbage.CLUBS;
import static com.pridatro.Cribbage.Cribbage.DIAMONDS;
import static com.pridatro.Cribbage.Cribbage.HEARTS;
import static com.pridatro.Cribbage.Cribbage.SPADES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: counting, runs, skunks, discards and pegging. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	static int show(Cribbage a, Cribbage.Hand hand, int upRank, int upSuit)
	{
		a.upcard = a.new Card(upRank, upSuit);
		// Returns the total and leaves the scoring lines in Message.
		return a.score1hand(hand, null, true);
	}

	@Test
	public void handCounting() throws Exception
	{
		Cribbage a = Host.launch();
		// fifteens and a pair
		assertEquals(10, show(a, Host.hand(a, 5, HEARTS, 5, SPADES, 13, CLUBS, 12, DIAMONDS), 2, CLUBS));
		// Seven fifteens (six five-king pairs and 5+5+5) make 14, three pairs of fives 6, and the
		// pair of kings 2: 22.
		assertEquals(22, show(a, Host.hand(a, 5, HEARTS, 5, SPADES, 5, CLUBS, 13, DIAMONDS), 13, CLUBS));
		// Six 3+3+9 fifteens make 12 and six pairs make 12: 24.
		assertEquals(24, show(a, Host.hand(a, 3, CLUBS, 3, SPADES, 3, HEARTS, 3, DIAMONDS), 9, CLUBS));
		assertEquals(4, show(a, Host.hand(a, 2, HEARTS, 2, SPADES, 9, CLUBS, 9, DIAMONDS), 7, CLUBS));
		// runs with repeated ranks
		assertEquals(10, show(a, Host.hand(a, 9, CLUBS, 10, SPADES, 10, HEARTS, 11, DIAMONDS), 12, CLUBS));
		assertEquals("1 pair for 2>2 runs of 4 for 8>", a.Message);
		// Four runs of three (12) and two pairs (4); 437 gives three runs (9) and three pairs (6).
		assertEquals(16, show(a, Host.hand(a, 9, CLUBS, 9, SPADES, 10, HEARTS, 10, DIAMONDS), 11, CLUBS));
		assertEquals(15, show(a, Host.hand(a, 9, CLUBS, 9, SPADES, 9, HEARTS, 10, DIAMONDS), 11, CLUBS));
		// nobs
		assertEquals(3, show(a, Host.hand(a, 11, HEARTS, 3, SPADES, 8, CLUBS, 13, DIAMONDS), 4, HEARTS));
		// a hand's flush scores 4, or 5 with the upcard; the crib's only with the upcard
		Cribbage.Hand flush = Host.hand(a, 2, HEARTS, 4, HEARTS, 9, HEARTS, 12, HEARTS);
		// 2+4+9 is a fifteen for 2, plus a four-card flush.
		assertEquals(6, show(a, flush, 13, CLUBS));
		assertEquals(7, show(a, flush, 13, HEARTS));
		// countingcrib is a private static field, so reflection sets it; it stays set for the
		// remaining shows.
		Field countingcrib = Cribbage.class.getDeclaredField("countingcrib");
		countingcrib.setAccessible(true);
		countingcrib.set(null, true);
		assertEquals(2, show(a, flush, 13, CLUBS));
		assertEquals(7, show(a, flush, 13, HEARTS));
	}

	@Test
	public void runsAreStrictlyConsecutive() throws Exception
	{
		Cribbage a = Host.launch();
		// The ranks are out of order yet still a run; a repeated rank breaks one.
		assertTrue(a.testrun(Host.hand(a, 5, CLUBS, 3, SPADES, 4, HEARTS)));
		assertFalse(a.testrun(Host.hand(a, 3, CLUBS, 4, SPADES, 4, HEARTS)));
	}

	@Test
	public void skunkBandsForBothSides() throws Exception
	{
		Cribbage a = Host.launch();
		String[] bands = { " By A Triple Skunk", " By A Double Skunk", " By A Skunk", "" };
		// The loser's scores test each band edge: 30, 60, 90, and 91 with no band.
		int[] loser = { 30, 60, 90, 91 };
		for (int i = 0; i < 4; i++)
		{
			a.Message = "";
			a.pScore = 121;
			a.cScore = loser[i];
			assertTrue(a.testwin());
			assertEquals("> >You Win!!" + bands[i], a.Message);
			a.Message = "";
			a.pScore = loser[i];
			a.cScore = 121;
			assertTrue(a.testwin());
			assertEquals("> >I Win!!" + bands[i], a.Message);
		}
		// Every result is counted at level 1; the triple skunk adds to neither skunk counter.
		assertEquals(4, a.wins1);
		assertEquals(4, a.losses1);
		assertEquals(1, a.doubleskunks1);
		assertEquals(1, a.skunks1);
		a.pScore = 120;
		a.cScore = 120;
		assertFalse(a.testwin());
	}

	@Test
	public void computerDiscardsWeighTheCribAboveLevelOne() throws Exception
	{
		Cribbage a = Host.launch();
		// With the player's crib, level 2 should avoid giving away points.
		a.first = true; // the player's crib
		for (int level : new int[] { Cribbage.LEVEL1, Cribbage.LEVEL2 })
		{
			a.level = level;
			a.crib.size = 0;
			a.cHand = Host.hand(a, 5, CLUBS, 6, HEARTS, 7, DIAMONDS, 8, DIAMONDS, 9, SPADES, 11, CLUBS);
			a.chooseHand();
			assertEquals(4, a.cHand.size);
			assertEquals(2, a.crib.size);
			assertEquals(Cribbage.JACK, a.crib.cards[0].rank);
			// level 1 gives away the five and jack's fifteen; level 2 keeps the five
			assertEquals(level == Cribbage.LEVEL1 ? 5 : 9, a.crib.cards[1].rank);
			assertEquals(level == Cribbage.LEVEL1 ? 6 : 5, a.cHand.cards[0].rank);
		}
	}

	@Test
	public void theStoredLevelChoosesTheFirstDiscards() throws Exception
	{
		// Stored before the launches so each one deals with level 2.
		JobsTest.stats().edit().putInt("level", Cribbage.LEVEL2).commit();
		// Level 2 changes the choice of level 1 in about one deal in ten, so many launches are dealt.
		for (int launch = 0; launch < 40; launch++)
		{
			Cribbage a = Host.launch();
			// The kept cards come first and the crib's two last, so the final pair tried, (4,5),
			// is the computer's own discard.
			Cribbage.Card[] six = { a.cHand.cards[0], a.cHand.cards[1], a.cHand.cards[2], a.cHand.cards[3],
					a.crib.cards[0], a.crib.cards[1] };
			int best = -1000, chosen = 0;
			for (int x = 0; x < 6; x++)
				for (int y = x + 1; y < 6; y++)
				{
					Cribbage.Hand keep = a.new Hand(4), dump = a.new Hand(2);
					for (int i = 0; i < 6; i++)
						if (i == x || i == y)
							dump.cards[dump.size++] = six[i];
						else
							keep.cards[keep.size++] = six[i];
					keep.Sort();
					dump.Sort();
					chosen = a.score1hand(keep, dump, false); // the last pair tried is the crib
					best = Math.max(best, chosen);
				}
			// The computer's discard must score as much as any other pair.
			assertEquals(best, chosen);
			a.finish();
		}
	}

	/** Lays out a play in progress: the cards played so far, and the cards each side holds. */
	static void layOut(Cribbage a, int level, int[] played, int[] computer, int... player)
	{
		a.level = level;
		a.gamepart = Cribbage.PLAYCARDS;
		// The upcard comes from deck index 37, so only the played and held cards matter.
		a.upcard = a.deck.cards[37];
		a.Message = "";
		a.cScore = 0;
		a.lastplayed = 0;
		a.cardsplayed = a.new Hand(8);
		a.runningCount = 0;
		for (int rank : played)
		{
			// Played cards are clubs, the computer's spades and the player's hearts, so no two
			// cards are the same.
			a.cardsplayed.cards[a.cardsplayed.size++] = a.new Card(rank, CLUBS);
			a.runningCount += a.cardvalue(a.new Card(rank, CLUBS));
		}
		a.ccardsplayed.size = 0;
		a.cHand = a.new Hand(8);
		for (int rank : computer)
			a.cHand.cards[a.cHand.size++] = a.new Card(rank, SPADES);
		a.pHand = a.new Hand(8);
		for (int rank : player)
			a.pHand.cards[a.pHand.size++] = a.new Card(rank, HEARTS);
	}

	/** The computer's turn in a play laid out as above; returns the rank it played. */
	static int computerPlays(Cribbage a, int level, int[] played, int[] computer, int... player)
	{
		layOut(a, level, played, computer, player);
		a.playCard();
		return a.cardsplayed.cards[a.cardsplayed.size - 1].rank;
	}

	@Test
	public void computerPeggingScoresBeforePlayingSafe() throws Exception
	{
		Cribbage a = Host.launch();
		// 8 + 7 makes fifteen for 2.
		assertEquals(7, computerPlays(a, Cribbage.LEVEL1, new int[] { 8 }, new int[] { 4, 7, 9, 12 }, 1, 1));
		assertEquals(">15 for 2>Your Turn", a.Message);
		assertEquals(2, a.cScore);

		// K, Q and A count 21, and the king makes 31.
		assertEquals(13, computerPlays(a, Cribbage.LEVEL1, new int[] { 13, 12, 1 }, new int[] { 3, 8, 13 }, 1, 1));
		assertEquals(2, a.cScore);
		assertTrue(a.Message.startsWith(">31 for 2"));
		assertEquals(0, a.runningCount);

		assertEquals(7, computerPlays(a, Cribbage.LEVEL1, new int[] { 7 }, new int[] { 7, 12 }, 1, 1));
		assertEquals(">1 pair for 2>14>Your Turn", a.Message);

		// Playing 3 on 2 and 4 makes a run of three, with a count of 9.
		assertEquals(3, computerPlays(a, Cribbage.LEVEL1, new int[] { 2, 4 }, new int[] { 3, 13 }, 1, 1));
		assertEquals("run for 3>9>Your Turn", a.Message);
		assertEquals(3, a.cScore);
	}

	@Test
	public void levelThreePegsMoreCarefully() throws Exception
	{
		Cribbage a = Host.launch();
		// against the player's last card, keep the count under five
		assertEquals(9, computerPlays(a, Cribbage.LEVEL1, new int[] {}, new int[] { 2, 9 }, 1));
		// Level 1 leads the 9; level 3 leads the 2, keeping the count under five.
		assertEquals(2, computerPlays(a, Cribbage.LEVEL3, new int[] {}, new int[] { 2, 9 }, 1));
		// stay more than two ranks from the last card played
		assertEquals(10, computerPlays(a, Cribbage.LEVEL1, new int[] { 9 }, new int[] { 1, 3, 8, 10 }, 1, 1, 1));
		// Level 1 plays the 10, next to the 9; level 3 plays the 3.
		assertEquals(3, computerPlays(a, Cribbage.LEVEL3, new int[] { 9 }, new int[] { 1, 3, 8, 10 }, 1, 1, 1));
	}

	@Test
	public void aGoScoresOneAndTheCountRestarts() throws Exception
	{
		Cribbage a = Host.launch();
		a.pScore = 0;
		// The count is 28, and 5, 9 and the player's king would all pass 31, so the go point goes
		// to the player.
		computerPlays(a, Cribbage.LEVEL1, new int[] { 10, 10, 8 }, new int[] { 5, 9 }, 13);
		assertEquals(1, a.pScore);
		assertTrue(a.Message.startsWith(">1 point for a go"));
		assertEquals(0, a.runningCount);
		Host.settle(a); // the computer leads the new count
		assertEquals(9, a.runningCount);
		assertTrue(a.canmove);
	}

	@Test
	public void playerPeggingScoresPairsRunsAnd31() throws Exception
	{
		Cribbage a = Host.launch();
		int[][] played = { { 7 }, { 2, 4 }, { 10, 10, 1 } };
		int[] tapped = { 7, 3, 10 };
		String[] scored = { ">1 pair  for 2>14", "run for 3>9", ">31 for 2" };
		int[] count = { 14, 9, 0 }; // 31 restarts the count
		for (int i = 0; i < 3; i++)
		{
			// The computer holds only a king, so its reply cannot disturb the count checked here.
			layOut(a, Cribbage.LEVEL1, played[i], new int[] { 13 }, tapped[i]);
			a.pScore = 0;
			a.canmove = true;
			Host.card(a, 0);
			// The pair message has two spaces, unlike the computer's.
			assertEquals(scored[i], a.Message);
			assertEquals(i == 1 ? 3 : 2, a.pScore);
			assertEquals(count[i], a.runningCount);
			Host.settle(a);
		}
	}
}
