/*
 * Stand-in for the app framework's (com.huang.frame) database helper: injected into
 * BaseValueFixer; nothing in the app calls it.
 */
package com.huang.frame.db;

public class DhDB {
}
