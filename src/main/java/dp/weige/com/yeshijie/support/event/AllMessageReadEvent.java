package dp.weige.com.yeshijie.support.event;

/**
 * 标记所有消息已读
 */

public class AllMessageReadEvent extends BaseEvent {
}
