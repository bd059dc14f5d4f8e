/*
 * Runtime-retained annotation for fields, carrying one required string that can be read through
 * reflection while the program runs.
 */
package com.dorleno.track.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFiled {

   public String value();
}
