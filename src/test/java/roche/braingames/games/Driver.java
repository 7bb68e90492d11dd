/*
 * Sets up MainActivity and acts on it through its real views, menu items and dialogs, idling the
 * main looper after each step so posted answers arrive. load seeds the service with a match of
 * chosen board data, which connectFour and reversi build in the JSON shape the boards read.
 * Computer searches are held back by replacing the AsyncTask executor, so each test chooses when
 * the computer moves.
 */
package roche.braingames.games;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import roche.braingames.R;

/**
 * Plays MainActivity as a player would, under Robolectric. The computer's searches wait in a
 * queue until letComputerMove runs them, each on its own thread, once the main looper is idle.
 */
public class Driver {
	/**
	 * Filled by the AsyncTask executor set in the constructor and drained only by letComputerMove.
	 */
	private final Queue<Runnable> searches = new ArrayDeque<Runnable>();
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Driver() {
		// Set before the activity is built, so even searches started during setup wait in the
		// queue.
		ShadowPausedAsyncTask.overrideExecutor(searches::add);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets the match created in onStart arrive and show before any test acts.
		idle();
	}

	/**
	 * Runs what is posted and lets every animation end.
	 */
	public static void idle() {
		// Moves the looper's clock one second ahead and runs everything due by then.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public GameBoard board() {
		// The board is the first child of the view with id game.
		return (GameBoard) ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
	}

	/**
	 * The service's match behind the one shown.
	 */
	public TurnBasedMatch service() {
		return activity.serviceMatch;
	}

	public JSONObject serviceData() {
		// Null while the service holds no data, as for a new match before any turn.
		return GameUtils.parseJson(service().getData());
	}

	/**
	 * Touches a Connect Four column: down and up inside it, on its bottom token.
	 */
	public void drop(int col) {
		View token = board().getChildAt(col);
		// The column's centre: column 3 with a cell size of 100 gives x = 350. Both events go to
		// the board's child at index col.
		float x = (col + 0.5f) * board().cellSize;
		touch(token, MotionEvent.ACTION_DOWN, x);
		touch(token, MotionEvent.ACTION_UP, x);
	}

	public void touchSquare(int col, int row) {
		// Reversi squares are the board's children row by row, eight to a row, so square (2, 3) is
		// child 26. Only a down event is sent.
		touch(board().getChildAt(row * 8 + col), MotionEvent.ACTION_DOWN, 0);
	}

	private void touch(View view, int action, float rawX) {
		long now = SystemClock.uptimeMillis();
		// Each event is followed by idle, so the down's effects have run before the up arrives.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rawX, 0, 0));
		idle();
	}

	public void click(int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	public void menu(int title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Compares each title with the resource's text; every item with that title is
			// selected.
			if (item.getTitle().toString().equals(activity.getString(title))) {
				activity.onOptionsItemSelected(item);
			}
		}
		idle();
	}

	public void difficulty(int level) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).hasSubMenu()) {
				// The submenu lists levels in order from 1, so level 3 is item 2, id 13. No idle
				// follows, because choosing a level posts nothing.
				activity.onOptionsItemSelected(menu.getItem(i).getSubMenu().getItem(level - 1));
			}
		}
	}

	public void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Runs the computer's searches until none is waiting. Each search's time limit passes only
	 * once it has finished its iterations (it then sleeps until the limit), so the move it makes
	 * does not depend on this machine's speed.
	 */
	public void letComputerMove() throws InterruptedException {
		// First lets any search about to be posted reach the queue.
		idle();
		Runnable search;
		// Searches run one at a time; a search queued by what follows another is picked up by the
		// same loop.
		while ((search = searches.poll()) != null) {
			Thread thread = new Thread(search);
			thread.start();
			while (thread.isAlive()) {
				// While the search thread waits on a timeout, the main looper is moved three
				// seconds ahead and its due work is run.
				if (thread.getState() == Thread.State.TIMED_WAITING) {
					shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
				}
				// Polls every 5 ms instead of blocking, so the looper can be advanced while the
				// search waits.
				thread.join(5);
			}
			// Delivers the search's result on the main thread, which may queue the next search.
			idle();
		}
	}

	/**
	 * Puts a match with the given board data in the service, on the player's turn, and loads it
	 * as the app loads any match that is not shown.
	 */
	public void load(int gameType, JSONObject data) {
		// A one-element array so the lambda can store the result.
		InitiateMatchResult[] created = new InitiateMatchResult[1];
		activity.matchStore.createMatch(gameType, result -> created[0] = result);
		idle();
		String matchId = created[0].getMatch().getMatchId();
		// Seeds the data with the turn on the player; the result of this call is ignored.
		activity.matchStore.takeTurn(matchId, GameUtils.toBytes(data), TurnBasedMatch.LOCAL_PLAYER,
				result -> { });
		// A match that is not shown takes showMatch's load path, with the current difficulty.
		activity.matchStore.loadMatch(matchId, new MatchLoadListener(activity));
		idle();
	}

	public String text(int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	public boolean shows(int viewId) {
		return activity.findViewById(viewId).isShown();
	}

	/**
	 * Connect Four data: each column's tokens from the bottom, colour 1 the player's.
	 */
	public static JSONObject connectFour(String... columns) throws Exception {
		JSONArray board = new JSONArray();
		JSONArray heights = new JSONArray();
		int moves = 0;
		for (String column : columns) {
			JSONArray cells = new JSONArray();
			for (int row = 0; row < 6; row++) {
				// Each column holds 6 cells from the bottom; its digits fill the first cells and 0
				// fills the rest.
				cells.put(row < column.length() ? column.charAt(row) - '0' : 0);
			}
			board.put(cells);
			heights.put(column.length());
			moves += column.length();
		}
		// The heights go after the seven columns as one more array inside board.
		board.put(heights);
		// The colour to move alternates from colour 1: ("11", "", "", "", "", "2", "2") gives 4
		// moves and colour 1.
		return new JSONObject().put("totalMoves", moves).put("activeColour", moves % 2 + 1)
				.put("isWon", false).put("board", board);
	}

	/**
	 * Reversi data, white (the player) to move: rows from the bottom, W white, B black.
	 */
	public static JSONObject reversi(String... rows) throws Exception {
		JSONArray board = new JSONArray();
		int white = 0;
		int black = 0;
		// Stored column by column as boardArray[col][row], while each string is one row; rows and
		// columns left out read as empty.
		for (int col = 0; col < 8; col++) {
			JSONArray cells = new JSONArray();
			for (int row = 0; row < 8; row++) {
				char piece = row < rows.length && col < rows[row].length() ? rows[row].charAt(col) : '.';
				cells.put(piece == 'W' ? 1 : piece == 'B' ? 2 : 0);
				white += piece == 'W' ? 1 : 0;
				black += piece == 'B' ? 1 : 0;
			}
			board.put(cells);
		}
		JSONObject pieces = new JSONObject().put("boardArray", board).put("whiteCount", white)
				.put("blackCount", black);
		return new JSONObject().put("activeColour", 1).put("isWon", false)
				.put("totalMoves", white + black - 4).put("isGameOver", false).put("board", pieces);
	}
}
