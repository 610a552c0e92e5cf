// Small working replacement for PermissionsDispatcher's GrantableRequest: a PermissionRequest that can run the guarded method once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    /** Runs the @NeedsPermission method with its saved arguments. */
    void grant();
}
