package com.norrerix.tbituser.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers of the oldest screens (their map tips).
 */
public class DateUtil {

	/** A stop time in seconds split into days "d", hours "h", minutes "m" and seconds "s". */
	public static Map<String, Integer> getDHMSByTime(long seconds) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("d", (int) (seconds / 86400));
		map.put("h", (int) (seconds % 86400 / 3600));
		map.put("m", (int) (seconds % 3600 / 60));
		map.put("s", (int) (seconds % 60));
		return map;
	}
}
