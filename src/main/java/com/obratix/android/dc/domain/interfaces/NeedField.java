/*
 * Runtime-retained field annotation carrying an int level, 1 by default, for reading through
 * reflection; DataParamsModel sets 2.
 */
package com.obratix.android.dc.domain.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NeedField {
	int value() default 1;
}
