/*
 * Runtime annotation for classes that names a table; name has no default, so every use must give
 * it.
 */
package com.cn7782.insurance.db.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：  字段表注解 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
    String name();
}
