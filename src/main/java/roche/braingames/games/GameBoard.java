/*
 * Abstract board view that sizes square cells from the screen width and places its child views one
 * per cell in a grid. Rules, scores, images and turn handling are left to subclasses. The
 * constructor runs setup, which calls getBoardWidth and getBoardHeight, so those calls happen
 * inside the superclass constructor, before any subclass field initializers have run. setup fixes
 * the measured size, and onLayout then walks the children in index order, filling rows from the
 * bottom-left cell unless topDown or rightToLeft move the start.
 */
package roche.braingames.games;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.json.JSONObject;

public abstract class GameBoard extends ViewGroup implements View.OnTouchListener {
	protected boolean rightToLeft;
	protected boolean topDown;
	protected int boardCols;
	protected int boardRows;
	protected int boardWidthPx;
	protected int boardHeightPx;

	protected int cellSize;
	protected int activeColour;
	protected int cpuDifficulty;

	protected boolean won;
	
	protected GameState match;
	protected GameCallback callback;

	public GameBoard(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		boardRows = getBoardHeight();
		boardCols = getBoardWidth();

		// integer division keeps a whole row of cells within the screen width
		float tempCellSize = size.x / boardCols;
		cellSize = Math.round(tempCellSize);

		boardWidthPx = size.x;
		// Height is a whole number of cells. For example, a 1080px-wide screen with 7 columns
		// gives 154px cells, and 6 rows then give 924px.
		boardHeightPx = Math.round(tempCellSize * boardRows);

		topDown = false;
		rightToLeft = false;
		// The default is the top of the 0 to 9 range that setCpuDifficulty clamps to.
		cpuDifficulty = 9;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i, childLeft, childTop, childWidth, childHeight, pieces;
		View child;

		pieces = boardCols * boardRows;

		childLeft = rightToLeft ? boardWidthPx - cellSize : 0;
		childTop = topDown ? 0 : boardHeightPx - cellSize;
		for (i = 0; i < pieces; i++) {
			child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				childWidth = cellSize;
				childHeight = cellSize;

				child.measure(
						MeasureSpec.makeMeasureSpec(childWidth,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight,
								MeasureSpec.EXACTLY));

				if (!rightToLeft) {
					// A row wraps once the next cell would pass the board width. With 154px cells
					// on 1080px, the eighth cell would end at 1232, so it starts a new row
					// instead, one cell higher when topDown is false.
					if (childLeft + cellSize > boardWidthPx) {
						childLeft = 0;
						childTop = topDown ? (childTop + cellSize)
								: (childTop - cellSize);
					}
					
					child.layout(childLeft, childTop, childLeft + childWidth,
							childTop + childHeight);

					childLeft += childWidth;
				} else {
					// This is the mirrored wrap: when moving leftwards, a row ends once the next
					// start would be negative.
					if (childLeft < 0) {
						childLeft = boardWidthPx - cellSize;
						childTop = topDown ? (childTop + cellSize)
								: (childTop - cellSize);
					}
					
					child.layout(childLeft, childTop, childLeft + childWidth,
							childTop + childHeight);

					childLeft -= childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, and the size computed in setup is always reported.
		setMeasuredDimension(boardWidthPx, boardHeightPx);
	}
	
	/**
	 * setMatch must have been called first, because match starts out null.
	 */
	public boolean isLocalTurn() {
		return match.isMyTurn();
	}

	public void setCpuDifficulty(int difficulty) {
		// Clamps the value to the range 0 to 9, so -1 becomes 0 and 12 becomes 9.
		if (difficulty < 0) {
			cpuDifficulty = 0;
		} else if (difficulty > 9) {
			cpuDifficulty = 9;
		} else {
			cpuDifficulty = difficulty;
		}
	}
	
	public void setMatch(GameState match) {
		this.match = match;
	}
	
	/**
	 * Only the children are enabled or disabled. The board's own enabled flag is left unchanged,
	 * since super is not called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setEnabled(enabled);
		}
	}

	public abstract JSONObject getBoardData();
	public abstract void setPlayerTurn(boolean isPlayerTurn);
	public abstract void loadMatch(GameState match);
	public abstract void refresh();
	public abstract void initialize();
	public abstract boolean isGameOver();
	public abstract boolean isWon();
	public abstract boolean isDraw();
	public abstract boolean isWin();
	public abstract int getBoardHeight();
	public abstract int getBoardWidth();
	public abstract int getOppAvatar();
	public abstract int getPly1ImgResource();
	public abstract int getPly1Score();
	public abstract int getPly2ImgResource();
	public abstract int getPly2Score();
	public abstract int getPlyAvatar();
	public abstract void promptMove();
	
	public void setGameCallback(GameCallback callback) {
		this.callback = callback;
	}
}
