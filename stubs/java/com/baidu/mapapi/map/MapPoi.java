/*
 * Stand-in for the Baidu map SDK's point of interest; this stand-in's map shows none.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
