/*
 * Checks Reversi rules through the test Driver under Robolectric: each test sets up a board and
 * finds a listed valid move by its square. It plays the move, then checks flips, turn, scores and
 * game end, or undo, or the move's JSON round trip.
 */
package roche.braingames.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roche.braingames.R;
import roche.braingames.games.Driver;
import roche.braingames.games.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class ReversiRulesTest {
	private Driver driver;
	private ReversiGame game;

	@Before
	public void start() {
		driver = new Driver();
	}

	private void load(String... rows) throws Exception {
		driver.load(GameUtils.GAME_TYPE_REVERSI, Driver.reversi(rows));
		game = (ReversiGame) driver.board();
	}

	private Move moveAt(int col, int row) {
		// Matches by Square identity, so getSquare must return the same instance the move holds; a
		// square with no valid move fails the test.
		for (Object move : game.getValidMoves()) {
			if (((Move) move).getSquare() == game.getSquare(col, row)) {
				return (Move) move;
			}
		}
		throw new AssertionError("no move at " + col + "," + row);
	}

	@Test
	public void moveFlipsInAllEightDirections() throws Exception {
		// Each of the eight neighbours of the empty square (3,3) is black with a white piece just
		// beyond it, so white's move there flips exactly one piece per direction.
		load("", ".W.W.W", "..BBB", ".WB.BW", "..BBB", ".W.W.W");
		Move move = moveAt(3, 3);
		assertEquals(8, move.getFlips().size());
		game.playMove(move, false);
		for (int[] direction : ReversiGame.DIRECTIONS) {
			assertEquals(Square.WHT, game.getSquare(3 + direction[0], 3 + direction[1]).getColour());
		}
		// No black piece is left: the game ends, won by 17 pieces.
		assertTrue(game.isGameOver());
		// 17 is the piece difference: 8 white pieces, the new one and 8 flipped, against no black.
		assertEquals(17, game.getPly1Score());
		assertEquals(-17, game.getPly2Score());
		assertTrue(game.isWin());
	}

	@Test
	public void sideWithoutAMovePassesAndUndoRestoresIt() throws Exception {
		// After white plays (2,0), black's last piece at (1,7) flanks nothing, so the turn stays
		// with white, who can still move at (2,7).
		load("WB......", "", "", "", "", "", "", "WB......");
		Move move = moveAt(2, 0);
		game.playMove(move, false);
		assertFalse(move.isChangePlayer());
		assertEquals(Square.WHT, game.getActiveColour());
		assertFalse(game.isGameOver());

		game.undoMove(move);
		assertEquals(Square.BLK, game.getSquare(1, 0).getColour());
		assertTrue(game.getSquare(2, 0).isEmpty());
		assertEquals(Square.WHT, game.getActiveColour());
		assertEquals(0, game.getPly1Score());
	}

	@Test
	public void moveSurvivesItsJsonRoundTrip() {
		driver.menu(R.string.new_reversi);
		game = (ReversiGame) driver.board();
		Move move = moveAt(2, 3);
		game.playMove(move, false);
		// The copy is rebuilt against a new, empty 8x8 Board, so its flips and turn flag must come
		// from the JSON alone.
		Move copy = new Move(move.toJson(), new Board(8, 8, driver.activity));
		assertEquals(move.toJson().toString(), copy.toJson().toString());
		assertEquals(1, copy.getFlips().size());
		assertTrue(copy.isChangePlayer());
	}
}
