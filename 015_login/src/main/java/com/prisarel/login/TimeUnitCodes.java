/*
 * Builds a lookup array indexed by TimeUnit ordinal that holds an int code for each of the seven
 * units. The static block first calls initConstants, then derives each code either by
 * bit-reversing a constant or by rotating one constant right by another. It finally writes every
 * code into $SwitchMap$java$util$concurrent$TimeUnit. initConstants must run first, since every
 * derivation except the nanoseconds one reads the constants array.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes {

	static int secondsCode;
	static final int[] $SwitchMap$java$util$concurrent$TimeUnit;
	static int nanosecondsCode;
	static int microsecondsCode;
	static int millisecondsCode;
	static int minutesCode;
	static int hoursCode;
	static int daysCode;
	static int[] constants;

	static {
		initConstants();
		// Integer.MIN_VALUE has only the top bit set, and reversing moves it to bit 0, so
		// nanosecondsCode is 1.
		nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
		// constants[0] is 0x40000000 (only bit 30), which reverses to bit 1, giving 2; likewise
		// constants[1] is 0xC0000000, which reverses to 3.
		microsecondsCode = Integer.reverse(constants[0]);
		millisecondsCode = Integer.reverse(constants[1]);
		// Right rotation: constants[2] is 16 and constants[3] is 130, which Java masks to 2, so 16
		// rotated right by 2 gives secondsCode 4.
		secondsCode = constants[2] >>> constants[3] | constants[2] << -constants[3];
		minutesCode = Integer.reverse(constants[4]);
		// Same rotation scheme, but the count constants[6] is a string length, so hoursCode
		// depends on that StringDecoder7 result.
		hoursCode = constants[5] >>> constants[6] | constants[5] << -constants[6];
		daysCode = Integer.reverse(constants[7]);
		// Sized by TimeUnit.values().length, so every ordinal written below is in range.
		$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
		// a unit missing at runtime only skips its own entry
		fill: {
			nanos: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = nanosecondsCode;
				} catch (NoSuchFieldError e) {
					break nanos;
				}
				"".length();
				if (null != null) {
					break fill;
				}
			}
			micros: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
				} catch (NoSuchFieldError e) {
					break micros;
				}
				"".length();
				if ((0x1d ^ 0x19) <= -StringDecoder7.B("\u0171", (byte) 105, 66).length()) {
					break fill;
				}
			}
			millis: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
				} catch (NoSuchFieldError e) {
					break millis;
				}
				"".length();
				if (-(0x95 ^ 0x91) > 0) {
					break fill;
				}
			}
			seconds: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
				} catch (NoSuchFieldError e) {
					break seconds;
				}
				"".length();
				if (StringDecoder7.D("\u0510\u0511", (byte) 105, 68).length() == 0) {
					break fill;
				}
			}
			minutes: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
				} catch (NoSuchFieldError e) {
					break minutes;
				}
				"".length();
				if (null != null) {
					break fill;
				}
			}
			hours: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursCode;
				} catch (NoSuchFieldError e) {
					break hours;
				}
				"".length();
				if (StringDecoder7.D("\u0510\u0511\u0512", (byte) 105, 68).length() == 0) {
					break fill;
				}
			}
			days: {
				try {
					$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
				} catch (NoSuchFieldError e) {
					break days;
				}
				"".length();
				if (-StringDecoder7.C("\u0510", (byte) 105, 67).length() >= 0) {}
			}
		}
	}

	static void initConstants() {
		// All eight slots come from fixed bit expressions except constants[6], which is the length
		// of a StringDecoder7 result.
		constants = new int[8];
		constants[0] = ~0x225f & 0x4000225f;
		constants[1] = -(~0x7c20 & 0x40007c20);
		constants[2] = 0x29 ^ 0x39;
		constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
		constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
		constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
		constants[6] = StringDecoder7.C("\u0489", (byte) 60, 67).length();
		constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
	}

}
