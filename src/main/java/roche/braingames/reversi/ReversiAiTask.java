/*
 * Connects the generic AiMoveTask search to ReversiGame. The search plays and takes back moves on
 * the live game through makeMove and undoMove, asks for the legal moves with getMoves, and scores
 * positions with getDefaultScore. Black is the maximizing side. When the search ends,
 * onPostExecute commits the chosen move. If that move leaves the same colour to move, another task
 * with the same difficulty starts at once.
 */
package roche.braingames.reversi;

import java.util.ArrayList;

import roche.braingames.games.AiMoveTask;
import roche.braingames.games.ScoredMove;

public class ReversiAiTask extends AiMoveTask {
    // Positional weight of each square, used when scoring a board
    private static final int[][] WEIGHTS = {
            { 99,   -8,  8,  6,  6,  8,   -8,   99 },
            { -8,  -24, -4, -3, -3, -4,  -24,   -8 },
            {  8,   -4,  7,  4,  4,  7,   -4,    8 },
            {  6,   -3,  4,  0,  0,  4,   -3,    6 },
            {  6,   -3,  4,  0,  0,  4,   -3,    6 },
            {  8,   -4,  7,  4,  4,  7,   -4,    8 },
            { -8,  -24, -4, -3, -3, -4,  -24,   -8 },
            { 99,   -8,  8,  6,  6,  8,   -8,   99 }
    };
    private ReversiGame game;
    private int difficulty;

    /**
     * The difficulty level picks the search budget below and is passed on unchanged when the same
     * side has to move again.
     */
    public ReversiAiTask(ReversiGame game, int difficulty) {
        super();
        this.game = game;
        this.difficulty = difficulty;

        // Search settings for each difficulty level
        switch (difficulty) {
            case 0:
                startDepth = 1;
                maxIterations = 1;
                timeLimitMs = 1000;
                break;
            case 1:
                startDepth = 1;
                maxIterations = 2;
                timeLimitMs = 1000;
                break;
            case 2:
                startDepth = 1;
                maxIterations = 3;
                timeLimitMs = 1250;
                break;
            case 3:
                startDepth = 1;
                maxIterations = 4;
                timeLimitMs = 1500;
                break;
            case 4:
                startDepth = 1;
                maxIterations = 5;
                timeLimitMs = 1750;
                break;
            case 5:
                startDepth = 1;
                maxIterations = 6;
                timeLimitMs = 2000;
                break;
            case 6:
                startDepth = 1;
                maxIterations = 7;
                timeLimitMs = 2250;
                break;
            case 7:
                startDepth = 1;
                maxIterations = 8;
                timeLimitMs = 2500;
                break;
            case 8:
                startDepth = 1;
                maxIterations = 9;
                timeLimitMs = 2750;
                break;
            default:
                startDepth = 1;
                maxIterations = 20;
                timeLimitMs = 3000;
                break;
        }
    }

    @Override
    protected void undoMove(ScoredMove m) {
        game.undoMove((Move) m);
    }

    @Override
    protected void makeMove(ScoredMove m, boolean isRealMove) { game.playMove((Move) m, isRealMove); }

    @Override
    protected boolean isLeafReached(){
        return game.isDraw();
    }

    @Override
    protected void onMoveChosen(ScoredMove m) {
        Move move = (Move) m;
        game.commitMove(move, true);
        if (!move.isChangePlayer() && !game.isGameOver()) {
            new ReversiAiTask(game, difficulty).execute();
        }
    }

    @Override
    protected boolean isMaximizingTurn(){
        return game.getActiveColour() == Square.BLK;
    }

    @Override
    protected boolean isTerminal(){
        return game.isGameOver();
    }

    @Override
    protected int getDefaultScore() {
        int score = 0;

        if (game.isGameOver()) {
            if (game.getPly2Score() > 0) {
                score = Integer.MAX_VALUE;
            } else if (game.getPly1Score() > 0) {
                score = Integer.MIN_VALUE;
            }
        } else {
            score = 0;
            score += game.getStaticPieces() * 50;

            for (int r=0; r < game.getBoardHeight(); r++) {
                for (int c=0; c < game.getBoardWidth(); c++) {
                    Square sq = game.getSquare(c, r);
                    if (sq.getColour() == Square.BLK) {
                        score = score + WEIGHTS[c][r];
                    } else if (sq.getColour() == Square.WHT) {
                        score = score - WEIGHTS[c][r];
                    }
                }
            }
        }

        return score;
    }

    @Override
    protected ArrayList getMoves() {
        return game.getValidMoves();
    }

    @Override
    protected void onPostExecute(ScoredMove result) {
        onMoveChosen(result);
    }
}
