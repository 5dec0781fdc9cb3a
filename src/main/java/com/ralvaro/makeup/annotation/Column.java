/*
 * Runtime-retained field annotation carrying a name string that defaults to empty when omitted.
 */
package com.ralvaro.makeup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
	String name() default "";
}
