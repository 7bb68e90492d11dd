/*
 * End-to-end tests of MainActivity through the Driver. Each test starts on the Connect Four match
 * that onStart creates, or loads a match seeded with chosen board data. It then plays, confirms
 * moves, lets the computer answer, and checks the board, the score texts, the game-over panel and
 * the service's match. Other tests drive the menu and dialogs to quit, remove, rematch, retry and
 * reconnect, and check the resulting status and turn.
 */
package roche.braingames.games;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roche.braingames.R;
import roche.braingames.connectfour.ConnectFourView;
import roche.braingames.reversi.ReversiGame;
import roche.braingames.reversi.Square;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// 40 tokens, no four anywhere; the player's last token tops column 0, the computer's column 2.
	private static final String[] DRAW = {"12122", "221211", "11212", "112122", "212112", "121221",
			"211221"};

	/**
	 * A fresh Driver for each test, so each starts on a new activity and a new service match.
	 */
	private Driver driver;

	@Before
	public void start() {
		driver = new Driver();
	}

	private ConnectFourView connectFour() {
		return (ConnectFourView) driver.board();
	}

	/**
	 * Game over shows the second child of the gameplay menu switcher, the given picture in
	 * win_lose, and a COMPLETE match in the service.
	 */
	private void assertGameOver(int picture) {
		ViewSwitcher gameplayMenu = driver.activity.findViewById(R.id.gameplay_menu_switcher);
		assertEquals(1, gameplayMenu.getDisplayedChild());
		ImageView winLose = driver.activity.findViewById(R.id.win_lose);
		assertEquals(picture, shadowOf(winLose.getDrawable()).getCreatedFromResId());
		assertEquals(TurnBasedMatch.COMPLETE, driver.service().getStatus());
	}

	@Test
	public void connectFourMoveIsConfirmedAndTheComputerAnswers() throws Exception {
		// The match from onStart is new, so the player moves first.
		assertTrue(driver.board().isLocalTurn());
		driver.drop(3);
		assertTrue(driver.shows(R.id.accept_button));
		driver.click(R.id.accept_button);
		assertFalse(driver.shows(R.id.accept_button));
		// Accepting sends the turn, so the computer's avatar shows while it searches.
		assertTrue(driver.shows(R.id.opp_avatar));
		assertFalse(driver.shows(R.id.ply_avatar));

		driver.letComputerMove();
		assertTrue(driver.board().isLocalTurn());
		assertTrue(driver.shows(R.id.ply_avatar));
		assertFalse(driver.shows(R.id.opp_avatar));
		// Each side starts with 21 tokens and has used one, so both counts read 20.
		assertEquals("20", driver.text(R.id.ply1_score));
		assertEquals("20", driver.text(R.id.ply2_score));
		// One move each, and the service too has the turn back with the player.
		assertEquals(2, driver.serviceData().getInt("totalMoves"));
		assertEquals(TurnBasedMatch.LOCAL_PLAYER, driver.service().getTurnParticipantId());
	}

	@Test
	public void cancelTakesTheMoveBack() {
		driver.drop(3);
		driver.click(R.id.cancel_button);
		// Cancel only undoes the move on the board: the service still holds no data, and the count
		// is back to 21.
		assertEquals(0, connectFour().getColumnHeight(3));
		assertTrue(driver.board().isLocalTurn());
		assertEquals("21", driver.text(R.id.ply1_score));
		assertEquals(null, driver.service().getData());
	}

	@Test
	public void connectFourWinIsShownAndAnnouncedOnce() throws Exception {
		driver.load(GameUtils.GAME_TYPE_CONNECT_FOUR,
				Driver.connectFour("111", "22", "2", "", "", "", ""));
		driver.drop(0);
		// The board locks as soon as the winning move is accepted, before the service answers.
		driver.activity.findViewById(R.id.accept_button).performClick();
		assertFalse(driver.board().getChildAt(0).isEnabled());
		Driver.idle();
		assertGameOver(R.drawable.win);
		assertEquals(TurnBasedMatch.LOCAL_PLAYER, driver.serviceData().getString(GameUtils.KEY_WINNER));
		// Exactly one toast: the finish is sent once, and the COMPLETE match that comes back is
		// marked as announced.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("You won the Connect Four match!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void computerTakesItsWinningColumnAndThePlayerLoses() throws Exception {
		driver.load(GameUtils.GAME_TYPE_CONNECT_FOUR,
				Driver.connectFour("11", "1", "", "", "", "", "222"));
		driver.drop(3);
		driver.click(R.id.accept_button);
		driver.letComputerMove();
		assertEquals(4, connectFour().getColumnHeight(6));
		// A further accept click follows the computer's move before the result is checked.
		driver.click(R.id.accept_button);
		assertGameOver(R.drawable.lose);
		assertEquals(TurnBasedMatch.COMPUTER, driver.serviceData().getString(GameUtils.KEY_WINNER));
		// A loss shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// Named as the opponent, the computer is still the winner.
		GameLayout layout = (GameLayout) driver.board().getParent().getParent();
		// The layout is reached as the board's grandparent.
		layout.loadMatch(new GameState(driver.service(), 1), TurnBasedMatch.COMPUTER);
		assertGameOver(R.drawable.lose);
	}

	@Test
	public void fullBoardIsADraw() throws Exception {
		driver.load(GameUtils.GAME_TYPE_CONNECT_FOUR, Driver.connectFour(DRAW));
		// The player fills column 0, and the computer then takes column 2, the last free cell.
		driver.drop(0);
		driver.click(R.id.accept_button);
		driver.letComputerMove();
		driver.click(R.id.accept_button);
		assertGameOver(R.drawable.draw);
	}

	@Test
	public void reversiMoveFlipsAndTheComputerAnswers() throws Exception {
		driver.menu(R.string.new_reversi);
		ReversiGame game = (ReversiGame) driver.board();
		// Square (2, 3) is column 2, row 3, and the white move there turns the black piece at (3,
		// 3).
		driver.touchSquare(2, 3);
		Square flipped = game.getSquare(3, 3);
		assertEquals(Square.WHT, flipped.getColour());
		// the square ends on the new piece
		ImageView shown = (ImageView) flipped.getChildAt(flipped.getChildAt(0).isShown() ? 0 : 1);
		assertEquals(R.drawable.wht_piece, shadowOf(shown.getDrawable()).getCreatedFromResId());

		driver.click(R.id.accept_button);
		// 4 white against 1 black after the move, shown as 3 and -3.
		assertEquals("3", driver.text(R.id.ply1_score));
		assertEquals("-3", driver.text(R.id.ply2_score));
		driver.letComputerMove();
		assertTrue(game.isLocalTurn());
		assertEquals(2, driver.serviceData().getInt("totalMoves"));
	}

	@Test
	public void reversiSideWithoutAMovePassesAndTheCountDecides() throws Exception {
		// The computer has no move after the player's, so the player moves again and wins.
		driver.load(GameUtils.GAME_TYPE_REVERSI,
				Driver.reversi("WB......", "", "", "", "", "", "", "WB......"));
		// Row 0 becomes three white, and black's single piece on row 7 has no white piece it can
		// flank, so black's turn passes.
		driver.touchSquare(2, 0);
		driver.click(R.id.accept_button);
		assertTrue(driver.board().isLocalTurn());
		driver.touchSquare(2, 7);
		driver.click(R.id.accept_button);
		assertGameOver(R.drawable.win);
		// 6 white to 0 black.
		assertEquals("6", driver.text(R.id.ply1_score));

		// The player has no move after the computer's, so the computer moves again and wins.
		driver.load(GameUtils.GAME_TYPE_REVERSI,
				Driver.reversi("WB......", "", "", "", "BW......", "", "", "BW......"));
		// Black answers on row 4 or row 7, after which white has no move, so black takes the other
		// row too and the game ends 3 white to 6 black.
		driver.touchSquare(2, 0);
		driver.click(R.id.accept_button);
		driver.letComputerMove();
		driver.click(R.id.accept_button);
		assertGameOver(R.drawable.lose);
		assertEquals("-3", driver.text(R.id.ply1_score));

		// After the player's move both sides have three pieces and neither has a move, so the game
		// ends level.
		driver.load(GameUtils.GAME_TYPE_REVERSI,
				Driver.reversi("WB......", "", "", "", "", "", "", "BBB....."));
		driver.touchSquare(2, 0);
		driver.click(R.id.accept_button);
		assertGameOver(R.drawable.draw);
	}

	@Test
	public void matchLoadedFromItsDataShowsTheSameBoardTurnAndLastMove() throws Exception {
		// The same check for both games, each round ending on the player's turn.
		for (int game : new int[] {R.string.new_connect_four, R.string.new_reversi}) {
			driver.menu(game);
			if (game == R.string.new_reversi) {
				driver.touchSquare(2, 3);
			} else {
				driver.drop(3);
			}
			driver.click(R.id.accept_button);
			driver.letComputerMove();
			String played = driver.board().getBoardData().toString();
			String matchId = driver.service().getMatchId();

			// Showing another match first makes the reload take showMatch's path for a match that
			// is not shown.
			driver.menu(R.string.new_connect_four);
			driver.activity.matchStore.loadMatch(matchId, new MatchLoadListener(driver.activity));
			Driver.idle();
			assertEquals(matchId, driver.service().getMatchId());
			assertEquals(played, driver.board().getBoardData().toString());
			assertTrue(new JSONObject(played).has("lastMoveShown"));
			assertTrue(driver.board().isLocalTurn());
		}
	}

	@Test
	public void newMatchesTakeTheChosenDifficulty() {
		driver.difficulty(3);
		driver.menu(R.string.new_reversi);
		assertTrue(driver.board() instanceof ReversiGame);
		assertEquals(GameUtils.GAME_TYPE_REVERSI, driver.service().getVariant());
		// Menu level 3 becomes board level 2, since the board counts levels from 0.
		assertEquals(2, driver.board().cpuDifficulty);
		driver.menu(R.string.new_connect_four);
		assertTrue(driver.board() instanceof ConnectFourView);
	}

	@Test
	public void quitAsksFirstThenLeavesDuringThePlayersTurn() {
		driver.menu(R.string.quit);
		// Cancel leaves the match active.
		driver.clickDialog(BUTTON_NEGATIVE);
		assertEquals(TurnBasedMatch.ACTIVE, driver.service().getStatus());

		driver.menu(R.string.quit);
		driver.clickDialog(BUTTON_POSITIVE);
		// Confirmed on the player's turn, the leave hands the turn to the computer, and the locked
		// board ignores a drop.
		assertEquals(TurnBasedMatch.LEFT, driver.service().getStatus());
		assertEquals(TurnBasedMatch.COMPUTER, driver.service().getTurnParticipantId());
		driver.drop(3);
		assertEquals(0, connectFour().getColumnHeight(3));
	}

	@Test
	public void quitOffThePlayersTurnLeaves() {
		// After accept the turn is the computer's, so quit makes the plain leave, which succeeds
		// without a message.
		driver.drop(3);
		driver.click(R.id.accept_button);
		driver.menu(R.string.quit);
		driver.clickDialog(BUTTON_POSITIVE);
		assertEquals(TurnBasedMatch.LEFT, driver.service().getStatus());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void removeCancelsAnActiveMatchAndDismissesAFinishedOne() throws Exception {
		// Removing the active match cancels it and locks the board.
		driver.menu(R.string.remove);
		assertEquals(TurnBasedMatch.CANCELED, driver.service().getStatus());
		driver.drop(3);
		assertEquals(0, connectFour().getColumnHeight(3));

		finishWithADraw();
		// A finished match is dismissed instead: it stays COMPLETE, and loading it by id then
		// fails.
		driver.menu(R.string.remove);
		assertEquals(TurnBasedMatch.COMPLETE, driver.service().getStatus());
		// A dismissed match is gone from the player's list.
		driver.activity.retry();
		Driver.idle();
		assertEquals(driver.activity.getString(R.string.match_not_found),
				ShadowToast.getTextOfLatestToast());
	}

	private void finishWithADraw() throws Exception {
		// Both sides end with three pieces after the player's one move, a draw that finishes the
		// match in the service.
		driver.load(GameUtils.GAME_TYPE_REVERSI,
				Driver.reversi("WB......", "", "", "", "", "", "", "BBB....."));
		driver.touchSquare(2, 0);
		driver.click(R.id.accept_button);
	}

	@Test
	public void rematchStartsANewMatchOfTheSameType() throws Exception {
		finishWithADraw();
		String finished = driver.service().getMatchId();
		driver.menu(R.string.rematch);
		// The rematch is a new match of the same type, starting on the player's turn.
		assertNotEquals(finished, driver.service().getMatchId());
		assertEquals(GameUtils.GAME_TYPE_REVERSI, driver.service().getVariant());
		assertTrue(driver.board() instanceof ReversiGame);
		assertTrue(driver.board().isLocalTurn());
	}

	private void playOneRound() throws InterruptedException {
		driver.drop(3);
		driver.click(R.id.accept_button);
		driver.letComputerMove();
	}

	@Test
	public void failedCallShowsItsMessageAndRetryReloadsTheMatch() throws Exception {
		playOneRound();
		driver.menu(R.string.remove);
		// Leaving a cancelled match fails.
		driver.menu(R.string.quit);
		driver.clickDialog(BUTTON_POSITIVE);
		// The failure's own message shows as a toast, and the dialog offers Retry because the code
		// is not the reconnect one.
		assertEquals(driver.activity.getString(R.string.match_error_inactive_match),
				ShadowToast.getTextOfLatestToast());
		assertEquals("Retry",
				ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).getText());
		// A failed call leaves the board as it was.
		assertTrue(driver.board().isLocalTurn());

		driver.clickDialog(BUTTON_POSITIVE);
		// Retry reloads the cancelled match from the service, and an inactive match is never on
		// the player's turn.
		assertFalse(driver.board().isLocalTurn());
	}

	@Test
	public void lostConnectionOffersToReconnectAndReload() throws Exception {
		driver.drop(3);
		driver.click(R.id.accept_button);
		// The app goes to the background during the computer's search, so its answer fails.
		driver.controller.pause().stop();
		// Stopping disconnected the store, so the computer's turn cannot be sent.
		driver.letComputerMove();
		assertEquals(driver.activity.getString(R.string.client_reconnect_required),
				ShadowToast.getTextOfLatestToast());
		// Restarting connects again, and since a match is shown no new one is created; the dialog
		// is still waiting.
		driver.controller.restart().resume();
		assertEquals("Reconnect",
				ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).getText());

		driver.clickDialog(BUTTON_POSITIVE);
		// Reconnect reloads the service's board, where the computer still has to move, and a fresh
		// search then makes that move.
		assertEquals(driver.serviceData().toString(), driver.board().getBoardData().toString());
		assertFalse(driver.board().isLocalTurn());
		driver.letComputerMove();
		assertEquals(2, driver.serviceData().getInt("totalMoves"));
		assertEquals(TurnBasedMatch.LOCAL_PLAYER, driver.service().getTurnParticipantId());
		assertTrue(driver.board().isLocalTurn());
	}

	@Test
	public void reloadDuringTheComputersSearchStartsNoSecondSearch() throws Exception {
		driver.drop(3);
		driver.click(R.id.accept_button);
		// A call fails while the computer searches; Reconnect loads its match on the computer's turn.
		driver.activity.matchStore.disconnect();
		// Creating the Reversi match fails while disconnected, so the Connect Four match stays
		// shown and Reconnect reloads it.
		driver.menu(R.string.new_reversi);
		driver.clickDialog(BUTTON_POSITIVE);
		// The reloaded state is on the computer's turn, so showMatch only updates the board and
		// the one queued search makes the only computer move.
		driver.letComputerMove();
		assertEquals(2, driver.serviceData().getInt("totalMoves"));
		assertEquals(driver.serviceData().toString(), driver.board().getBoardData().toString());
		assertTrue(driver.board().isLocalTurn());
	}
}
