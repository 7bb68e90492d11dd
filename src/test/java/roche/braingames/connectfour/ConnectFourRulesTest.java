/*
 * Checks the Connect Four rules on a bare ConnectFourView fed moves as strings of column digits.
 * Through the Driver, it then checks that the computer blocks an open three.
 */
package roche.braingames.connectfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roche.braingames.R;
import roche.braingames.games.Driver;
import roche.braingames.games.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class ConnectFourRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with its own board.
     */
    private final ConnectFourView board = new ConnectFourView(RuntimeEnvironment.getApplication());

    /**
     * Drops a token in each column named, colours taking turns from colour 1.
     */
    private void play(String columns) {
        for (char column : columns.toCharArray()) {
            // Digit characters only: '3' is column 3.
            int col = column - '0';
            // The row passed is the column's current height, its first free cell, so the token
            // lands on top of those below it.
            board.makeMove(new BoardCell(col, board.getColumnHeight(col)), false);
        }
    }

    @Test
    public void fourInARowWinsInEachDirection() {
        // across, up, up to the right, up to the left: colour 1's last token makes four
        for (String game : new String[] {"0011223", "0101010", "01123223633", "65543443033"}) {
            board.initialize();
            // One token short of the end, nobody has four yet.
            play(game.substring(0, game.length() - 1));
            assertFalse(game, board.isGameOver());
            play(game.substring(game.length() - 1));
            assertTrue(game, board.isWon());
            assertTrue(game, board.isGameOver());
            assertFalse(game, board.isDraw());
        }
    }

    @Test
    public void fullBoardIsADrawUnlessItsLastTokenWins() {
        // 41 tokens leave one cell open; the 42nd, in column 2, fills the board without making
        // four.
        play("14531534601664425066030034310643112522552");
        assertFalse(board.isGameOver());
        play("2");
        assertTrue(board.isDraw());
        assertTrue(board.isGameOver());

        board.initialize();
        // Here the 42nd token both fills the board and completes a four, which counts as a win,
        // not a draw.
        play("206022513421046046143166654403120255351533");
        assertTrue(board.isWon());
        assertFalse(board.isDraw());
    }

    @Test
    public void minimaxPlayerBlocksThePlayersFour() throws Exception {
        Driver driver = new Driver();
        driver.load(GameUtils.GAME_TYPE_CONNECT_FOUR,
                Driver.connectFour("11", "", "", "", "", "2", "2"));
        driver.drop(0);
        driver.click(R.id.accept_button);
        driver.letComputerMove();
        ConnectFourView shown = (ConnectFourView) driver.board();
        assertEquals(4, shown.getColumnHeight(0));
        assertTrue(shown.isLocalTurn());
        assertFalse(shown.isGameOver());
    }
}
