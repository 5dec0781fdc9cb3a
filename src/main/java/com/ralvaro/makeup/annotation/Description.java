/*
 * Runtime-retained type annotation holding one value string, empty by default, readable through
 * reflection.
 */
package com.ralvaro.makeup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Description {
	String value() default "";
}
