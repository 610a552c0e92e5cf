// Small working replacement for the PermissionsDispatcher annotation @OnPermissionDenied (read by its annotation processor; the dispatcher code is already generated in the tree).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    /** The permissions this method is about. */
    String[] value();

    /** Highest SDK level the permission is needed on; 0 = all (not used by the generated code in the tree). */
    int maxSdkVersion() default 0;
}
