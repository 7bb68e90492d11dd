/*
 * Runs one match against the computer. Menu items and dialogs call the MatchStore, and each call's
 * listener hands its result to a static process method. That method passes it through checkStatus
 * before showMatch rebuilds the GameState and gives it to the GameLayout. The layout reports moves
 * back through the MatchCallback methods, which send a turn or finish the match, and the answers
 * come back along the same path. The fields match and serviceMatch describe the last match shown.
 * The store is connected in onStart and disconnected in onStop, and the tests show that calls made
 * while it is disconnected fail with a reconnect status.
 */
package roche.braingames.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;

import org.json.JSONObject;

import roche.braingames.R;

/**
 * Shows one match against the computer in a GameLayout and keeps it in the games service: every
 * match is a turn-based match there, whose results the listeners hand back to the process
 * methods.
 */
public class MainActivity extends Activity implements MatchCallback {
	private static final int MENU_CONNECT_FOUR = 1;
	private static final int MENU_REVERSI = 2;
	private static final int MENU_QUIT = 3;
	private static final int MENU_REMATCH = 4;
	private static final int MENU_REMOVE = 5;
	// Difficulty level n has the item id MENU_DIFFICULTY + n.
	private static final int MENU_DIFFICULTY = 10;

	MatchStore matchStore;
	/**
	 * The service's match behind the one shown.
	 */
	TurnBasedMatch serviceMatch;
	private GameLayout gameLayout;
	/**
	 * Null until the first match result arrives; quit, rematch, remove and retry all read it, so
	 * they need a match to be shown first.
	 */
	private GameState match;
	// The computer's level for new matches, 1 to 10.
	private int difficulty = 5;
	// Set by retry: the match it loads is shown again from the service's data.
	private boolean reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		matchStore = new MatchStore();
		gameLayout = new GameLayout(this);
		gameLayout.setGameLayoutCallback(this);
		setContentView(gameLayout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connected again on every start, so a restart after onStop can reach the service.
		matchStore.connect();
		// The player can play at once.
		if (match == null) {
			// Skipped on a restart once a match is shown, so coming back does not replace it.
			matchStore.createMatch(GameUtils.GAME_TYPE_CONNECT_FOUR, new MatchInviteListener(this));
		}
	}

	@Override
	protected void onStop() {
		matchStore.disconnect();
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONNECT_FOUR, Menu.NONE, R.string.new_connect_four);
		menu.add(Menu.NONE, MENU_REVERSI, Menu.NONE, R.string.new_reversi);
		SubMenu levels = menu.addSubMenu(R.string.difficulty);
		// Ten items in group 1 with ids 11 to 20; the current difficulty's item starts checked.
		for (int level = 1; level <= 10; level++) {
			levels.add(1, MENU_DIFFICULTY + level, Menu.NONE, Integer.toString(level))
					.setChecked(level == difficulty);
		}
		// Exclusive checking lets only one level show as chosen; onOptionsItemSelected moves the
		// check.
		levels.setGroupCheckable(1, true, true);
		menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, R.string.quit);
		menu.add(Menu.NONE, MENU_REMATCH, Menu.NONE, R.string.rematch);
		menu.add(Menu.NONE, MENU_REMOVE, Menu.NONE, R.string.remove);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == MENU_CONNECT_FOUR) {
			matchStore.createMatch(GameUtils.GAME_TYPE_CONNECT_FOUR, new MatchInviteListener(this));
		} else if (id == MENU_REVERSI) {
			matchStore.createMatch(GameUtils.GAME_TYPE_REVERSI, new MatchInviteListener(this));
		} else if (id > MENU_DIFFICULTY) {
			difficulty = id - MENU_DIFFICULTY;
			item.setChecked(true);
		} else if (id == MENU_QUIT) {
			// Nothing is left until the player confirms; cancel leaves the match as it is.
			new AlertDialog.Builder(this).setMessage(R.string.quit_match)
					.setPositiveButton(android.R.string.ok, new MatchDialogConfirmListener(this, match))
					.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).show();
		} else if (id == MENU_REMATCH) {
			// Only a finished match is rematched.
			if (serviceMatch.shouldRematch()) {
				// The finished match is cancelled first, and RematchListener is given its
				// GameState, the kind of value startRematch takes.
				matchStore.cancelMatch(match.getMatchId(), new RematchListener(this, match));
			}
		} else if (id == MENU_REMOVE) {
			// An active match is cancelled and its board locked. A finished one goes through
			// MatchDismissedListener, stays COMPLETE, and loading it by id then fails.
			if (serviceMatch.getStatus() == TurnBasedMatch.ACTIVE) {
				matchStore.cancelMatch(match.getMatchId(), new MatchRemovedListener(this));
			} else {
				matchStore.cancelMatch(match.getMatchId(), new MatchDismissedListener(this));
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Leaves the match, during the turn when it is the player's.
	 */
	static void confirmMatch(MainActivity activity, GameState match) {
		// On the player's turn the turn passes to the computer as the player leaves; otherwise a
		// plain leave is made.
		if (match.isMyTurn()) {
			activity.matchStore.leaveMatchDuringTurn(match.getMatchId(), match.getOppParticipantId(),
					new MatchQuitListener(activity));
		} else {
			activity.matchStore.leaveMatch(match.getMatchId(), new MatchLeftListener(activity));
		}
	}

	/**
	 * A newly created or rematched match has a new id, so showMatch loads it with the current
	 * difficulty.
	 */
	static void processInvite(MainActivity activity, InitiateMatchResult result) {
		if (activity.checkStatus(result)) {
			activity.showMatch(result.getMatch());
		}
	}

	static void processMatch(MainActivity activity, UpdateMatchResult result) {
		if (activity.checkStatus(result)) {
			activity.showMatch(result.getMatch());
		}
	}

	static void processLeave(MainActivity activity, LeaveMatchResult result) {
		if (activity.checkStatus(result)) {
			activity.showMatch(result.getMatch());
			// The left match is inactive, so the board is locked after the match is shown.
			activity.gameLayout.lockGame();
		}
	}

	static void processRemoval(MainActivity activity, CancelMatchResult result) {
		// Locks only when the cancelled match is still the one shown; the board is not reloaded
		// and keeps its last position.
		if (activity.checkStatus(result) && result.getMatchId().equals(activity.match.getMatchId())) {
			activity.gameLayout.lockGame();
		}
	}

	/**
	 * Updates the shown match, or loads any other. A reload loads the shown match again, unless the
	 * computer is still searching its move. The opponent is the computer, so GameLayout gets no
	 * opponent id.
	 */
	private void showMatch(TurnBasedMatch serviceMatch) {
		this.serviceMatch = serviceMatch;
		// Same id: an answer about the shown match, such as the service's reply to a turn just
		// sent.
		if (match != null && match.getMatchId().equals(serviceMatch.getMatchId())) {
			GameState shown = match;
			// The level stays the one the match started with.
			match = new GameState(serviceMatch, shown.getDifficulty());
			// After retry, a shown state that was on the player's turn or over is rebuilt from the
			// service's data. A state on the computer's turn is only updated, so the search
			// already under way stays the only one.
			if (reload && (shown.isMyTurn() || shown.isGameOver())) {
				gameLayout.loadMatch(match, null);
			} else {
				gameLayout.updateMatch(match, null);
			}
		} else {
			match = new GameState(serviceMatch, difficulty);
			gameLayout.loadMatch(match, null);
		}
		// Cleared after any shown match, so only the first answer after retry counts as a reload.
		reload = false;
	}

	/**
	 * Shows the status's message when it is a failure, with a dialog that offers to reconnect
	 * (status 2) or to retry.
	 *
	 * @return true if the status counts as success
	 */
	private boolean checkStatus(Result result) {
		int status = result.getStatus().getStatusCode();
		// Success (codes 0 and 5 in the tests) goes on at once; for any other code showError has
		// already shown its message as a toast.
		if (GameUtils.showError(this, status)) {
			return true;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(R.string.match_error)
				.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this));
		if (status == GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED) {
			dialog.setPositiveButton(R.string.reconnect, new ReconnectDialogListener(this));
		} else {
			dialog.setPositiveButton(R.string.retry, new RetryDialogListener(this));
		}
		dialog.show();
		return false;
	}

	void reconnect() {
		matchStore.connect();
		// Loads the shown match again once the store is reconnected.
		retry();
	}

	void retry() {
		// Needs a shown match; the flag makes showMatch treat the answer as a reload.
		reload = true;
		matchStore.loadMatch(match.getMatchId(), new MatchLoadListener(this));
	}

	void startRematch(GameState finishedMatch) {
		matchStore.rematch(finishedMatch.getMatchId(), new MatchInviteListener(this));
	}

	@Override
	public void onMatchUpdated(GameState match, JSONObject data, boolean pendingMoves) {
		// GameLayout reloads the board from the match's data right after this.
		match.setData(data);
		// A finished game sends no turn here; onMatchFinished sends the final data instead.
		if (!match.isGameOver()) {
			// The turn goes to whichever side the GameState's turn flag names at this point.
			String next = match.isMyTurn() ? match.getMyParticipantId() : match.getOppParticipantId();
			matchStore.takeTurn(match.getMatchId(), GameUtils.toBytes(data), next,
					new MatchChangedListener(this));
		}
	}

	@Override
	public void onMatchFinished(GameState match) {
		// winAnnounced is true only for a match the service reports COMPLETE. Once the finish
		// comes back and showMatch rebuilds the state, the result is therefore not sent again.
		if (!match.isWinAnnounced()) {
			matchStore.finishMatch(match.getMatchId(), GameUtils.toBytes(match.getData()),
					new MatchChangedListener(this));
		}
	}

	@Override
	public void onWin(int game) {
		// Any type whose remainder by 100 is not the Reversi type is named as Connect Four.
		int name = game % 100 == GameUtils.GAME_TYPE_REVERSI ? R.string.reversi : R.string.connect_four;
		GameUtils.showToast(this, getString(R.string.you_won, getString(name)));
	}
}
