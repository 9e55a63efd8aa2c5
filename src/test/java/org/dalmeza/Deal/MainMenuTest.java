/*
 * Robolectric tests for main_menu: its buttons, the sound toggle, the How to Play and High Scores
 * dialogs, erasing scores behind a confirmation, the market intents and the intent that starts
 * Deal. click presses a view and returns the dialog that opened last, and row joins a board row's
 * name and score with two spaces. Dialog contents are read through their view ids.
 */
package org.dalmeza.Deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	main_menu menu;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		menu = Robolectric.buildActivity(main_menu.class).setup().get();
	}

	private Dialog click(int id) {
		menu.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private String row(Dialog board, int name, int score) {
		return ((TextView) board.findViewById(name)).getText() + "  " + ((TextView) board.findViewById(score)).getText();
	}

	/**
	 * The sound button's state is read from the drawable resource its background was created from.
	 */
	private int soundArt(main_menu m) {
		return shadowOf(m.findViewById(R.id.sound).getBackground()).getCreatedFromResId();
	}

	@Test
	public void menuOpensWithItsButtons() {
		for (int id : new int[] {R.id.ivtitle, R.id.btnNewGame, R.id.btnHowToPlay, R.id.btnHighScores, R.id.rate, R.id.sound})
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		assertEquals("New Game", ((TextView) menu.findViewById(R.id.btnNewGame)).getText().toString());
	}

	@Test
	public void soundChoiceFlipsAndLastsAcrossRestarts() {
		assertEquals(R.drawable.sound, soundArt(menu));
		menu.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.nosound, soundArt(menu));
		// A second activity built from scratch shows nosound, so the choice is stored outside the
		// activity instance.
		main_menu again = Robolectric.buildActivity(main_menu.class).setup().get();
		assertEquals(R.drawable.nosound, soundArt(again));
		again.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.sound, soundArt(again));
	}

	@Test
	public void howToPlayOpensAndCloses() {
		Dialog help = click(R.id.btnHowToPlay);
		assertTrue(help.isShowing());
		ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(R.id.instruct)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("26 cases"));
		help.findViewById(R.id.exit3).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void highScoresShowTheDefaultBoard() {
		Dialog board = click(R.id.btnHighScores);
		assertEquals("Blue  $400,000", row(board, R.id.name1, R.id.score1));
		assertEquals("Lance  $300,000", row(board, R.id.name2, R.id.score2));
		assertEquals("Lorelei  $150,000", row(board, R.id.name5, R.id.score5));
	}

	/**
	 * Opens High Scores, presses clear and answers the "Are you sure?" dialog. Idling the main
	 * looper lets the answer's handler finish before the board is read again.
	 */
	private void eraseAnswering(int button) {
		click(R.id.btnHighScores).findViewById(R.id.clearScores).performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure?", shadowOf(sure).getTitle().toString());
		sure.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eraseRestoresTheDefaultsAndNoKeepsTheBoard() {
		highscorescode scores = new highscorescode(menu).open();
		names names = new names(menu).open();
		// 500,000 beats every default, so updateScore returns 0 and Ann's name goes to the top
		// row.
		names.updateName("Ann", scores.updateScore(500000));
		scores.close();
		names.close();
		// Answering no keeps Ann on top. Answering yes brings back the defaults, with Blue first
		// and Lorelei fifth.
		eraseAnswering(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Ann  $500,000", row(click(R.id.btnHighScores), R.id.name1, R.id.score1));
		eraseAnswering(AlertDialog.BUTTON_POSITIVE);
		Dialog board = click(R.id.btnHighScores);
		assertEquals("Blue  $400,000", row(board, R.id.name1, R.id.score1));
		assertEquals("Lorelei  $150,000", row(board, R.id.name5, R.id.score5));
	}

	@Test
	public void rateAndMoreAppsOpenTheMarket() {
		menu.findViewById(R.id.rate).performClick();
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Only the prefix of each market link is checked, not what follows it.
		assertTrue(rate.getDataString().startsWith("market://details?id="));
		shadowOf(menu).clickMenuItem(R.id.moreapps);
		Intent more = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void newGameStartsDealWithTheSoundChoice() {
		menu.findViewById(R.id.sound).performClick();
		menu.findViewById(R.id.btnNewGame).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(Deal.class.getName(), game.getComponent().getClassName());
		// The default of true makes this assertion fail if the extra is missing. After the sound
		// toggle, key16 arrives false.
		assertFalse(game.getBooleanExtra("key16", true));
	}
}
