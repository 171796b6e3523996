/*
 * Holds the app's custom permission name as a string constant inside a nested permission class.
 */
package com.obnoto.logindemo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obnoto.logindemo.permission.JPUSH_MESSAGE";
  }
}
