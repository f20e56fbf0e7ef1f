/*
 * Runtime-retained field marker with a boolean defaulting to true; DataUpModel tags its upload
 * fields with it.
 */
package com.obratix.android.dc.domain.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequestParamsField {
	boolean value() default true;
}
