/*
 * Stand-in for the app framework's (com.huang.frame) dependency binding:
 * Ioc.bind(implementation).to(type).scope(scope).
 */
package com.huang.frame.ioc;

public class Ioc {

	public static Instance bind(Class<?> implementation) {
		return new Instance(implementation);
	}
}
