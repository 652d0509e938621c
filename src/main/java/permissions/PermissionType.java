/*
 * Permission kinds that setAppName queues and then maps, one constant each, to Android permission
 * strings.
 */
package permissions;

public enum PermissionType {
    READ,
    READ_13,
    READ_13_VIDEO,
    WRITE,
    READ_14,
    CAMERA,
}
