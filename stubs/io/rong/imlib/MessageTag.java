package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the IM SDK's message type tag: names a message content class on the wire
 * (value) and says how it is kept (flag).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /** Kept in the conversation's history. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread. */
    int ISCOUNTED = 2 | ISPERSISTED;

    String value();

    int flag() default ISPERSISTED;
}
