package com.talrolin.rgs.gle.filtering;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets reflection read the annotation. value has no default, so every use must
 * set it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
/**
 * Denotes a class as an IFilter implementation
 */
public @interface FilterType
{
    public String value();
}
