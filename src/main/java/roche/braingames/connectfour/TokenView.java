/*
 * Shows one board cell. It stores the cell's colour, which also indexes the drawable shown, and
 * its column and row, and plays the drop, bounce and fade animations for a token. Animations
 * collect in animationSet, which clearAnimation replaces with an empty set; setPosition calls it,
 * so a reset cell has an empty set before animateDrop or fadeIn add to it.
 */
package roche.braingames.connectfour;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.List;

import roche.braingames.R;

public class TokenView extends ImageView {
    /**
     * Indexed by colour: 0 empty, 1 red, 2 white.
     */
    private static final int[] tokenDrawables = {R.drawable.empty, R.drawable.red_token, R.drawable.wht_token};
    private int colour;
    private Animation fadeAnimation;
    private AnimationSet animationSet;
    private int row;
    private int col;

    public TokenView(Context context) {
        super(context);
        initAnimations();
    }

    private void initAnimations() {
        // -1 marks a cell that setPosition never reached; it matches no player colour.
        colour = -1;
        this.fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade);
    }

    public void fadeIn() {
        // Only the first animation of the current set survives, which is the drop when animateDrop
        // ran since the last clear. The bounce steps are dropped and the fade is added.
        List anims = animationSet.getAnimations();
        animationSet = new AnimationSet(false);
        if (anims.size() > 0) {
            animationSet.addAnimation((Animation) anims.get(0));
        }
        animationSet.addAnimation(fadeAnimation);
        startAnimation(animationSet);
    }

    public void setPosition(int col, int row) {
        this.row = row;
        this.col = col;
        // setImageResource(0) also sets colour to 0 and shows the empty drawable.
        setImageResource(0);
        clearAnimation();
        this.colour = 0;
    }

    // Drops the token from the top of the board, then bounces it once.
    public void animateDrop(int cellSize, int boardHeight){
        // Example: boardHeight 7, row 0 and cellSize 100 give rowDiff 7. The token drops from -700
        // px over 700 ms, rises 70 px over 140 ms starting at 700 ms, then falls 70 px over 140 ms
        // starting at 840 ms.
        int rowDiff = boardHeight - row;
        int bounceLength = (rowDiff * cellSize) / 10;
        // Shows the drawable for the stored colour, which setColour alone leaves unchanged.
        setImageResource(this.colour);
        TranslateAnimation dropAnim = new TranslateAnimation(0.0f, 0.0f, -(rowDiff * cellSize), 0.0f);
        dropAnim.setDuration(rowDiff * 100);
        dropAnim.setInterpolator(new AccelerateInterpolator());
        // Added to the existing set, so a second drop without a clearAnimation in between plays on
        // top of the first.
        animationSet.addAnimation(dropAnim);
        TranslateAnimation upAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -bounceLength);
        upAnim.setStartOffset(dropAnim.getDuration());
        upAnim.setDuration((rowDiff * 100) / 5);
        upAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(upAnim);
        TranslateAnimation downAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, bounceLength);
        downAnim.setStartOffset(upAnim.getDuration() + upAnim.getStartOffset());
        downAnim.setDuration((rowDiff * 100) / 5);
        downAnim.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(downAnim);
        startAnimation(animationSet);
    }

    @Override
    public void clearAnimation() {
        // A new empty set, so the next drop or fade starts from nothing.
        this.animationSet = new AnimationSet(false);
        super.clearAnimation();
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

    public void setColour(int colour) {
        this.colour = colour;
    }

    /**
     * The argument is a colour, 0 to 2, not a drawable id; it is stored and mapped through
     * tokenDrawables.
     */
    @Override
    public void setImageResource(int resId) {
        colour = resId;
        super.setImageResource(tokenDrawables[resId]);
    }
}
