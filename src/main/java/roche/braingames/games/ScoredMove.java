/*
 * Pairs a move's minimax score with a validity flag. The search's placeholder results are created
 * with the flag set, and scores are written onto chosen moves.
 */
package roche.braingames.games;

public class ScoredMove {
	private boolean valid;
	private int score;

	public ScoredMove(boolean valid) {
		this.score = 0;
		this.valid = valid;
	}

	public ScoredMove(int score, boolean valid) {
		this.score = score;
		this.valid = valid;
	}
	
	public void setScore(int score) {
		this.score = score;
	}

	public boolean isValid() {
		return valid;
	}

	public int getScore() {
		return score;
	}
}
