/*
 * Swallows every Throwable, for use as an RxJava error handler that discards errors.
 */
package com.ralrelio.zhizhi.utils.rxerror;

import io.reactivex.functions.Consumer;

public class IgnoreErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
