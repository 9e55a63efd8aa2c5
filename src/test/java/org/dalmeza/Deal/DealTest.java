/*
 * Robolectric tests that drive the Deal activity the way a player does, through GamePlay's start,
 * press, tap and open helpers, and read results from views, the latest dialog, started intents and
 * Deal's fields. Most tests rely on setUp having dealt case n the value values[n-1], so every
 * opened amount and offer is fixed. A few tests set round, track or the value arrays directly and
 * call openedOutOfTurn or showDeal, so that one rule is checked on its own. Each test begins at
 * the dialog that asks for the player's case.
 */
package org.dalmeza.Deal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DealTest extends GamePlay {

	@Test
	public void boardLayoutFollowsTheScreenWidth() {
		// Qualifiers are set before each start() so that the new activity inflates under that
		// screen size. At mdpi one dp is one pixel, so an 800dp-wide screen gives an 800-pixel
		// board.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-mdpi");
		assertEquals(800, start().findViewById(R.id.board).getLayoutParams().width);
		RuntimeEnvironment.setQualifiers("w854dp-h480dp-mdpi");
		assertEquals(854, start().findViewById(R.id.board).getLayoutParams().width);
		RuntimeEnvironment.setQualifiers("w1024dp-h600dp-mdpi");
		// At 1024dp the test checks the case area rather than the board, and expects it at 630
		// pixels.
		assertEquals(630, start().findViewById(R.id.gamecases).getLayoutParams().width);
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
		Deal small = start();
		// On the 320dp screen both views fill their parent instead of taking a fixed width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, small.findViewById(R.id.board).getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, small.findViewById(R.id.gamecases).getLayoutParams().width);
	}

	@Test
	public void caseOneCanBeDealtTheTopPrize() {
		boolean topPrizeInCaseOne = false;
		// Deals up to 500 times and stops at the first hit. If case 1 gets the top value one time
		// in 26, the chance that all 500 deals miss is (25/26)^500, about 4 in a billion.
		for (int deal = 0; deal < 500 && !topPrizeInCaseOne; deal++) {
			// dup is zeroed before every randomizeCases call, so each deal starts from the same
			// cleared state.
			Arrays.fill(game.dup, 0);
			game.randomizeCases();
			topPrizeInCaseOne = game.actualValues[0] == game.values[25];
		}
		assertTrue(topPrizeInCaseOne);
	}

	@Test
	public void choosingACaseMakesItYours() {
		assertEquals("Choose your case", text(latest(), R.id.title));
		press(latest(), R.id.next2);
		tap(5);
		assertEquals(View.INVISIBLE, game.mcases[4].getVisibility());
		assertEquals(View.VISIBLE, game.yours.getVisibility());
		// Case n sits at index n-1, so tapping case 5 hides mcases[4], and the chosen case's art
		// moves to yours.
		assertEquals(R.drawable.mcase5, caseArt(game.yours));
		assertEquals("Round 1", text(latest(), R.id.round));
		assertEquals("Open 6 Cases", text(latest(), R.id.openxmore));
	}

	@Test
	public void openingACaseShowsItsValueAndMarksItGone() {
		press(latest(), R.id.next2);
		tap(26);
		press(latest(), R.id.next);
		tap(21);
		// After setUp, case 21 holds values[20], which the dialog shows as $200,000.
		assertEquals("$200,000", text(latest(), R.id.openedcase));
		assertTrue(game.highcase.isPlaying());
		assertEquals(R.drawable.gone, caseArt(game.findViewById(R.id.lbl200k)));
		assertEquals(R.drawable.grounddouble, caseArt(latest().findViewById(R.id.change)));
		assertEquals("1/6", game.lefttoopen.getText().toString());
		// The first case's dialog is not closed before the second tap. The newest dialog then
		// shows case 1's $.01.
		tap(1);
		assertEquals("$.01", text(latest(), R.id.openedcase));
	}

	@Test
	public void firstOfferIsTheAverageLeftTimesPointFour() {
		// 3,418,325 over the 20 cases left is 170,916.25; × .4 = 68,366.5, shown as 68,300.
		assertEquals("$68,300", text(firstOffer(), R.id.offer));
		assertEquals("6/6", game.lefttoopen.getText().toString());
	}

	@Test
	public void noDealThenKeepOrSwitch() {
		press(firstOffer(), R.id.nodeal);
		press(latest(), R.id.noswitch);
		assertEquals("Round 2", text(latest(), R.id.round));
		assertEquals("Open 5 Cases", text(latest(), R.id.openxmore));
		press(latest(), R.id.next);
		open(7, 8, 9, 10, 11);
		press(latest(), R.id.next2);
		press(latest(), R.id.nodeal);
		press(latest(), R.id.switchit);
		// Switching puts case 26 back on the board (mcases[25]), so the next tap chooses a new
		// case.
		assertEquals(View.VISIBLE, game.mcases[25].getVisibility());
		press(latest(), R.id.next2);
		tap(12);
		assertEquals(R.drawable.mcase12, caseArt(game.yours));
		assertEquals("Round 3", text(latest(), R.id.round));
	}

	@Test
	public void dealThenPlayOnForWhatIfOffers() {
		press(firstOffer(), R.id.deal);
		assertEquals("$68,300", text(latest(), R.id.youwon2));
		press(latest(), R.id.yes);
		assertEquals("Round 2", text(latest(), R.id.round));
		press(latest(), R.id.next);
		open(7, 8, 9, 10, 11);
		press(latest(), R.id.next2);
		// The 15 left total 3,417,250: 227,816.67 × .5 = 113,908.33, shown as 113,000.
		assertEquals("$113,000", text(latest(), R.id.lblhypodeal));
		press(latest(), R.id.moveon);
		assertEquals("Round 3", text(latest(), R.id.round));
	}

	@Test
	public void dealThenRevealStartsTheSummary() {
		press(firstOffer(), R.id.deal);
		// Declining to play on goes straight to the reveal, whose prompt shows the chosen case 26.
		press(latest(), R.id.no);
		assertEquals(R.drawable.mcase26, caseArt(latest().findViewById(R.id.prompt)));
		press(latest(), R.id.prompt);
		assertTrue(game.isFinishing());
		Intent summary = shadowOf(game).getNextStartedActivity();
		assertEquals(game_summary.class.getName(), summary.getComponent().getClassName());
		// The summary intent carries its results under numbered keys. The first offer of 68,300
		// and the six cases opened before the deal appear among the expected values.
		assertTrue(summary.getBooleanExtra("key1", false));
		assertEquals("1000000", summary.getStringExtra("key5"));
		assertEquals(68300f, summary.getFloatExtra("key2", 0), 0);
		assertEquals(68300f, summary.getFloatExtra("key3", 0), 0);
		assertEquals(6, summary.getIntExtra("key4", 0));
		assertEquals(2, summary.getIntExtra("key6", 0));
		assertEquals(2, summary.getIntExtra("key16", 0));
		assertEquals(68300f, summary.getFloatExtra("key7", 0), 0);
		assertTrue(summary.getBooleanExtra("key20", false));
	}

	@Test
	public void menuShowsPreviousOffersAndInstructions() {
		press(firstOffer(), R.id.nodeal);
		press(latest(), R.id.noswitch);
		shadowOf(game).clickMenuItem(R.id.previousoffers);
		Dialog offers = latest();
		assertEquals("Round 1", text(offers, R.id.round1));
		assertEquals("$68,300", text(offers, R.id.prevscore1));
		// Only one offer has been made, so the second row stays hidden.
		assertEquals(View.GONE, offers.findViewById(R.id.round2).getVisibility());
		press(offers, R.id.closepreviousoffers);
		assertFalse(offers.isShowing());
		shadowOf(game).clickMenuItem(R.id.instructions);
		Dialog help = latest();
		assertTrue(help.findViewById(R.id.instruct).isShown());
		press(help, R.id.exit3);
		assertFalse(help.isShowing());
	}

	@Test
	public void quitAsksFirst() {
		shadowOf(game).clickMenuItem(R.id.exit);
		assertEquals("Quit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// answer idles the main looper after the click, so the dialog's handler has run before
		// isFinishing is checked.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// The back key raises the same Quit? dialog as the menu item.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void openingACaseWhileTheOfferIsPendingEndsTheGame() {
		press(latest(), R.id.next2);
		tap(26);
		press(latest(), R.id.next);
		open(1, 2, 3, 4, 5, 6);
		// After case 6 the dealer's dialog is pending. Tapping case 7 before asking for the offer
		// raises the Error! dialog, and confirming it finishes the game.
		tap(7);
		assertEquals("Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachRoundAcceptsOnlyItsOwnCases() {
		// firstOfRound[r-1] is the first track that round r accepts and firstOfRound[r] the first
		// it rejects. So round 2 takes tracks 7 to 11 and round 9 only track 24, while tracks 0
		// and 25 are out of turn in every round. The widths 6, 5, 4, 3, 2, 1, 1, 1, 1 match the
		// cases opened per round.
		int[] firstOfRound = {1, 7, 12, 16, 19, 21, 22, 23, 24, 25};
		for (int round = 1; round <= 9; round++) {
			game.round = round;
			for (int track = 0; track <= 25; track++) {
				game.track = track;
				boolean inside = track >= firstOfRound[round - 1] && track < firstOfRound[round];
				assertEquals("round " + round + " track " + track, !inside, game.openedOutOfTurn());
			}
		}
	}

	/** Leaves $10 in each of the given value slots and asks for the offer in the given round. */
	float offerWith(int round, int... slots) {
		// Every case is worth 10 and only the listed slots count as still in play. The mean left
		// is then 10, so the offer is 10 times the multiplier.
		Arrays.fill(game.actualValues, "10");
		Arrays.fill(game.partOfDeal, 0);
		Arrays.fill(game.amountsLeft, 0);
		for (int slot : slots) {
			game.partOfDeal[slot] = 1;
			game.amountsLeft[slot] = 1;
		}
		game.round = round;
		game.showDeal();
		return game.offer;
	}

	@Test
	public void offerMultipliersFollowTheCasesLeft() {
		int[] left = {20, 15, 11, 8, 6, 5, 4, 3, 2};
		float[] mult = {.4f, .5f, .6f, .7f, .8f, .9f, 1f, 1.1f, 1.2f};
		// Round stays 1 while the number of slots changes, so the multiplier follows how many
		// cases are left. With 20 left the offer is 10 × .4 = 4; with 2 left it is 12.
		for (int i = 0; i < left.length; i++) {
			int[] slots = new int[left[i]];
			for (int k = 0; k < slots.length; k++)
				slots[k] = k;
			assertEquals(10 * mult[i], offerWith(1, slots), 1e-4);
		}
		// Two cases left in round 9 give a multiplier of 1.2, unless they are slots 24 and 25,
		// which give 1.05 (10 × 1.05 = 10.5). In round 8 the same pair still gets 1.2.
		assertEquals(12, offerWith(9, 0, 25), 1e-4);
		assertEquals(10.5, offerWith(9, 24, 25), 1e-4);
		assertEquals(12, offerWith(8, 24, 25), 1e-4);
	}

	@Test
	public void everyValueGoesToExactlyOneCase() {
		for (int i = 0; i < 5; i++) {
			// start() builds a fresh activity that setUp has not reordered, so its deal is random.
			// Sorting both arrays checks that the deal is a permutation of values, with no value
			// lost or repeated.
			String[] dealt = start().actualValues.clone();
			String[] expected = game.values.clone();
			Arrays.sort(dealt);
			Arrays.sort(expected);
			assertArrayEquals(expected, dealt);
		}
	}
}
