package com.cn7782.insurance.db.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：  字段注解 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** 字段名称 */
    String name();
    /** 字段类型 */
    String type() default "";
    /** 字段长度 */
    int length() default 0;
    /**  是否用于增加字段 */
    boolean isAddColumn() default false;
}
