/*
 * Lists the LED modes in ordinal order; AUTO, MANUEL and SCHEDULE are 0 to 2, and OPEN and CLOSE
 * follow as 3 and 4.
 */
package com.zendevo.cloudipc.model;

/**
 * The infrared LED modes. The ordinal is what FosSdkJNI.SetInfraLedConfig takes and what the
 * camera's IR event reports as its mode: 0 auto, 1 manual, 2 schedule. OPEN and CLOSE are the
 * manual mode with the LED switched on or off.
 */
public enum InfraLedMode {
	AUTO, MANUEL, SCHEDULE, OPEN, CLOSE
}
