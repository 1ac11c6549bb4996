/*
 * Constant for this package's own C2D_MESSAGE permission name.
 */
package com.garvotra;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.garvotra.permission.C2D_MESSAGE";
  }
}
