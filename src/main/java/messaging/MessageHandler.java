package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that passes each message to its listener.
 */
public class MessageHandler extends Handler {

    private MessageListener listener;

    public MessageHandler(Looper looper) {
        // Messages are handled on the thread of the given looper.
        super(looper);
    }

    public void setMessageListener(MessageListener listener) {
        // A new listener replaces the old one. Set it before messages are sent, or they are lost.
        this.listener = listener;
    }

    /**
     * Messages that arrive before a listener is set are dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
