/*
 * Runtime-retained type annotation with a persistent flag that is false unless set explicitly.
 */
package com.ralvaro.makeup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Persistent {
	boolean persistent() default false;
}
