package roche.braingames.games;

/**
 * Only clears the flag; the search stops at its next poll.
 */
class TimeoutRunnable implements Runnable {
	final AiMoveTask task;

	TimeoutRunnable(AiMoveTask aiTask) {
		task = aiTask;
	}

	@Override
	public void run() {
		// terminate search after time limit has expired
		task.searching = false;
	}
}
