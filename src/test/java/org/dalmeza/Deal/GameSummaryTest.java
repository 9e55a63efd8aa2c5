/*
 * Plays whole games through Deal with GamePlay's helpers, then feeds the intent that the reveal
 * starts into game_summary and checks its text, its offer history dialog and the high-score board.
 * board reads the scores back through a new main_menu. Scores written by game_summary, or directly
 * through highscorescode and names, must therefore persist beyond the activity that wrote them.
 * DEFAULTS is the board before any score is added, and a score enters only when it beats one of
 * the five.
 */
package org.dalmeza.Deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSummaryTest extends GamePlay {
	/**
	 * Cases opened before each of the nine offers. They total 24, so a game without a deal ends
	 * with 24 opened and only the chosen case and one other left.
	 */
	static final int[] OPENED = {6, 5, 4, 3, 2, 1, 1, 1, 1};
	static final String DEFAULTS = "Blue $400,000, Lance $300,000, Agatha $250,000, Bruno $200,000, Lorelei $150,000";

	/**
	 * Chooses case mine and opens the others in order, taking the offer numbered dealAt (0: none)
	 * and then playing on or not; returns the summary that the reveal starts.
	 */
	game_summary play(int mine, int dealAt, boolean playOn) {
		press(latest(), R.id.next2);
		tap(mine);
		press(latest(), R.id.next);
		int next = 1;
		boolean dealt = false;
		for (int offer = 1; offer <= 9; offer++) {
			for (int k = 0; k < OPENED[offer - 1]; k++) {
				// Cases are opened in number order, skipping the player's own. With mine 1, the
				// first round opens cases 2 to 7.
				if (next == mine)
					next++;
				open(next++);
			}
			press(latest(), R.id.next2);
			// Once a deal is taken, each later offer is only looked at and dismissed with moveon.
			if (dealt) {
				press(latest(), R.id.moveon);
			} else if (offer == dealAt) {
				press(latest(), R.id.deal);
				dealt = true;
				press(latest(), playOn ? R.id.yes : R.id.no);
				// Without playing on, the loop stops and the reveal follows at once, so a deal at
				// offer 1 leaves 6 cases opened.
				if (!playOn)
					break;
			} else {
				press(latest(), R.id.nodeal);
				press(latest(), R.id.noswitch);
			}
			// After the ninth offer there is no further round to start.
			if (offer < 9)
				press(latest(), R.id.next);
		}
		press(latest(), R.id.prompt);
		Intent reveal = shadowOf(game).getNextStartedActivity();
		// The captured intent starts a new game_summary, carrying the same extras Deal sent.
		return Robolectric.buildActivity(game_summary.class, reveal).setup().get();
	}

	static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows of main_menu's High Scores. */
	static String board() {
		main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
		menu.findViewById(R.id.btnHighScores).performClick();
		Dialog board = latest();
		int[] names = {R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5};
		int[] scores = {R.id.score1, R.id.score2, R.id.score3, R.id.score4, R.id.score5};
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 5; i++)
			rows.append(i > 0 ? ", " : "").append(text(board, names[i])).append(' ').append(text(board, scores[i]));
		return rows.toString();
	}

	@Test
	public void resultsOfAGameWithoutADeal() {
		game_summary summary = play(26, 0, false);
		assertEquals("You Won: $1,000,000", shown(summary, R.id.youwon));
		assertEquals("$1,000,000", shown(summary, R.id.owncase));
		// $750,000 and $1,000,000 are neighbours: 875,000 × 1.05 = 918,750, shown as 918,000.
		assertEquals("Last Offer: $918,000", shown(summary, R.id.lastoffer));
		assertEquals("Highest Offer: $918,000", shown(summary, R.id.highestoffer));
		assertEquals("Beat Dealer: Yes", shown(summary, R.id.beatbanker));
		assertEquals("Cases Opened: 24", shown(summary, R.id.casesopened));
	}

	@Test
	public void resultsOfAGameWithADeal() {
		game_summary summary = play(26, 1, false);
		assertEquals("You Won: $68,300", shown(summary, R.id.youwon));
		// With a deal, the line that otherwise holds the last offer shows the player's own case.
		assertEquals("Your Case: $1,000,000", shown(summary, R.id.lastoffer));
		assertEquals("Highest Offer: $68,300", shown(summary, R.id.highestoffer));
		assertEquals("Beat Dealer: No", shown(summary, R.id.beatbanker));
		assertEquals("Cases Opened: 6", shown(summary, R.id.casesopened));
	}

	@Test
	public void historyMarksTheOffersMadeAfterTheDeal() {
		game_summary summary = play(26, 3, true);
		summary.findViewById(R.id.history).performClick();
		Dialog offers = latest();
		assertEquals("Round 1", text(offers, R.id.round1));
		assertEquals("$68,300", text(offers, R.id.prevscore1));
		assertEquals("Round 9", text(offers, R.id.round9));
		assertEquals("$918,000", text(offers, R.id.prevoffer9));
		// Offers 1 to 3 came before or at the deal, which was taken at offer 3. Offers 4 to 9 were
		// made after it and carry the past art.
		assertNotEquals(R.drawable.past, caseArt(offers.findViewById(R.id.prevscore3)));
		assertEquals(R.drawable.past, caseArt(offers.findViewById(R.id.prevscore4)));
		assertEquals(R.drawable.past, caseArt(offers.findViewById(R.id.prevoffer9)));
	}

	@Test
	public void aDealThatBeatsABoardScoreAsksForAName() {
		// Case 1 holds $.01; the fifth offer is (2,950,000.01 / 6) × .8, shown as 393,000.
		game_summary summary = play(1, 5, false);
		assertEquals("You Won: $393,000", shown(summary, R.id.youwon));
		assertEquals("Your Case: $.01", shown(summary, R.id.lastoffer));
		summary.findViewById(R.id.btnmainMenu).performClick();
		Dialog high = latest();
		((EditText) high.findViewById(R.id.inputName)).setText("Ann");
		press(high, R.id.submit);
		assertTrue(summary.isFinishing());
		// 393,000 sits between Blue's 400,000 and Lance's 300,000, and Lorelei drops off the
		// bottom.
		assertEquals("Blue $400,000, Ann $393,000, Lance $300,000, Agatha $250,000, Bruno $200,000", board());
	}

	@Test
	public void aWinningThatBeatsNoScoreJustCloses() {
		game_summary summary = play(26, 1, false);
		summary.findViewById(R.id.btnmainMenu).performClick();
		assertTrue(summary.isFinishing());
		// 68,300 is below the lowest score of 150,000, so no name is asked for and the board keeps
		// its defaults.
		assertEquals(DEFAULTS, board());
	}

	@Test
	public void scoresPlaceAndPushDownWithTheirNames() {
		highscorescode scores = new highscorescode(game).open();
		names names = new names(game).open();
		// updateScore returns the row the score takes, or -1, and updateName writes the name to
		// that row. Here 260,000 lands at index 2, just under Lance.
		assertEquals(2, scores.updateScore(260000));
		names.updateName("New", 2);
		// After that insert the lowest score is Bruno's 200,000. An equal score is turned away, as
		// is 100.
		assertEquals(-1, scores.updateScore(200000));
		assertEquals(-1, scores.updateScore(100));
		assertEquals(0, scores.updateScore(400001));
		names.updateName("Top", 0);
		scores.close();
		names.close();
		assertEquals("Top $400,001, Blue $400,000, Lance $300,000, New $260,000, Agatha $250,000", board());
	}
}
