/*
 * Describes one placement: the square played, the opponent squares it flips, the colour they had
 * before and the colour after, and whether the turn passes to the other side afterwards. A Move is
 * built either by ReversiGame.getValidMoves or from saved JSON against a Board. In both cases it
 * refers to that board's own Square objects, so Board.applyMove and undoMove change the live grid.
 * changePlayer is only known after the move has been played, and ReversiGame.playMove sets it
 * then.
 */
package roche.braingames.reversi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.games.ScoredMove;

public class Move extends ScoredMove {
    private int fromColour;
    private int toColour;
    private Square square;
    @SuppressWarnings("rawtypes")
    private ArrayList flips;
    private boolean changePlayer;
    
    @SuppressWarnings("unchecked")
    public Move(JSONObject j, Board board) {
        super(false);
        flips = new ArrayList(56);
        
        try {
            fromColour = j.getInt("fromColour");
            toColour = j.getInt("toColour");
            changePlayer = j.getBoolean("changePlayer");
            
            JSONObject jSq = j.getJSONObject("sq");
            square = board.getSquare(jSq.getInt("col"), jSq.getInt("row"));
            
            JSONArray jFlips = j.getJSONArray("flips");
            
            for (int i=0; i < jFlips.length(); i++) {
                JSONObject jFlip = jFlips.getJSONObject(i);
                
                flips.add(board.getSquare(jFlip.getInt("col"), jFlip.getInt("row")));
            }

        } catch (JSONException e) {

        }
    }
    
    /**
     * flips must not be empty, or get(0) throws. fromColour is read from the first flipped square
     * before the move is applied, so it is the opponent's colour.
     */
    public Move(Square square, @SuppressWarnings("rawtypes") ArrayList flips, int toColour) {
        super(false);
        this.square = square;
        this.flips = flips;
        this.toColour = toColour;
        
        fromColour = ((Square) flips.get(0)).getColour();
    }

    /**
     * The played square and each flip are written as col/row objects, the same form the JSON
     * constructor reads back.
     */
    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        JSONArray jFlips = new JSONArray();

        try {
            j.put("fromColour", fromColour);
            j.put("toColour", toColour);
            j.put("changePlayer", changePlayer);
            j.put("sq", square.toJson());

            @SuppressWarnings("unchecked")
            ArrayList<Square> flipStack = (ArrayList<Square>) flips;
            
            for (Square flip : flipStack) {
                jFlips.put(flip.toJson());
            }
            
            j.put("flips", jFlips);
        } catch (JSONException e) {
        }
        
        return j;
    }

    public void setChangePlayer(boolean b) {
        changePlayer = b;
    }
    
    public boolean isChangePlayer() {
        return changePlayer;
    }
    
    @SuppressWarnings("rawtypes")
    public ArrayList getFlips() {
        return flips;
    }
    
    public int getFromColour() {
        return fromColour;
    }
    
    public int getToColour() {
        return toColour;
    }

    /**
     * Only runs the animation. The placed square animates from index 0 (EMPTY), and each flip
     * animates from fromColour to toColour. flipTo also sets each square's colour.
     */
    public void apply() {
        square.flipTo(0, getToColour());
        
        @SuppressWarnings("unchecked")
        ArrayList<Square> flipStack = (ArrayList<Square>) flips;
        
        for (Square flip : flipStack) {
            flip.flipTo(getFromColour(), getToColour());
        }
    }
    
    public Square getSquare() {
        return square;
    }
}
