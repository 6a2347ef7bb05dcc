package com.braletec.tpmsble;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric as Android's launcher would (StartScenario). The arguments, or the
 * system property "readings", are sensor readings "ID:kPa:°C" for the tire sensor stand-in to send.
 */
public class Start {
	public static void main(String[] args) {
		if (args.length > 0) System.setProperty("readings", String.join(" ", args));
		Result result = new JUnitCore().run(StartScenario.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		// Robolectric leaves threads running: end the JVM here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
