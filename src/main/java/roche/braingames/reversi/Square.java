/*
 * A single board cell: a FrameLayout that holds the cell's colour and coordinates, with two
 * stacked ImageViews that a ValueAnimator cross-flips through FlipUpdateListener. The colour field
 * is the game state that the rules and the AI search read. setColour changes only that field,
 * while flipTo and setToken also change the images. col and row are set by resetAt and are what
 * toJson saves.
 */
package roche.braingames.reversi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.R;
import roche.braingames.games.FlipUpdateListener;

public class Square extends FrameLayout {
    public static final int EMPTY = 0;
    public static final int WHT = 1;
    public static final int BLK = 2;

    /**
     * Indexed by the colour constants, so EMPTY, WHT and BLK must stay 0, 1 and 2.
     */
    private static final int[] PIECE_DRAWABLES = { R.drawable.empty, R.drawable.wht_piece, R.drawable.blk_piece };
    
    private ValueAnimator animator;
    private ImageView fromView;
    private ImageView toView;
    private int colour;
    private int col;
    private int row;

    private void initViews() {
        fromView = new ImageView(getContext());
        toView = new ImageView(getContext());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new FlipUpdateListener(fromView, toView, true));
        animator.setDuration(500L);

        addView(fromView);
        addView(toView);
    }
    
    public void highlight() {
        setBackgroundResource(R.drawable.reversi_accent);
    }
    
    /**
     * The animator is rewound before it starts. colour is set at once and does not wait for the
     * animation to end.
     */
    public void flipTo(int from, int to) {
        animator.setCurrentPlayTime(0L);
        fromView.setImageResource(PIECE_DRAWABLES[from]);
        toView.setImageResource(PIECE_DRAWABLES[to]);
        animator.start();

        colour = to;
    }

    public boolean hasColour(int type) {
        return colour == type;
    }

    public void unhighlight() {
        setBackgroundResource(R.drawable.empty);
    }

    /**
     * Stores the coordinates used by toJson and clears the colour and the highlight.
     */
    public void resetAt(int col, int row) {
        this.col = col;
        this.row = row;

        animator.setCurrentPlayTime(0L);
        fromView.setImageResource(EMPTY);
        toView.setImageResource(EMPTY);
        
        colour = EMPTY;
        unhighlight();
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject j = new JSONObject();
       
        j.put("row", row);
        j.put("col", col);
        
        return j;
    }

    public boolean isEmpty() {
        return colour == EMPTY;
    }

    public int getCol() {
        return col;
    }
    
    public int getColour() {
        return colour;
    }

    public int getRow() {
        return row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Shows the token without animation, setting only fromView's image after the animator is
     * rewound to the start.
     */
    public void setToken(int token) {
        animator.setCurrentPlayTime(0L);
        fromView.setImageResource(PIECE_DRAWABLES[token]);
        colour = token;
        unhighlight();
    }

    public Square(Context context) {
        super(context);
        initViews();
    }
}
