/*
 * Wraps one byte of connection state in a public field set by the constructor.
 */
package com.ralrelio.zhizhi.model.event.im;

/**
 * 连接状态改变
 */
public class ConnectStateChangeEvent {
  public byte state;

  public ConnectStateChangeEvent(byte state) {
    this.state = state;
  }
}
