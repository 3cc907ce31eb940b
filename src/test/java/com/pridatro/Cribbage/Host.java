/*
 * Drives the game from tests as the Android host and a player would. launch resolves the
 * manifest's launcher activity and builds it through Robolectric. tap scales design coordinates
 * with the game's GetX/GetY, dispatches a touch, runs what the main looper has queued, and
 * redraws. step and settle join the game's background thread before running what it posted. The
 * other helpers build on these and read the activity's view and fields, so every call needs an
 * activity from launch.
 */
package com.pridatro.Cribbage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Android host's part: starts the game as the launcher does, through the manifest's
 * MAIN/LAUNCHER activity, taps the view at design coordinates, draws it as a device would after
 * each step, and waits for the game's own delays.
 */
final class Host
{
	static final String PACKAGE = "com.pridatro.Cribbage";

	static Cribbage launch() throws Exception
	{
		// Robolectric's MediaPlayer plays only media it knows of; the win sound is playable, as on a device.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.win),
				new ShadowMediaPlayer.MediaInfo(600, 0));
		// The activity is found through the launch intent rather than named directly, so a
		// manifest without a MAIN/LAUNCHER entry makes launch fail.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(PACKAGE);
		String name = pm.resolveActivity(intent, 0).activityInfo.name;
		// setup takes the activity through create, start and resume, so its view is laid out and
		// the first deal is done before the caller reads any field.
		Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		return (Cribbage) a;
	}

	static Bitmap draw(Cribbage a)
	{
		// The bitmap takes the view's laid-out size, so drawing before layout would ask
		// createBitmap for a zero size, which it rejects.
		Bitmap screen = Bitmap.createBitmap(a.view.getWidth(), a.view.getHeight(), Bitmap.Config.ARGB_8888);
		a.view.draw(new Canvas(screen));
		return screen;
	}

	static void tap(Cribbage a, int x, int y)
	{
		// Event time and meta state are zero; only the position matters. The design point is
		// scaled to the view's pixels first.
		a.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.GetX(x), a.GetY(y), 0));
		// Runs whatever the touch posted to the main thread before the redraw, so callers see its
		// effects.
		ShadowLooper.idleMainLooper();
		draw(a);
	}

	/** Taps the player's card i, in the hand row. */
	static void card(Cribbage a, int i)
	{
		// Slots are 75 design units apart from LEFT, and the offsets aim inside the card; card 2,
		// for example, is tapped at LEFT + 180, PTOP + 40.
		tap(a, Cribbage.LEFT + 75 * i + 30, Cribbage.PTOP + 40);
	}

	/** Discards the two lowest cards to the crib, which turns the upcard. */
	static void discardLowest(Cribbage a)
	{
		// The hand closes up after each discard, so the next lowest card is again in slot 0 when
		// the hand is kept sorted lowest first.
		card(a, 0);
		card(a, 0);
	}

	/** New Game with a known shuffle of a new deck; playerCrib says whose crib the deal is. */
	static void deal(Cribbage a, long seed, boolean playerCrib)
	{
		// The deck and Random are replaced before New Game is tapped, so the shuffle follows the
		// seed; first is the inverse of playerCrib.
		a.deck = a.new Cards(52);
		a.rand = new Random(seed);
		a.first = !playerCrib;
		tap(a, Cribbage.NEWGAMELEFT + 60, Cribbage.NEWGAMETOP + 20);
	}

	/** A hand of the given ranks and suits, in pairs, with room for a whole play. */
	static Cribbage.Hand hand(Cribbage a, int... rankSuit)
	{
		Cribbage.Hand h = a.new Hand(8);
		for (int i = 0; i < rankSuit.length; i += 2)
			h.cards[h.size++] = a.new Card(rankSuit[i], rankSuit[i + 1]);
		return h;
	}

	/** Waits for the one step the game has scheduled with MyThread, after its delay. */
	static void step(Cribbage a) throws InterruptedException
	{
		a.thread.join();
		ShadowLooper.idleMainLooper();
		draw(a);
	}

	/** Waits for every step the game schedules, one after another. */
	static void settle(Cribbage a) throws InterruptedException
	{
		// A step can start the next scheduled step, so the loop checks the thread again after each
		// one.
		while (a.thread != null && a.thread.isAlive())
			step(a);
	}
}
