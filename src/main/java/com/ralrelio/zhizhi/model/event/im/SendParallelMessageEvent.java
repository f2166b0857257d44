/*
 * Carries a parallel id and an expire time as longs, both read-only after construction through
 * getters.
 */
package com.ralrelio.zhizhi.model.event.im;

public class SendParallelMessageEvent {

  private long parallelId;
  private long expireTime;

  public SendParallelMessageEvent(long parallelId, long expireTime) {
    this.parallelId = parallelId;
    this.expireTime = expireTime;
  }


  public long getExpireTime() {
    return expireTime;
  }

  public long getParallelId() {
    return parallelId;
  }

}
