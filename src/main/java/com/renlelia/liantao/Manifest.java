/*
 * Holds one custom permission name as a string constant inside a nested permission class.
 */
package com.renlelia.liantao;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.renlelia.liantao.permission.JPUSH_MESSAGE";
  }
}
