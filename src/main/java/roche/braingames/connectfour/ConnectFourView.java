/*
 * Runs a Connect Four board as an Android view. It builds one touchable TokenView per cell, a slot
 * image per column and a board image on top, all held through a TokenGrid. A move from a touch or
 * from MinimaxPlayer goes through applyMove to makeMove, which drops a token, rechecks the win
 * from the longest run through it and hands the turn to the other colour; the match and callback
 * are then told. MinimaxPlayer also calls makeMove and undoMove directly while searching, so those
 * two must keep moveCount, activeColour and won in step. getBoardData and loadMatch write and read
 * the same JSON keys.
 */
package roche.braingames.connectfour;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.R;
import roche.braingames.games.GameBoard;
import roche.braingames.games.GameState;
import roche.braingames.games.ScoredMove;

/**
 * activeColour holds the colour to move, 1 or 2. won is true once the last move made four in a
 * row.
 */
public class ConnectFourView extends GameBoard {
    // Line directions checked for a run; each is also walked in reverse.
    public static final int[][] DIRECTIONS = {{-1, 1}, {0, 1}, {1, 1}, {1, 0}};
    /**
     * The most recent applied move; refresh animates it, and loadMatch rebuilds it from its column
     * alone. It is null before any move.
     */
    private BoardCell lastMove;
    /**
     * Tokens placed so far; isDraw and the score getters read it, and undoMove lowers it.
     */
    private int moveCount;
    private TokenGrid grid;

    public ConnectFourView(Context context) {
        super(context);
        initViews();
    }

    /**
     * A column is full once its height reaches boardRows - 1, the grid's row count. Its slot image
     * is then hidden so it no longer offers a drop.
     */
    private void hideIfFull(BoardCell move) {
        int column = move.getCol();
        if (getColumnHeight(column) >= boardRows - 1) {
            grid.hideSlot(column);
        }
    }

    private void initViews() {
        // The grid has boardRows - 1 rows. Each cell view is tagged with its column so onTouch can
        // tell which column was touched.
        grid = new TokenGrid(boardRows - 1, boardCols, getContext());
        int x = 0;
        for (int row = 0; row < boardRows - 1; row++) {
            for (int col = 0; col < boardCols; col++) {
                TokenView tv = grid.cellAt(col, row);
                tv.setTag(Integer.valueOf(col));
                tv.setOnTouchListener(this);
                addView(grid.cellAt(col, row));
            }
        }
        // One slot image per column, added after all the cells.
        while (x < boardCols) {
            ImageView iv = new ImageView(getContext());
            grid.setColumnView(x, iv);
            addView(iv);
            x++;
        }
        // The board image is added last; onLayout finds it as the final child and stretches it
        // over the board.
        ImageView boardImage = new ImageView(getContext());
        boardImage.setImageResource(R.drawable.c4_boardgfx);
        addView(boardImage);
        setBackgroundResource(R.drawable.c4_boardgfx_bkg);
        // Must run after the slot images are set, since clearing the grid resets every column
        // view.
        initialize();
    }

    private void switchColour() {
        this.activeColour = this.activeColour == 2 ? 1 : 2;
    }

    public int getColumnHeight(int columnIdx) {
        return grid.getHeight(columnIdx);
    }

    /**
     * Run through the token at (x, y), using that token's own colour.
     */
    public ArrayList getLongestRun(int x, int y) {
        return getLongestRunOf(x, y, grid.cellAt(x, y).getColour());
    }

    // Longest line of the given colour through (x, y), over all directions.
    public ArrayList getLongestRunOf(int x, int y, int colour) {
        // The starting cell is always counted, whatever its colour, so MinimaxPlayer can ask about
        // an empty landing cell. Each walk stops at the grid's border cells, whose colour stays -1
        // and never matches. Example: colour 1 at (1,0), (2,0) and (3,0) with start (4,0): in
        // direction {1,0} the forward walk stops at once and the backward walk takes three cells,
        // giving a run of 4.
        ArrayList run = new ArrayList(4);
        ArrayList longestRun = new ArrayList(4);
        for (int[] direction : DIRECTIONS) {
            int tempX = x + direction[0];
            int tempY = y + direction[1];
            TokenView forwardCell = grid.cellAt(tempX, tempY);
            int backX = x - direction[0];
            int backY = y - direction[1];
            TokenView backwardCell = grid.cellAt(backX, backY);
            run.clear();
            run.add(this.grid.cellAt(x, y));
            // Both ends grow in the same pass; the loop ends when neither next cell has the
            // colour.
            while (forwardCell.getColour() == colour || backwardCell.getColour() == colour) {
                if (forwardCell.getColour() == colour) {
                    run.add(forwardCell);
                    tempX += direction[0];
                    tempY += direction[1];
                    forwardCell = grid.cellAt(tempX, tempY);
                }
                if (backwardCell.getColour() == colour) {
                    run.add(backwardCell);
                    backX -= direction[0];
                    backY -= direction[1];
                    backwardCell = grid.cellAt(backX, backY);
                }
            }
            // The strict comparison keeps the first direction found when two runs tie.
            if (run.size() > longestRun.size()) {
                longestRun.clear();
                longestRun.addAll(run);
            }
        }
        return longestRun;
    }

    @Override
    public synchronized JSONObject getBoardData() {
        JSONObject root = new JSONObject();
        try {
            // loadMatch reads these same keys. Only the column of the last move is written; its
            // row is rebuilt on load.
            root.put("totalMoves", moveCount);
            root.put("activeColour", this.activeColour);
            root.put("isWon", won);
            root.put("board", grid.toJson());
            if (lastMove != null) {
                root.put("lastMoveShown", lastMove.getCol());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The token goes to the column's current height, not to move.getRow(), so the caller must pass
     * a row equal to getColumnHeight(column) for the win check to look at the new token. won is
     * rebuilt from this move alone, so it says whether this move completed four. isRealMove only
     * decides whether a full column's slot is hidden.
     */
    public synchronized void makeMove(BoardCell move, boolean isRealMove) {
        int row = move.getRow();
        int x = move.getCol();
        grid.addToken(x, this.activeColour);
        moveCount++;
        won = getLongestRun(x, row).size() >= 4;
        if (isRealMove) {
            hideIfFull(move);
        }
        // Flipped last, so activeColour names the next player.
        switchColour();
    }

    public void applyMove(ScoredMove move, boolean immediate) {
        // Kept for refresh and for saving in getBoardData.
        lastMove = (BoardCell) move;
        // A filled slot is always hidden here. immediate only goes on to the callback.
        makeMove(lastMove, true);
        // isGameOver is true for a win or a draw.
        match.setIsWon(isGameOver());
        // makeMove has already flipped activeColour, so this check concerns the side to move next;
        // only then is the CPU marked idle, which lets promptMove start a new search.
        if (isLocalTurn()) {
            match.setCpuIsThinking(false);
        }
        // The third argument says whether play goes on.
        callback.onMoveMade(match, getBoardData(), !isGameOver(), immediate);
    }

    @Override
    public synchronized void loadMatch(GameState roundData) {
        JSONObject jdata = roundData.getData();
        match = roundData;
        // On a JSONException the rest is skipped, and the fields already read keep their new
        // values.
        try {
            moveCount = jdata.getInt("totalMoves");
            activeColour = jdata.getInt("activeColour");
            won = jdata.getBoolean("isWon");
            grid.restoreFromJson(jdata.getJSONArray("board"));
            if (jdata.has("lastMoveShown")) {
                int colIdx = jdata.getInt("lastMoveShown");
                // The last move's token is the top one in its column, one below the column height.
                lastMove = new BoardCell(colIdx, getColumnHeight(colIdx) - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayerTurn(boolean isPlayerTurn) {
        // The argument is not used; both flags are reset to false on every call.
        this.rightToLeft = false;
        this.topDown = false;
    }

    @Override
    public void refresh() {
        // Replays the drop of the last token. After a win, the run through that token is the
        // winning line, so each of its tokens fades in. The others have their old animations
        // cleared first, while the last token keeps its drop, which fadeIn carries over.
        if (lastMove != null) {
            TokenView lastToken = grid.cellAt(lastMove.getCol(), lastMove.getRow());
            ArrayList run = getLongestRun(lastMove.getCol(), lastMove.getRow());
            lastToken.animateDrop(cellSize, boardRows);
            if (won) {
                for (Iterator it = run.iterator(); it.hasNext(); ) {
                    TokenView t = (TokenView) it.next();
                    if (!t.equals(lastToken)) {
                        t.clearAnimation();
                    }
                    t.fadeIn();
                }
            }
        }
    }

    /**
     * Reverses makeMove for the given column: the top token is cleared, the count lowered and the
     * colour handed back. won is set false rather than recomputed. lastMove and the slot images
     * are left as they were.
     */
    public void undoMove(int columnIdx) {
        grid.removeTopToken(columnIdx);
        moveCount--;
        switchColour();
        won = false;
    }

    @Override
    public void initialize() {
        // clearAll resets every playing cell to empty and stores its position. Colour 1 moves
        // first.
        grid.clearAll();
        lastMove = null;
        won = false;
        moveCount = 0;
        activeColour = 1;
        // Stops any drop or fade still running on the child views.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    @Override
    public boolean isGameOver() {
        return isWon() || isDraw();
    }

    @Override
    public boolean isWon() {
        return won;
    }

    @Override
    public boolean isDraw() {
        // A draw needs at least 42 moves with no win; a win on the final move counts as a win.
        if (moveCount >= 42) {
            if (!isWon()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWin() {
        // Returns isLocalTurn. When read after a move, activeColour has already passed to the side
        // that did not make it.
        return isLocalTurn();
    }

    public int getActiveColour() {
        return this.activeColour;
    }

    @Override
    public int getBoardHeight() {
        return 7;
    }

    @Override
    public int getBoardWidth() {
        return 7;
    }

    @Override
    public int getOppAvatar() {
        // Traced through both branches: red when it is not the local turn and activeColour is 1,
        // or when it is the local turn and activeColour is 2; white otherwise.
        int avatar = R.drawable.cld_avatar_red;
        if (!isLocalTurn()) {
            if (activeColour != 1) {
                avatar = R.drawable.cld_avatar_wht;
            }
            return avatar;
        } else if (activeColour != 1) {
            return avatar;
        } else {
            return R.drawable.cld_avatar_wht;
        }
    }

    @Override
    public int getPly1ImgResource() {
        return R.drawable.avatar_red_small;
    }

    @Override
    public int getPly1Score() {
        // Splits the moves left out of 42 between the colours, with the odd one going to the side
        // to move. Example: after 5 moves, 37 remain, so base is 18 and scorePart 1; with colour 1
        // to move, player 1 shows 19 and player 2 shows 18.
        int scorePart = (42 - moveCount) % 2;
        int base = ((42 - moveCount) - scorePart) / 2;
        return activeColour == 1 ? base + scorePart : base;
    }

    @Override
    public int getPly2ImgResource() {
        return R.drawable.avatar_wht_small;
    }

    @Override
    public int getPly2Score() {
        // Same split as getPly1Score, with colour 2 taking the odd move when it is to move.
        int scorePart = (42 - moveCount) % 2;
        int base = ((42 - moveCount) - scorePart) / 2;
        return activeColour == 2 ? base + scorePart : base;
    }

    @Override
    public int getPlyAvatar() {
        // Traced through both branches: red when it is the local turn and activeColour is 1, or
        // when it is not the local turn and activeColour is 2; white otherwise.
        int avatar = R.drawable.ply_avatar_red;
        if (isLocalTurn()) {
            if (activeColour != 1) {
                avatar = R.drawable.ply_avatar_wht;
            }
            return avatar;
        } else if (activeColour != 1) {
            return avatar;
        } else {
            return R.drawable.ply_avatar_wht;
        }
    }

    @Override
    public void promptMove() {
        // The thinking flag stops a second search from starting; applyMove clears it once the turn
        // comes back to the local player.
        if (!match.isCpuThinking()) {
            match.setCpuIsThinking(true);
            new MinimaxPlayer(this, cpuDifficulty).execute();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The last child is the board image added at the end of initViews.
        getChildAt(getChildCount() - 1).layout(0, 0, boardWidthPx, boardHeightPx);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each cell's tag is its column, so a press anywhere in a column selects that
                // column.
                int columnIdxDown = ((Integer) v.getTag()).intValue();
                grid.highlightSelectedSlot(columnIdxDown);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int columnIndexMove = ((Integer) v.getTag()).intValue();
                // The column spans cellSize pixels starting at columnIndexMove * cellSize; moving
                // outside that span while pressed drops the selected look.
                int xPosEnd = (columnIndexMove + 1) * cellSize;
                if (event.getRawX() < columnIndexMove * cellSize || event.getRawX() > xPosEnd) {
                    grid.highlightSlot(columnIndexMove);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int columnIdxUp = ((Integer) v.getTag()).intValue();
                // The selected look is undone first. The drop is skipped if the finger was
                // released outside the column, it is not the local turn, the game is over or the
                // column is full; the touch is still consumed.
                grid.highlightSlot(columnIdxUp);
                int xPos = columnIdxUp * cellSize;
                int xPosEnd = (columnIdxUp + 1) * cellSize;
                int completedHeight = getColumnHeight(columnIdxUp);
                if (event.getRawX() < xPos) {
                    return true;
                }
                if (event.getRawX() > xPosEnd) {
                    return true;
                }
                if (!isLocalTurn() || isGameOver() || completedHeight >= boardRows - 1) {
                    return true;
                }
                // The row is the column's height, the cell the token lands in, as makeMove
                // expects.
                applyMove(new BoardCell(columnIdxUp, completedHeight), false);
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
