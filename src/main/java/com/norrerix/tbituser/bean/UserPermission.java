/*
 * Holds one switch as a bean: the permission's type number and whether it is on. The boolean
 * getter keeps the field's name, so it reads isIsOpen.
 */
package com.norrerix.tbituser.bean;

/**
 * One permission switch of a car (userPermissionAction!getSwitchCar.do).
 */
public class UserPermission {
    private int permissionType;
    private boolean isOpen;

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

}
