/*
 * Holds the grid of Square views for a game, keeps the running white and black piece counts, and
 * saves colours and counts to JSON and loads them back. The grid has a one-cell border that stays
 * null, so a lookup one step off the board returns null and does not throw. The counts are never
 * recounted from the grid. They are set by reset or fromJson and then changed only by applyMove
 * and undoMove. Every undoMove must therefore undo the last applyMove of the same Move, or the
 * counts drift away from the squares.
 */
package roche.braingames.reversi;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board {
    private Square[][] squares;
    private int blackCount;
    private int whiteCount;
    private int height;
    private int width;
    
    public Board(int width, int height, Context context) {
        this.height = height;
        this.width = width;
        
        // One empty (null) border cell on each side, so neighbours of edge squares can be looked up
        squares = new Square[width+2][height+2];

        for (int x=0; x < width; x++) {
            for (int y=0; y < height; y++) {
                squares[x+1][y+1] = new Square(context);
                getSquare(x, y).resetAt(x, y);
            }
        }
    }

    /**
     * The score is a difference seen from one side. With white 10 and black 6, WHT gets 4 and any
     * other colour gets -4.
     */
    public int getScore(int colour) {
        return colour == Square.WHT ? (whiteCount - blackCount): (blackCount - whiteCount);
    }
    
    /**
     * The array is column-major: the outer index is x and each inner array holds one column's
     * colours by y. If a JSONException is thrown, the half-built object is still returned.
     */
    public JSONObject toJson(){
        JSONObject j = new JSONObject();
        JSONArray boardArray = new JSONArray();
        
        try {
            for (int x=0; x < width; x++) {
                JSONArray jRow = new JSONArray();
                
                for (int y=0; y < height; y++) {
                    jRow.put(y, getSquare(x, y).getColour());
                }

                boardArray.put(x,jRow);
            }
            j.put("boardArray", boardArray);
            j.put("whiteCount", whiteCount);
            j.put("blackCount", blackCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return j;
    }
    
    /**
     * Indices are moved by one into the padded array. An x or y of -1, width or height lands on
     * the null border. Anything further out throws ArrayIndexOutOfBoundsException.
     */
    public Square getSquare(int x, int y) {
        return squares[x+1][y+1];
    }
    
    /**
     * The board must already have the saved width and height. The counts are read from the JSON as
     * they are, not recounted from the colours just set.
     */
    public void fromJson(JSONObject j) {
        try {
            JSONArray boardArray = j.getJSONArray("boardArray");
            
            for (int x=0; x < width; x++) {
                JSONArray jRow = boardArray.getJSONArray(x);
                
                for (int y=0; y < height; y++) {
                    getSquare(x, y).setToken(jRow.getInt(y));
                }
            }
            
            whiteCount = j.getInt("whiteCount");
            blackCount = j.getInt("blackCount");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The mover gains the placed piece plus every flipped piece, and the opponent loses the
     * flipped ones. For example, white placing and flipping 3 gives white +4 and black -3.
     * setColour changes the state only, with no animation.
     */
    public void applyMove(Move m) {
        m.getSquare().setColour(m.getToColour());
        
        @SuppressWarnings("unchecked")
        ArrayList<Square> flips = m.getFlips();
        
        for (Square sq : flips) {
            sq.setColour(m.getToColour());
        }
        
        if (m.getToColour() == Square.WHT) {
            whiteCount = whiteCount + (flips.size()+1);
            blackCount = blackCount - flips.size();
        } else {
            blackCount = blackCount + (flips.size()+1);
            whiteCount = whiteCount - flips.size();
        }
    }
    
    /**
     * The four centre squares are fixed coordinates, so this setup only fits a board of at least
     * 5x5, which means the usual 8x8.
     */
    public void reset() {
        for (int x=0; x < width; x++) {
            for (int y=0; y < height; y++) {
                getSquare(x, y).resetAt(x, y);
            }
        }
        
        getSquare(3,3).setToken(Square.BLK);
        getSquare(4,3).setToken(Square.WHT);
        getSquare(3,4).setToken(Square.WHT);
        getSquare(4,4).setToken(Square.BLK);
        
        whiteCount=2;
        blackCount=2;
    }
    
    /**
     * The flipped squares go back to the move's fromColour, which is the colour of the first
     * flipped square when the move was built. The count changes are the exact reverse of
     * applyMove.
     */
    public void undoMove(Move m) {
        @SuppressWarnings("unchecked")
        ArrayList<Square> flips = m.getFlips();
        
        m.getSquare().setColour(Square.EMPTY);
        
        for (Square sq : flips) {
            sq.setColour(m.getFromColour());
        }
        
        if (m.getToColour() == Square.WHT) {
            whiteCount = whiteCount - (flips.size()+1);
            blackCount = blackCount + flips.size();
        } else {
            blackCount = blackCount - (flips.size()+1);
            whiteCount = whiteCount + flips.size();
        }
    }
}
