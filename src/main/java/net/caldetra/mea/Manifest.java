/*
 * Exposes the app's package-scoped C2D_MESSAGE permission name as a compile-time constant.
 */
package net.caldetra.mea;

public final class Manifest {
  public static final class permission {
    /**
     * Permission required for PUSH-Messages.
     */
    public static final String C2D_MESSAGE = "net.caldetra.mea.swjobmesse.permission.C2D_MESSAGE";
  }
}
