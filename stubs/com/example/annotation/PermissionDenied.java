// Stand-in for the permission library's @PermissionDenied annotation (not served): marks the method
// that the generated *$$PermissionProxy calls when the request with this code is denied.
package com.example.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionDenied {
    int value();
}
