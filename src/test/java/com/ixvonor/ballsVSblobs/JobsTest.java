package com.ixvonor.ballsVSblobs;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	Device device;

	@Before
	public void start() {
		device = new Device();
	}

	@After
	public void stop() {
		device.stop();
	}

	@Test
	public void launchReachesTheMenu() {
		device.waitUntil(() -> device.game().state == Game.STATE_MENU, 20);
		assertEquals(Game.STATE_MENU, device.game().state);
	}
}
