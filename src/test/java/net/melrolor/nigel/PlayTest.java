/*
 * Plays one whole simulated game and checks that the winner is one of the three accepted results.
 */
package net.melrolor.nigel;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PlayTest {

	@Test(timeout = 300000)
	public void simulatorPlaysAWholeGame() {
		Play play = new Play(0);
		assertTrue(Arrays.asList("nsw", "osw", "tie").contains(play.getWinner()));
	}
}
