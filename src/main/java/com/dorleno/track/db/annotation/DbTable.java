/*
 * Runtime-retained annotation for types, holding one required string that can be read through
 * reflection.
 */
package com.dorleno.track.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {

    String value();
}
