package app.obvonia;

import android.util.Log;

/**
 * 重连任务
 */
public final class ReconnectTask implements Runnable {

    public final MessageHandler handler;
    public ReconnectTask(MessageHandler handler) {
        this.handler = handler;
    }

    @Override public void run() {
        while (true) {
            Log.i("NZ_MSG_TRANS", "do reconnect");
            handler.client.reConnect();
            final ObvoNiaClient client = handler.client;
            boolean active;
            synchronized (client) {
                active = client.active;
            }
            if (active) {
                ObvoNiaClient.setReconnecting(handler.client, false);
                return;
            }

            try {
                // 休眠3秒后重连.
                final int SLEEP_MS = 3000;
                Thread.sleep(SLEEP_MS);

            } catch (InterruptedException e) {
                Log.e("NZ_MSG_TRANS", "sleep error", new Throwable(e));
            }
        }
    }
}
