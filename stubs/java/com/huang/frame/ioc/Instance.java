/*
 * Stand-in for the app framework's (com.huang.frame) binding of an implementation to a type,
 * with its scope: a singleton binding hands out one shared object.
 */
package com.huang.frame.ioc;

public class Instance {

	public enum InstanceScope {
		SCOPE_SINGLETON
	}

	private final Class<?> implementation;
	private InstanceScope scope;
	private Object shared;

	Instance(Class<?> implementation) {
		this.implementation = implementation;
	}

	/** Makes requests for type answer with this binding's implementation. */
	public Instance to(Class<?> type) {
		IocContainer.getShare().register(type, this);
		return this;
	}

	public Instance scope(InstanceScope scope) {
		this.scope = scope;
		return this;
	}

	synchronized Object get() {
		if (scope != InstanceScope.SCOPE_SINGLETON) {
			return IocContainer.getShare().create(implementation);
		}
		if (shared == null) {
			shared = IocContainer.getShare().create(implementation);
		}
		return shared;
	}
}
