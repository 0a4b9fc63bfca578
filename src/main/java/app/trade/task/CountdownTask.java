package app.trade.task;

import android.os.Message;

import com.rennelin.idopthree.utils.MerIdWebActivity;

import kotlin.jvm.internal.Ref;

/**
 * Sends one countdown step to the handler: what=1 with the current count,
 * or what=2 once the count has reached zero.
 */
public final class CountdownTask implements Runnable {
    public final Ref.IntRef counter;
    public final MerIdWebActivity.AdHandler handler;

    public CountdownTask(Ref.IntRef counter, MerIdWebActivity.AdHandler handler) {
        this.counter = counter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        // Each run sends one message and lowers the shared counter. Starting at 3, runs send arg1
        // 3, 2 and 1, then what=2 on every later run.
        if (this.counter.element == 0) {
            msg.what = 2;
            this.handler.sendMessage(msg);
        } else {
            msg.what = 1;
            msg.arg1 = this.counter.element;
            counter.element--;
            this.handler.sendMessage(msg);
        }
    }
}
