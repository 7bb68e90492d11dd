package roche.braingames.games;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Random;

/**
 * Computer AI player implemented with minimax algorithm with alpha-beta pruning
 * 
 */
public abstract class AiMoveTask extends AsyncTask<Void, Void, ScoredMove> {
	/**
	 * Search settings for subclasses. Depths run from startDepth to startDepth + maxIterations -
	 * 1, and a search always lasts at least timeLimitMs.
	 */
	protected int maxIterations;
	protected int timeLimitMs;
	protected int startDepth;
	
	/**
	 * TimeoutRunnable clears this once the time limit passes. Both the deepening loop and minimax
	 * poll it.
	 */
	volatile boolean searching;
	/**
	 * The Handler binds to the looper of the thread that constructs the task, so the timeout runs
	 * on that thread and not on the search thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected ScoredMove doInBackground(Void... params) {
		return computeMove(params);
	}

	@Override
	protected void onPostExecute(ScoredMove result) {
		onMoveChosen(result);
	}
	
	/**
	 * Calculates computer move using iterative deepening, the search keeps
	 * running until the time limit has expired
	 * 
	 * @param params
	 *            not used
	 * @return chosen move, null if no move found
	 */
	protected ScoredMove computeMove(Void... params) {
		int i;
		int aiIndex;
		ScoredMove curMove = null;
		ScoredMove bestMove = null;
		
		Random rand = new Random();
		searching = true;
		
		handler.postDelayed(new TimeoutRunnable(this), timeLimitMs);
		
		// start with a random move as fallback in case the search finds none
		ArrayList<ScoredMove> moves = getMoves();
		if (!moves.isEmpty()) {
			aiIndex = rand.nextInt(moves.size());
			bestMove = moves.get(aiIndex);
		}
		
		// deepen the search until the iterations are used up, then wait for the time limit
		i = 0;
		// Example: startDepth 2 and maxIterations 3 search depths 2, 3 and 4. After that the loop
		// sleeps in 50 ms steps until the timeout fires.
		do {
			if (i < maxIterations) {
				int depthLimit = i + startDepth;
				i++;
				curMove = minimax(depthLimit, Integer.MIN_VALUE, Integer.MAX_VALUE);
				// Placeholder results from minimax are built with valid true, so only a result
				// flagged false replaces the fallback. A result finished after the timeout is
				// dropped.
				if (!curMove.isValid() && searching) {
					bestMove = curMove;
				}
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (searching);
		
		// Null only when getMoves was empty and no search result replaced the fallback.
		return bestMove;
	}
	
	/**
	 * Calculates best possible move using minimax with alpha-beta pruning
	 * 
	 * @param depth
	 *            current depth in game tree
	 * @param alpha
	 *            current min score that maximizer can achieve
	 * @param beta
	 *            current max score that minimizer can achieve
	 * @return currently best move, may not be the overall best move if depth
	 *         limit is reached, returns a placeholder move if terminal node or
	 *         end of time limit reached
	 */
	private ScoredMove minimax(int depth, int alpha, int beta) {
		ScoredMove aiMove;
		int score;
		
		ArrayList<ScoredMove> moves = getMoves();
		
		if (isTerminal()) {
			return new ScoredMove(getDefaultScore(), true);
		} else if (isLeafReached() || !searching) {
			// Score 0 placeholder. After a timeout this value propagates up, and computeMove drops
			// the result.
			return new ScoredMove(0, true);
		}
		
		if (moves.isEmpty() || depth == 0) {	
			// populate leaf nodes with heuristic value of game state
			return new ScoredMove(getDefaultScore(), true);
		}
		
		if (isMaximizingTurn()) {
			// maximizing player
			aiMove = new ScoredMove(alpha, true);
			// The returned move is an element of the getMoves list with its score overwritten. If
			// no child beats alpha, the alpha-scored placeholder is returned instead.
			for (ScoredMove move : moves) {
				// makeMove always gets false here. undoMove must restore the exact prior state
				// before the next sibling is tried.
				makeMove(move, false);
				score = minimax(depth - 1, alpha, beta).getScore();
				undoMove(move);

				if (score > alpha) {
					// alpha is updated when a new max is achieved
					alpha = score;
					move.setScore(score);
					aiMove = move;
				}

				// remove nodes where alpha has exceeded or equaled beta
				if (beta <= alpha) {
					break;
				}
			}
		} else {
			// minimizing player
			aiMove = new ScoredMove(beta, true);
			for (ScoredMove move : moves) {
				makeMove(move, false);
				score = minimax(depth - 1, alpha, beta).getScore();
				undoMove(move);

				if (score < beta) {
					// beta is updated when a new min is achieved
					beta = score;
					move.setScore(score);
					aiMove = move;
				}

				// remove nodes where alpha has exceeded or equaled beta
				if (beta <= alpha) {
					break;
				}
			}
		}
		
		return aiMove;
	}
	
	protected abstract int getDefaultScore();
	protected abstract boolean isTerminal();
	protected abstract void undoMove(ScoredMove scoredMove);
	protected abstract void makeMove(ScoredMove move, boolean isRealMove);
	protected abstract boolean isMaximizingTurn();
	protected abstract boolean isLeafReached();
	protected abstract ArrayList getMoves();
	protected abstract void onMoveChosen(ScoredMove move);
}
