// Small working replacement for PermissionsDispatcher's PermissionRequest: what a rationale UI calls to go on or give up.
package permissions.dispatcher;

public interface PermissionRequest {
    /** Asks the system for the permissions. */
    void proceed();

    /** Gives up; the generated code then calls the @OnPermissionDenied method. */
    void cancel();
}
