/*
 * Holds the token cells, per-column fill heights and slot images for the board, and converts them
 * to and from JSON. Cells sit in an array padded by one border cell on each side and are reached
 * through cellAt, which shifts indices by one, so a lookup one step past any edge lands on a
 * border cell. addToken and removeTopToken act only on the top of a column, keeping columnHeights
 * equal to the number of tokens in it. Both change a cell's colour without its image, so moves
 * made and undone during a search leave the display as it was.
 */
package roche.braingames.connectfour;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import roche.braingames.R;

/**
 * Token cells, indexed by column and row, plus one slot image and one fill height for each
 * column.
 */
public class TokenGrid {
    /**
     * Playable rows, not counting the border.
     */
    private int rows;
    private ImageView[] columnViews;
    private int columns;
    /**
     * Tokens in each column, which is also the row the next token lands in.
     */
    private int[] columnHeights;
    private TokenView[][] cells;

    public TokenGrid(int height, int width, Context context) {
        this.rows = height;
        this.columns = width;
        // One extra cell on every side so neighbour lookups never leave the array.
        cells = new TokenView[width + 2][height + 2];
        // Heights and slot views have one entry per column.
        columnHeights = new int[width];
        for (int i = 0; i < width + 2; i++) {
            for (int j = 0; j < height + 2; j++) {
                cells[i][j] = new TokenView(context);
            }
        }
        for (int i = 0; i < width; i++) {
            columnHeights[i] = 0;
        }
        this.columnViews = new ImageView[width];
    }

    /**
     * Entries 0 to columns - 1 hold each column's colours and entry columns holds the heights.
     * restoreFromJson reads the same layout. On a JSONException, whatever was built so far is
     * returned.
     */
    public JSONArray toJson() {
        JSONArray root = new JSONArray();
        JSONArray columnHeightsJson = new JSONArray();
        try {
            for (int i = 0; i < columns; i++) {
                JSONArray column = new JSONArray();
                for (int j = 0; j < rows; j++) {
                    column.put(j, cellAt(i, j).getColour());
                }
                root.put(i, column);
                columnHeightsJson.put(i, columnHeights[i]);
            }
            root.put(columnHeightsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * i runs from -1 to columns and j from -1 to rows; -1 and the upper bound reach border cells.
     */
    public TokenView cellAt(int i, int j) {
        return cells[i + 1][j + 1];
    }

    public void highlightSlot(int i) {
        columnViews[i].setImageResource(R.drawable.c4_can_move);
    }

    public void setColumnView(int i, ImageView iv) {
        iv.setImageResource(R.drawable.c4_can_move);
        columnViews[i] = iv;
    }

    public void restoreFromJson(JSONArray root) {
        try {
            // The heights array sits at index columns, after the column arrays.
            JSONArray heights = root.getJSONArray(columns);
            for (int i = 0; i < columns; i++) {
                JSONArray column = root.getJSONArray(i);
                for (int j = 0; j < rows; j++) {
                    // setImageResource takes the saved colour value and sets both the colour and
                    // the matching drawable.
                    cellAt(i, j).setImageResource(column.getInt(j));
                    cellAt(i, j).clearAnimation();
                }
                columnHeights[i] = heights.getInt(i);
                // A full column hides its slot; the others get the normal slot image.
                if (columnHeights[i] >= rows) {
                    hideSlot(i);
                } else {
                    highlightSlot(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        // Resets playing cells to empty and stamps each with its position; border cells are not
        // touched and keep colour -1. Every column view must have been set by setColumnView before
        // this runs.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cellAt(i, j).setPosition(i, j);
            }
            columnHeights[i] = 0;
            columnViews[i].setVisibility(View.VISIBLE);
            columnViews[i].setImageResource(R.drawable.c4_can_move);
        }
    }

    public void highlightSelectedSlot(int i) {
        columnViews[i].setImageResource(R.drawable.c4_can_move_selected);
    }

    public void addToken(int colIdx, int colour) {
        // Post-increment: the token lands at the old height, and the height then grows by one.
        cellAt(colIdx, columnHeights[colIdx]++).setColour(colour);
    }

    public void hideSlot(int i) {
        columnViews[i].setVisibility(View.INVISIBLE);
    }

    public int getHeight(int i) {
        return columnHeights[i];
    }

    public void removeTopToken(int i) {
        // Pre-decrement: the height drops first, so the cell cleared is the top token.
        cellAt(i, --columnHeights[i]).setColour(0);
    }
}
