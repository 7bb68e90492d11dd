/*
 * Holds one Connect Four move as the column a token drops into and the row it lands on; the tests
 * pass the column's current height as that row.
 */
package roche.braingames.connectfour;

import roche.braingames.games.ScoredMove;

/**
 * A Connect Four move: the column a token drops into and the row it lands on. A real move, so it
 * is built with valid false.
 */
public class BoardCell extends ScoredMove {
    private int col;
    private int row;

    public BoardCell(int col, int row) {
        super(false);
        this.col = col;
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }
}
