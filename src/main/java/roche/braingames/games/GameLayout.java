/*
 * Hosts one game board together with avatars, score counters, a win/lose image and a
 * confirm/cancel menu. The avatars swap through a flip animation to show whose turn it is.
 * loadMatch must run first: it builds the board for the match's game type, seeds or loads the
 * match data and sets the flip state, and updateMatch, onMoveMade and onClick all rely on the
 * match and board it stores. Moves come back from the board through onMoveMade. They are either
 * applied at once by handleMatchUpdate, or held while the board is locked and the confirm menu is
 * shown. Results go out through the MatchCallback.
 */
package roche.braingames.games;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.R;
import roche.braingames.connectfour.ConnectFourView;
import roche.braingames.reversi.ReversiGame;

public class GameLayout extends RelativeLayout implements View.OnClickListener,
		GameCallback {
	private FlipUpdateListener animationListener;
	private FrameLayout gameContainer;
	private ImageView winLoseView;
	private ViewSwitcher gameplayMenuSwitcher;
	private ViewSwitcher menuSwitcher;
	private ImageView plyAvatarView;
	private ImageView oppAvatarView;

	private ImageView plyScoreImage;
	private ImageView oppScoreImage;
	private TextView plyScoreText;
	private TextView oppScoreText;

	private GameState match;
	private JSONObject matchData;
	private String opponentParticipantId;
	private ValueAnimator flipAnimator;
	private MatchCallback layoutCallback;
	private boolean pendingFlag;
	private GameBoard game;

	public GameLayout(Context context) {
		super(context);
		setup(context);
	}

	/**
	 * For the shown match, a finished game locks the board. Otherwise, pending moves hand the turn
	 * over and animate the avatars. The confirm menu is then hidden, and the method either ends
	 * the match or updates scores and forwards the update. For any other match, only the turn flag
	 * is inverted before forwarding.
	 */
	private synchronized void handleMatchUpdate(GameState match, JSONObject data,
			boolean hasPendingMoves) {
		if (match.getMatchId().equals(this.match.getMatchId())) {
			if (match.isGameOver()) {
				game.setEnabled(false);
			} else if (hasPendingMoves) {
				match.setIsPlayerTurn(!match.isMyTurn());
				toggleFlip();
			}

			menuSwitcher.reset();
			menuSwitcher.setDisplayedChild(0);

			if (game.isGameOver()) {
				endMatch(match, data);
			} else {
				updateScores();
				// The board is prompted only when the turn has just passed to the opponent in a
				// running match.
				if (!match.isGameOver() && !match.isMyTurn() && hasPendingMoves) {
					game.promptMove();
				}
				layoutCallback.onMatchUpdated(match, data, hasPendingMoves);
			}
		} else {
			if (hasPendingMoves) {
				match.setIsPlayerTurn(!match.isMyTurn());
			}
			layoutCallback.onMatchUpdated(match, data, hasPendingMoves);
		}
	}

	/**
	 * Only a stopped animator at fraction 1 counts as flipped, so a flip that is still in progress
	 * reads as not flipped.
	 */
	private boolean isFlipped() {
		return !flipAnimator.isRunning() && flipAnimator.getAnimatedFraction() == 1.0f;
	}

	private void toggleFlip() {
		if (isFlipped()) {
			flipAnimator.reverse();
		} else {
			flipAnimator.start();
		}
	}

	private void updateScores() {
		plyScoreText.setText(Integer.toString(game.getPly1Score()));
		oppScoreText.setText(Integer.toString(game.getPly2Score()));
	}

	/**
	 * The avatars should be unflipped on the local turn and flipped otherwise. Local turn with no
	 * flip gives an XOR of true, so nothing happens. Local turn with a flip gives false, so the
	 * flip is toggled back.
	 */
	private void alignFlipWithTurn() {
		if (!(game.isLocalTurn() ^ isFlipped())) {
			toggleFlip();
		}
	}

	private void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.game_layout, this, true);

		gameContainer = (FrameLayout) this.findViewById(R.id.game);

		gameplayMenuSwitcher = (ViewSwitcher) this
				.findViewById(R.id.gameplay_menu_switcher);
		gameplayMenuSwitcher.setAnimateFirstView(false);
		winLoseView = (ImageView) this.findViewById(R.id.win_lose);

		menuSwitcher = (ViewSwitcher) this.findViewById(R.id.menu_switcher);
		menuSwitcher.setAnimateFirstView(false);
		this.findViewById(R.id.cancel_button).setOnClickListener(this);
		this.findViewById(R.id.accept_button).setOnClickListener(this);

		plyAvatarView = (ImageView) this.findViewById(R.id.ply_avatar);
		oppAvatarView = (ImageView) this.findViewById(R.id.opp_avatar);

		// The animator runs from 0 to 1 over 500ms, and the listener swaps the two avatars as it
		// progresses.
		flipAnimator = ValueAnimator.ofFloat(0, 1);
		animationListener = new FlipUpdateListener(plyAvatarView,
				oppAvatarView, false);
		flipAnimator.addUpdateListener(animationListener);
		flipAnimator.setDuration(500);

		plyScoreImage = (ImageView) this.findViewById(R.id.ply1_score_img);
		oppScoreImage = (ImageView) this.findViewById(R.id.ply2_score_img);
		plyScoreText = (TextView) this.findViewById(R.id.ply1_score);
		oppScoreText = (TextView) this.findViewById(R.id.ply2_score);
	}

	public void lockGame() {
		game.setEnabled(false);
	}

	public void showGameOver(GameState match) {
		// winnerId stays empty when there is no winner key or reading it fails. In that case the
		// image is still set, but the menu switch and onMatchFinished are skipped.
		String winnerId = "";
		if (match.isGameOver()) {
			try {
				if (match.getData().has(GameUtils.KEY_WINNER)) {
					winnerId = match.getData().getString(GameUtils.KEY_WINNER);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			boolean didWin = winnerId.equals(match.getMyParticipantId());
			setGameOverImage(didWin);

			if (!winnerId.equals("")) {
				if (didWin && !match.isWinAnnounced()) {
					layoutCallback.onWin(match.getGameType());
				}

				gameplayMenuSwitcher.setDisplayedChild(1);
				layoutCallback.onMatchFinished(match);
			}
		} else {
			setGameOverImage(game.isWin());
			layoutCallback.onMatchFinished(match);
			gameplayMenuSwitcher.setDisplayedChild(1);
		}
	}

	/**
	 * A null data object means the board's initial data seeds the match; otherwise the board
	 * restores itself from the stored data. Difficulty is the match value minus one, which the
	 * board clamps to 0 to 9. For game types with no board, the container is left empty.
	 */
	public synchronized void loadMatch(GameState match, String opponentParticipantId) {
		this.match = match;
		this.matchData = match.getData();

		gameplayMenuSwitcher.reset();
		menuSwitcher.reset();
		menuSwitcher.setDisplayedChild(0);

		gameContainer.removeAllViews();

		this.opponentParticipantId = opponentParticipantId;

		game = createGameBoard(match);
		
		if (game != null) {
			if (match.getData() == null) {
				match.setData(game.getBoardData());
			} else {
				game.loadMatch(match);
			}
			game.setCpuDifficulty(match.getDifficulty() - 1);
			gameContainer.addView(game);
			game.setGameCallback(this);
			game.setPlayerTurn(match.isMyTurn());
			
			refreshViews();
			updateScores();
	
			// When it is neither our turn nor game over, the board's enabled state is left as it
			// was.
			if (match.isMyTurn()) {
				game.setEnabled(true);
			} else if (match.isGameOver()) {
				game.setEnabled(false);
			}
	
			game.refresh();
	
			if (game.isGameOver()) {
				showGameOver(match);
			} else if (!match.isGameOver() && !match.isMyTurn()) {
				gameplayMenuSwitcher.setDisplayedChild(0);
				game.promptMove();
			} else {
				gameplayMenuSwitcher.setDisplayedChild(0);
			}
		}
	}

	public void endMatch(GameState match, JSONObject matchData) {
		String winnerId;

		// The winner is the local player when the board reports their win, else the opponent.
		if (match.isGameOver()) {
			game.setEnabled(false);

			try {
				if (game.isWin()) {
					winnerId = match.getMyParticipantId();
				} else {
					winnerId = match.getOppParticipantId();
				}

				matchData.put(GameUtils.KEY_WINNER, winnerId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The match is always reported with pendingMoves set to false, after the winner has been
		// written into matchData.
		layoutCallback.onMatchUpdated(match, matchData, false);

		showGameOver(match);
	}

	/**
	 * A move on the shown match that is neither final nor flagged refreshView locks the board,
	 * stores the match, data and pending flag for onClick, and shows the confirm menu. Updates for
	 * other matches go straight to handleMatchUpdate.
	 */
	@Override
	public void onMoveMade(GameState match, JSONObject data,
			boolean causedPendingMoves, boolean refreshView) {
		if (match.getMatchId().equals(this.match.getMatchId())) {
			if (!match.isGameOver() && refreshView) {
				handleMatchUpdate(match, data, causedPendingMoves);
				game.loadMatch(match);
			} else {
				game.setEnabled(false);
				this.match = match;
				this.matchData = data;
				this.pendingFlag = causedPendingMoves;
				menuSwitcher.setDisplayedChild(1);
			}

			game.refresh();
		} else {
			handleMatchUpdate(match, data, causedPendingMoves);
		}
	}

	/**
	 * Both the plain and print type numbers map to the same board. Every other type returns null.
	 * initialize runs before setMatch.
	 */
	public GameBoard createGameBoard(GameState match) {
		GameBoard board = null;

		switch (match.getGameType()) {
		case GameUtils.GAME_TYPE_CONNECT_FOUR:
		case GameUtils.GAME_TYPE_PRINT_CONNECT_FOUR:
			board = new ConnectFourView(getContext());
			break;
		case GameUtils.GAME_TYPE_REVERSI:
		case GameUtils.GAME_TYPE_PRINT_REVERSI:
			board = new ReversiGame(getContext());
			break;
		}
		
		if (board != null) {
			board.initialize();
			board.setMatch(match);
		}
		
		return board;
	}

	/**
	 * Resets the flip to the start without animating. When it is the opponent's turn, the animator
	 * is jumped to its end and the avatars are marked swapped, matching alignFlipWithTurn's rule.
	 */
	public void refreshViews(){
		flipAnimator.setCurrentPlayTime(0);
		plyAvatarView.setImageResource(game.getPlyAvatar());
		oppAvatarView.setImageResource(game.getOppAvatar());

		animationListener.setSwapped(false);
		plyScoreImage.setImageResource(game.getPly1ImgResource());
		oppScoreImage.setImageResource(game.getPly2ImgResource());

		if (!game.isLocalTurn()) {
			flipAnimator.setCurrentPlayTime(flipAnimator.getDuration());
			animationListener.setSwapped(true);
		}
	}
	
	/**
	 * Updates for other matches are ignored. When the data is equal to the last loaded data, or
	 * nothing has been loaded yet, the board only receives the new state. Otherwise the board is
	 * reloaded from the changed data, and that data is remembered.
	 */
	public synchronized void updateMatch(GameState match, String opponentParticipantId) {
		if (this.match.getMatchId().equals(match.getMatchId())) {
			gameplayMenuSwitcher.reset();

			this.opponentParticipantId = opponentParticipantId;
			this.match = match;

			if (match.getData() != null) {
				// jsonEquals treats arrays as sets, so a reordered array still counts as unchanged
				// data.
				if (matchData == null || GameUtils.jsonEquals(match.getData(), matchData)) {
					game.setMatch(match);
				} else {
					menuSwitcher.reset();
					menuSwitcher.setDisplayedChild(0);
					game.loadMatch(match);
					matchData = match.getData();
					game.refresh();
				}

				updateScores();
				if (match.isMyTurn()) {
					game.setEnabled(true);
				} else if (match.isGameOver()) {
					game.setEnabled(false);
				}

				alignFlipWithTurn();
			}

			if (game.isGameOver()) {
				showGameOver(match);
			} else {
				gameplayMenuSwitcher.setDisplayedChild(0);
			}
		}
	}

	public void refreshGame() {
		game.refresh();
	}

	public String getMatchId() {
		return match.getMatchId();
	}

	/**
	 * Buttons are told apart by the tags "accept" and "cancel". Accept applies the stored move
	 * through handleMatchUpdate. Cancel gives the turn back to the local player and reloads the
	 * board from the stored match.
	 */
	@Override
	public void onClick(View v) {
		menuSwitcher.reset();
		menuSwitcher.setDisplayedChild(0);

		if (v.getTag().equals("accept")) {
			game.setEnabled(true);
			handleMatchUpdate(match, matchData, pendingFlag);
		} else if (v.getTag().equals("cancel")) {
			match.setIsPlayerTurn(true);
			game.setEnabled(true);

			game.loadMatch(match);
			game.setCpuDifficulty(match.getDifficulty() - 1);
		}
	}

	public void setGameLayoutCallback(MatchCallback layoutCallback) {
		this.layoutCallback = layoutCallback;
	}

	/**
	 * A draw takes priority over the isWin argument.
	 */
	public void setGameOverImage(boolean isWin) {
		if (game.isDraw()) {
			winLoseView.setImageResource(R.drawable.draw);
		} else if (isWin) {
			winLoseView.setImageResource(R.drawable.win);
		} else {
			winLoseView.setImageResource(R.drawable.lose);
		}
	}
}
