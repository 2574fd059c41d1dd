package net.caldarel.statsystem.util;

import java.time.Duration;
import java.time.LocalTime;

public class SpeedTester {
	private static boolean isRunning = false;
	private static LocalTime startTime;
	private static LocalTime endTime;
	
	public static void startTimer() {
		// endTime is cleared along with startTime so an end from an earlier run is never paired
		// with the new start; getTime on a running timer then stops it.
		endTime = null;
		startTime = LocalTime.now();
		isRunning = true;
	}
	
	public static void stopTimer() {
		if (isRunning) {
			endTime = LocalTime.now();
			isRunning = false;
		}
		
	}
	
	/**
	 * Before any startTimer call, startTime is null, so this prints a message and returns null.
	 */
	public static Duration getTime() {
		try {
			return Duration.between(startTime, endTime);
		} catch (Exception e) {
			if (isRunning) {
				stopTimer();
				return Duration.between(startTime, endTime);
			} else {
				System.out.println("SpeedTester.getTime(): Unknown Error. Did you start and stop the Timer properly?");
				System.out.println(e.toString());
				return null;
			}
		}
	}
	
	
	
}
