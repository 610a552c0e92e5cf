package com.norrerix.gps_kotlin;

/**
 * Holds the permission name built from the application id com.norrerix.tbituser.
 */
public final class Manifest {
  public static final class permission {
    public static final String tbituser="getui.permission.GetuiService.com.tbit.tbituser";
  }
}
