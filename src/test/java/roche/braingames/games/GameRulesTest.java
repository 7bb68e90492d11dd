/*
 * Unit tests for GameUtils' JSON helpers and status messages and for the clamping of a board's
 * computer level, run against Robolectric's application context without an activity.
 */
package roche.braingames.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roche.braingames.R;
import roche.braingames.connectfour.ConnectFourView;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void jsonEqualsIgnoresKeyOrderAndArrayOrder() throws Exception {
		JSONObject one = new JSONObject("{\"a\": 1, \"b\": {\"c\": [1, 2, 2]}}");
		// [1, 2, 2] matches [2, 1], so array elements are compared without order or count, while
		// [1, 3] or a changed value under a does not match.
		assertTrue(GameUtils.jsonEquals(one, new JSONObject("{\"b\": {\"c\": [2, 1]}, \"a\": 1}")));
		assertFalse(GameUtils.jsonEquals(one, new JSONObject("{\"a\": 1, \"b\": {\"c\": [1, 3]}}")));
		assertFalse(GameUtils.jsonEquals(one, new JSONObject("{\"a\": 2, \"b\": {\"c\": [1, 2]}}")));
	}

	@Test
	public void parseJsonReadsWhatToBytesWritesAndNothingElse() throws Exception {
		// A non-ASCII string checks that toBytes and parseJson agree on how the text is encoded.
		JSONObject data = new JSONObject().put("winnerId", "é");
		assertEquals(data.toString(), GameUtils.parseJson(GameUtils.toBytes(data)).toString());
		assertNull(GameUtils.parseJson(null));
		// A JSON array is valid text but not an object, so it also gives null.
		assertNull(GameUtils.parseJson("[1, 2]".getBytes(StandardCharsets.UTF_8)));
		assertNull(GameUtils.parseJson("not json".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void cpuDifficultyIsClampedToItsLevels() {
		GameBoard board = new ConnectFourView(context);
		// Values below 0 become 0 and values above 9 become 9, while 4 stays 4.
		board.setCpuDifficulty(-1);
		assertEquals(0, board.cpuDifficulty);
		board.setCpuDifficulty(12);
		assertEquals(9, board.cpuDifficulty);
		board.setCpuDifficulty(4);
		assertEquals(4, board.cpuDifficulty);
	}

	@Test
	public void showErrorCountsOnlyZeroAndFiveAsSuccess() {
		assertTrue(GameUtils.showError(context, 0));
		assertTrue(GameUtils.showError(context, 5));
		// Success shows no toast; Robolectric starts each test with no toasts counted.
		assertEquals(0, ShadowToast.shownToastCount());

		// 6505 has a message of its own among the app's strings.
		assertFalse(GameUtils.showError(context, 6505));
		assertEquals(context.getString(R.string.match_error_already_rematched),
				ShadowToast.getTextOfLatestToast());
		// A code with no text of its own takes the service's.
		assertFalse(GameUtils.showError(context, 7000));
		assertEquals(com.google.android.gms.games.GamesStatusCodes.getStatusString(7000), ShadowToast.getTextOfLatestToast());
	}
}
