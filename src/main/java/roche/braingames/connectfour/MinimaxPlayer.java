/*
 * Supplies the Connect Four hooks for the AiMoveTask search. It lists legal moves centre first,
 * makes and undoes them on the shared ConnectFourView, and scores positions, with colour 2 as the
 * maximizing side. The chosen move is applied to the board through applyMove as an immediate move,
 * which updates the match and calls back.
 */
package roche.braingames.connectfour;

import java.util.ArrayList;
import java.util.Iterator;

import roche.braingames.games.AiMoveTask;
import roche.braingames.games.ScoredMove;

public class MinimaxPlayer extends AiMoveTask {

    // Score bonus for a token at [column][row]; central cells count more.
    private static final int[][] positionWeights = {
            {0, 0, 0, 0, 0, 0},
            {5, 10, 15, 15, 10, 5},
            {10, 20, 30, 30, 20, 10},
            {30, 40, 50, 50, 40, 30},
            {10, 20, 30, 30, 20, 10},
            {5, 10, 15, 15, 10, 5},
            {0, 0, 0, 0, 0, 0}
    };

    // Columns are tried centre first.
    private static final int[] columnOrder = {3, 2, 4, 1, 5, 6, 0};

    /**
     * Search moves are made and undone on this same board object.
     */
    ConnectFourView board;

    // Search depth and time limit per difficulty level.
    public MinimaxPlayer(ConnectFourView board, int difficulty) {
        // startDepth is 1 at every level. maxIterations grows from 1 at level 0 to 9 at level 8,
        // and any other level, such as -1 or 9, gets 20 with 3000 ms. Example: level 6 gives 7 and
        // 1500 ms.
        switch (difficulty) {
            case 2:
                startDepth = 1; maxIterations = 3; timeLimitMs = 1000;
                break;
            case 3:
                startDepth = 1; maxIterations = 4; timeLimitMs = 1000;
                break;
            case 4:
                startDepth = 1; maxIterations = 5; timeLimitMs = 1000;
                break;
            case 5:
                startDepth = 1; maxIterations = 6; timeLimitMs = 1000;
                break;
            case 6:
                startDepth = 1; maxIterations = 7; timeLimitMs = 1500;
                break;
            case 7:
                startDepth = 1; maxIterations = 8; timeLimitMs = 2000;
                break;
            case 8:
                startDepth = 1; maxIterations = 9; timeLimitMs = 2500;
                break;
            case 1:
                startDepth = 1; maxIterations = 2; timeLimitMs = 1000;
                break;
            case 0:
                startDepth = 1; maxIterations = 1; timeLimitMs = 1000;
                break;
            default:
                startDepth = 1; maxIterations = 20; timeLimitMs = 3000;
        }
        this.board = board;
    }

    @Override
    protected void onPostExecute(ScoredMove move) {
        onMoveChosen(move);
    }

    /**
     * Scores the line colour would make by dropping at (column, row). It gives a base of 500, 50
     * or 1 for runs of 3, 2 or 1, none for other lengths, plus the position weight of every cell
     * in the run, the landing cell included. Example: colour 2 at (3,0) and landing cell (3,1)
     * give a vertical run of 2, scoring 50 + 40 + 30 = 120.
     */
    private int scoreRun(int column, int row, int colour) {
        int score = 0;
        ArrayList run = board.getLongestRunOf(column, row, colour);
        switch (run.size()) {
            case 3:
                score += 500;
                break;
            case 2:
                score += 50;
                break;
            case 1:
                score += 1;
                break;
        }
        for (Iterator i = run.iterator(); i.hasNext(); ) {
            TokenView tkn = (TokenView) i.next();
            score += positionWeights[tkn.getCol()][tkn.getRow()];
        }
        return score;
    }

    @Override
    protected void undoMove(ScoredMove mv) {
        // Only the column is needed, since the top token of that column is removed.
        board.undoMove(((BoardCell) mv).getCol());
    }

    @Override
    protected void makeMove(ScoredMove mv, boolean isRealMove) {
        board.makeMove((BoardCell) mv, isRealMove);
    }

    @Override
    protected boolean isLeafReached() {
        // Only a full board without a win ends the search here; wins are caught by isTerminal.
        return board.isDraw();
    }

    @Override
    protected void onMoveChosen(ScoredMove mv) {
        board.applyMove(mv, true);
    }

    @Override
    protected boolean isMaximizingTurn() {
        // activeColour has already flipped after a move, so this names the side to move next.
        return this.board.getActiveColour() == 2;
    }

    @Override
    protected boolean isTerminal() {
        return board.isWon();
    }

    @Override
    protected int getDefaultScore() {
        // A won board was won by the side that just moved, the opposite of the side to move. If
        // colour 2 is to move, colour 1 won and the score is the minimum.
        if (board.isWon()) {
            return isMaximizingTurn() ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
        // Otherwise only the side that just moved is scored, at the landing cell of each non-full
        // column: colour 2's lines are added and colour 1's subtracted.
        int score = 0;
        for (int i = 0; i < board.getBoardWidth(); i++) {
            int r = board.getColumnHeight(i);
            if (r < board.getBoardHeight() - 1) {
                if (!isMaximizingTurn()) {
                    score += this.scoreRun(i, r, 2);
                } else {
                    score -= this.scoreRun(i, r, 1);
                }
            }
        }
        return score;
    }

    @Override
    protected ArrayList getMoves() {
        ArrayList moves = new ArrayList(this.board.getBoardWidth());
        // Each move targets the landing cell, with row equal to the column height as makeMove
        // expects; full columns are left out.
        for (int col : columnOrder) {
            int r = board.getColumnHeight(col);
            if (r < board.getBoardHeight() - 1) {
                moves.add(new BoardCell(col, r));
            }
        }
        return moves;
    }
}
