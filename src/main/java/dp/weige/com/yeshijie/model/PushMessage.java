package dp.weige.com.yeshijie.model;

import org.litepal.crud.LitePalSupport;

/**
 * A received push message, stored as a LitePal row. messageId is the push service's message id;
 * time is when it arrived (ms since 1970); read turns true once the message list was opened.
 */
public class PushMessage extends LitePalSupport {
    private String messageId;
    private String messageTitle;
    private String messageContent;
    private long time;
    private boolean read;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
