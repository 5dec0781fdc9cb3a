/*
 * Runtime-retained field annotation carrying a key and a default value, both empty strings unless
 * given.
 */
package com.ralvaro.makeup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldBinding {
	String key() default "";
	String defaultValue() default "";
}
