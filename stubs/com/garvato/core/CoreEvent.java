// Part of the host-app stand-in: marks a method as a handler of the host core's events for a client type.
package com.garvato.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CoreEvent {
    Class<?> coreClientClass();
}
