/*
 * Holds the permission name string for C2D_MESSAGE under the app's package prefix.
 */
package com.galrenex.town.mybaby;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galrenex.town.mybaby.permission.C2D_MESSAGE";
  }
}
