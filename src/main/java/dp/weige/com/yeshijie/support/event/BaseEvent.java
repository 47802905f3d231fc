package dp.weige.com.yeshijie.support.event;

/**
 * Base Event, 消息类的基类, 用以event通信
 */
public class BaseEvent {

    /**
     * MessageActivity subscribes with this type, so every posted subclass reaches it.
     */
    public BaseEvent() {

    }
}
