/*
 * Carries no data, so receivers react to the class of the instance alone.
 */
package com.ralrelio.zhizhi.model.event.im;

public class KickOffEvent {

  public KickOffEvent() {
  }
}
