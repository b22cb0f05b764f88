/*
 * Stand-in for the app framework's (com.huang.frame) injection mark: IocContainer fills the
 * fields that carry it when it creates an object.
 */
package com.huang.frame.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
}
