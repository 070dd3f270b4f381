/*
 * Marks a method parameter, readable at runtime, with a string value and an encoding that defaults
 * to binary.
 */
package talnolor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface StringParam {
    String encoding() default "binary";

    String value() default "";
}
