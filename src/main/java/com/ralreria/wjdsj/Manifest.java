/*
 * Declares the custom push-channel permission string as a compile-time constant.
 */
package com.ralreria.wjdsj;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义推送消息通道
     */
    public static final java.lang.String MIPUSH_RECEIVE="com.ralreria.wjdsj.permission.MIPUSH_RECEIVE";
  }
}
