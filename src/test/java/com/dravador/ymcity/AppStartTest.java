/*
 * Checks what starting the application leaves in place: logging with at least one appender, an
 * initialized image loader, StepService started, and a MessageReceiver registered for the message
 * action.
 */
package com.dravador.ymcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravador.ymcity.pedometer.StepService;
import com.dravador.ymcity.receiver.MessageReceiver;
import com.dravador.ymcity.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class AppStartTest extends AppTestCase {

	@Test
	public void theMainProcessSetsUpLoggingImagesStepsAndMessages() {
		YMCityApplication app = YMCityApplication.getInstance();
		assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
		assertTrue(ImageLoader.getInstance().isInited());

		// Only the first queued start is taken, so this fails if the application starts another
		// service before StepService.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(StepService.class.getName(), service.getComponent().getClassName());

		boolean messageReceiver = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// The flag turns true only for a receiver that is a MessageReceiver and also listens
			// for the message action; a MessageReceiver registered for other actions does not
			// count.
			messageReceiver |= wrapper.getBroadcastReceiver() instanceof MessageReceiver
					&& wrapper.getIntentFilter().hasAction(Constants.MESSAGE_INFO_ACTION);
		}
		assertTrue(messageReceiver);
	}
}
