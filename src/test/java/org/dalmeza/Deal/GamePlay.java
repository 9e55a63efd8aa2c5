package org.dalmeza.Deal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts Deal as main_menu's New Game does and plays it as a player does. */
public abstract class GamePlay {
	Deal game;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		game = start();
		// Case n holds values[n-1], so the sums below are known.
		System.arraycopy(game.values, 0, game.actualValues, 0, 26);
	}

	static Deal start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Deal.class).putExtra("key16", true);
		return Robolectric.buildActivity(Deal.class, intent).setup().get();
	}

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	void tap(int caseNumber) {
		game.mcases[caseNumber - 1].performClick();
	}

	/** Opens the cases and closes each opened case's dialog, as a player does. */
	void open(int... cases) {
		for (int c : cases) {
			tap(c);
			press(latest(), R.id.exit);
		}
	}

	/** Chooses case 26 ($1,000,000), opens cases 1 to 6 and asks the dealer for the offer. */
	Dialog firstOffer() {
		press(latest(), R.id.next2);
		tap(26);
		press(latest(), R.id.next);
		open(1, 2, 3, 4, 5, 6);
		assertEquals("It's the dealer, he has an offer...", text(latest(), R.id.title));
		press(latest(), R.id.next2);
		return latest();
	}

	static int caseArt(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
