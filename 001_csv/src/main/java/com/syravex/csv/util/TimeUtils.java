/*
 * Converts between Unix seconds and BAbsTime values.
 */
package com.syravex.csv.util;

import javax.baja.sys.BAbsTime;
import javax.baja.timezone.BTimeZone;

public class TimeUtils {

	public static final BAbsTime fromUnixTime(long t) {
		return BAbsTime.make(t * 1000L, BTimeZone.UTC).toLocalTime();
	}

	public static final long toUnixTime(BAbsTime t) {
		// Integer division drops milliseconds, so 1500 ms gives 1.
		return t.toUtcTime().getMillis() / 1000L;
	}
}
