/*
 * Runtime-visible method annotation that ties a handler to one BRMEventId constant; the dispatcher
 * reads it reflectively to build its lookup table.
 */
package com.melrerix.dmmdzz;

import com.dormevo.sdk.constant.BRMEventId;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventId {
    BRMEventId value();
}
