// Stand-in for the permission library's @PermissionGranted annotation (not served): marks the method
// that the generated *$$PermissionProxy calls when the request with this code is granted.
package com.example.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionGranted {
    int value();
}
