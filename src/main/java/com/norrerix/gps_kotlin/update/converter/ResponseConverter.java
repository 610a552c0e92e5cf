/*
 * Marks a Retrofit method with the key of the factory that should convert its response.
 */
package com.norrerix.gps_kotlin.update.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseConverter {

	String value() default "default";
}
