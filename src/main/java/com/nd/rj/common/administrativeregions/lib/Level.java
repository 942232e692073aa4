/*
 * The three levels of the region hierarchy, which Fileds.getLevel derives from a code's trailing
 * zeros.
 */
package com.nd.rj.common.administrativeregions.lib;

/**
 * 行政区域层次：省级、市级、区县级
 */
public enum Level {
	LEVEL_1, LEVEL_2, LEVEL_3
}
