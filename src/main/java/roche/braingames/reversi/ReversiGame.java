/*
 * An 8x8 Reversi board view. It lays out the Board's squares as touchable child views and finds
 * legal moves by tracing each of the eight directions from every empty square. It plays and takes
 * back moves for both touch input and the AI search, and it saves and loads its state as match
 * JSON. playMove gives the turn to the opponent. If the opponent then has no move it hands the
 * turn back, and if that side also has none the game is over. commitMove is the path for real
 * moves: it updates the highlights, the match flags and the callback. The AI search changes the
 * same Board and fields as the UI.
 */
package roche.braingames.reversi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.R;
import roche.braingames.games.GameBoard;
import roche.braingames.games.GameState;
import roche.braingames.games.ScoredMove;

/**
 * Reversi rules and UI. The field activeColour holds the colour to move.
 */
public class ReversiGame extends GameBoard {
    
    /**
     * These coordinates assume the fixed 8x8 size returned by getBoardWidth and getBoardHeight.
     */
    public static final int[][] CORNERS = {
        {0,0},
        {0,7},
        {7,0},
        {7,7}
    };
    
    public static final int[][] DIRECTIONS = {
        {0, 1},
        {1, 0},
        {0,-1},
        {-1,0},
        {-1,-1},
        {1,1},
        {1,-1},
        {-1,1}
    };
    
    private Board board;
    /**
     * Goes up on each playMove and down on each undoMove. Reaching 64 ends the game in isGameOver.
     */
    private int moveCount;
    private Move lastMove;
    private boolean gameOver;
    
    /**
     * Returns an empty list when the neighbour is off the board, empty, or the active colour's own
     * piece. For example, with white to move at (2,3), black on (3,3) and white on (4,3), the
     * direction {1,0} gives [(3,3)].
     */
    private ArrayList flipsInDirection(int col, int row, int[] direction) {
        Square sq = board.getSquare(col+direction[0], row+direction[1]);

        if (sq != null && !sq.hasColour(activeColour)) {
            ArrayList flips = traceFlips(col+direction[0], row+direction[1], direction);
            
            if(flips != null) {
                return flips;
            }
        }

        return new ArrayList(8);
    }

    /**
     * Builds the full move list again and matches on the Square object. It returns null when the
     * touched square is not a legal move.
     */
    private Move findMove(Square sq) {
        @SuppressWarnings("unchecked")
        ArrayList<Move> moves = getValidMoves();

        for (Move m : moves) {
            if (m.getSquare().equals(sq)) {
                return m;
            }
        }

        return null;
    }

    /**
     * Only empty squares are checked. The list joins the flips from all eight directions, so it is
     * non-empty exactly when the square is a legal move.
     */
    private ArrayList collectFlips(int col, int row) {
        ArrayList flips = new ArrayList(32);

        if (board.getSquare(col, row).isEmpty()) {
            for (int[] dir : DIRECTIONS) {
                flips.addAll(flipsInDirection(col, row, dir));
            }
        }

        return flips;
    }

    // Returns the opponent pieces enclosed along the direction, or null if the line is not closed by an own piece
    private ArrayList traceFlips(int col, int row, int[] direction) {
        Square sq = board.getSquare(col, row);

        if (sq == null || sq.isEmpty()) {
            return null;
        } else if (sq.hasColour(activeColour)) {
            return new ArrayList(8);
        } else {
            ArrayList flips = traceFlips(col+direction[0], row+direction[1], direction);

            if (flips != null) {
                flips.add(sq);
            }

            return flips;
        }
    }

    /**
     * Squares are added row by row. initialize then sets the starting position and the highlights.
     */
    private void initViews() {
        board = new Board(boardCols, boardRows, getContext());

        for (int row=0; row < boardRows; row++) {
            for (int col=0; col < boardCols; col++) {
                Square sq = board.getSquare(col,row);
                sq.setOnTouchListener(this);
                addView(sq);
            }
        }

        setBackgroundResource(R.drawable.reversi_boardgfx);
        initialize();
    }
    
    @SuppressWarnings("unchecked")
    private void showHighlights() {
        ArrayList<Move> moves = getValidMoves();
        
        for (Move m : moves) {
            m.getSquare().highlight();
        }
    }
    
    @SuppressWarnings("unchecked")
    private void hideHighlights() {
        ArrayList<Move> moves = getValidMoves();
        
        for (Move m : moves) {
            m.getSquare().unhighlight();
        }
    }
    
    private void switchPlayer() {
        activeColour = (activeColour == Square.BLK) ? Square.WHT : Square.BLK;
    }
    
    @SuppressWarnings("rawtypes")
    public synchronized ArrayList playMove(Move m, boolean isRealMove) {
        board.applyMove(m);
        moveCount++;
        
        switchPlayer();
        
        ArrayList moves = getValidMoves();
        
        m.setChangePlayer(moves.size() > 0);

        // The opponent cannot move: the same player goes again, or the game ends
        if (!m.isChangePlayer()) {
            switchPlayer();
            moves = getValidMoves();
            
            if (moves.size() == 0) {
                gameOver = true;
            }
        }
        
        return moves;
    }

    @Override
    public synchronized JSONObject getBoardData() {
        JSONObject j = new JSONObject();
        
        try {
            j.put("activeColour", activeColour);
            j.put("isWon", won);
            j.put("totalMoves", moveCount);
            j.put("isGameOver", gameOver);
            j.put("board", board.toJson());

            if (lastMove != null) {
                j.put("lastMoveShown", lastMove.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return j;
    }
    
    public Square getSquare(int col, int row) {
        return board.getSquare(col, row);
    }
    
    /**
     * The order hide, play, show clears the old highlights and marks the new side's moves. The
     * callback's third argument is true only when the game goes on and the turn has passed to the
     * other side.
     */
    public void commitMove(ScoredMove m, boolean immediate) {
        lastMove = (Move) m;

        hideHighlights();
        playMove(lastMove, true);
        showHighlights();

        match.setIsWon(isGameOver());

        if (isLocalTurn()) {
            match.setCpuIsThinking(false);
        }

        callback.onMoveMade(match, getBoardData(), !isGameOver() && lastMove.isChangePlayer(), immediate);
    }

    @Override
    public synchronized void loadMatch(GameState m) {
        JSONObject j = m.getData();
        this.match = m;
        
        try {
            activeColour = j.getInt("activeColour");
            won = j.getBoolean("isWon");
            moveCount = j.getInt("totalMoves");
            gameOver = j.getBoolean("isGameOver");
            board.fromJson(j.getJSONObject("board"));
            
            if (j.has("lastMoveShown")) {
                lastMove = new Move(j.getJSONObject("lastMoveShown"), board);
            } else {
                lastMove = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showHighlights();
    }

    @Override
    public void setPlayerTurn(boolean isPlayerTurn) {
        // Sets both orientation flags to false whatever the argument is.
        topDown = false;
        rightToLeft = false;
    }

    /**
     * The colour is switched back only when playMove left it switched. gameOver is cleared so that
     * the search can step back from a finished position.
     */
    public synchronized boolean undoMove(Move m) {
        board.undoMove(m);
        moveCount--;
        gameOver = false;
        
        if (m.isChangePlayer()) {
            switchPlayer();
        }

        return true;
    }

    @Override
    public void refresh() {
        if (lastMove != null) {
            lastMove.apply();
        }
    }
    
    @Override
    public void initialize() {
        board.reset();
        won = false;
        gameOver = false;
        // White moves first.
        activeColour = Square.WHT;
        moveCount = 0;
        lastMove = null;
        
        showHighlights();
    }
    
    @Override
    public boolean isGameOver() {
        // The game also ends once 64 moves have been played.
        return gameOver || moveCount >= 64;
    }
    
    @Override
    public boolean isWon() {
        // Judged from activeColour, which is whichever side playMove left to move at the end.
        return isGameOver() && board.getScore(activeColour) > 0 ;
    }
    
    @Override
    public boolean isDraw() {
        return isGameOver() && board.getScore(activeColour) == 0;
    }
    
    @Override
    public boolean isWin() {
        return getPly1Score() > 0;
    }
    
    public int getActiveColour() {
        return activeColour;
    }

    @Override
    public int getBoardHeight() {
        return 8;
    }

    @Override
    public int getBoardWidth() {
        return 8;
    }

    @Override
    public int getOppAvatar() {
        if (!isLocalTurn()) {
            return activeColour == Square.WHT ? R.drawable.cld_avatar_wht : R.drawable.cld_avatar_blk;
        } else {
            return activeColour == Square.WHT ? R.drawable.cld_avatar_blk : R.drawable.cld_avatar_wht;
        }
    }

    @Override
    public int getPly1ImgResource() {
        return R.drawable.avatar_wht_small;
    }

    @Override
    public int getPly1Score() {
        return board.getScore(Square.WHT);    
    }

    @Override
    public int getPly2ImgResource() {
        return R.drawable.avatar_blk_small;
    }

    @Override
    public int getPly2Score() {
        return board.getScore(Square.BLK);
    }

    @Override
    public int getPlyAvatar() {
        if (isLocalTurn()) {
            return activeColour == Square.WHT ? R.drawable.ply_avatar_wht : R.drawable.ply_avatar_blk;
        } else {
            return activeColour == Square.WHT ? R.drawable.ply_avatar_blk : R.drawable.ply_avatar_wht;
        }
    }

    // Counts pieces in unbroken runs leading out of each occupied corner; positive favours black
    public int getStaticPieces() {
        int bonus=0;

        for (int[] square : CORNERS) {
            Square sq = board.getSquare(square[0], square[1]);

            if(!sq.isEmpty()) {
                int colour = sq.getColour();
                int value = (colour == Square.WHT) ? -1 : 1;

                for (int[] d : DIRECTIONS) {
                    int c = square[0] + d[0];
                    int r = square[1] + d[1];
                    sq = board.getSquare(c, r);

                    // Walks outward until the border or a square of another colour. For example,
                    // black on (0,0), (1,0) and (2,0) with white on (3,0) adds +2 in that
                    // direction. A square reachable from two corners or directions is counted once
                    // for each.
                    while (sq != null && sq.getColour() == colour) {
                        bonus = bonus + value;
                        sq = board.getSquare(c += d[0], r += d[1]);
                    }
                }
            }
        }

        return bonus;
    }

    public ArrayList getValidMoves() {
        // Scans row by row and makes one Move per square with flips, coloured with activeColour.
        ArrayList moves = new ArrayList(56);
        
        for (int row=0; row < getBoardHeight(); row ++) {
            for (int col=0; col < getBoardWidth(); col++) {
                ArrayList flips = collectFlips(col, row);
                
                if (flips.size() > 0) {
                    moves.add(new Move(board.getSquare(col, row), flips, activeColour));
                }
            }
        }
        
        return moves;
    }

    @Override
    public void promptMove() {
        if (!match.isCpuThinking()) {
            match.setCpuIsThinking(true);
            new ReversiAiTask(this, cpuDifficulty).execute();
        }
    }

    public ReversiGame(Context context) {
        super(context);
        initViews();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Square sq = (Square) v;
        
        int action = event.getActionMasked();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isLocalTurn() && !isGameOver()) {
                    Move m = findMove(sq);
                
                    if (m != null) {
                        commitMove(m, false);
                    }
                }
                
                return true;
        }
        
        return false;
    }
}
