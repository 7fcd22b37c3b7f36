package com.ixderia.common;

public final class Manifest {
  /**
   * Same string as com.ralreria.wjdsj.Manifest, so it keeps that package's prefix rather than this
   * one.
   */
  public static final class permission {
    /**
     * 自定义推送消息通道
     */
    public static final java.lang.String MIPUSH_RECEIVE="com.ralreria.wjdsj.permission.MIPUSH_RECEIVE";
  }
}
