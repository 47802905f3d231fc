package dp.weige.com.yeshijie.support.event;

/**
 * 按键事件
 */
public class OnKeyDownEvent extends BaseEvent {
}
