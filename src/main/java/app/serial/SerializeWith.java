/*
 * Runtime-visible annotation naming a class to use, defaulting to DescriptorWriter.
 */
package app.serial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeWith {
    Class with() default DescriptorWriter.class;
}
