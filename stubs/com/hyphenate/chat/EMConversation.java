// Stand-in for the hyphenate chat SDK's conversation. The stored messages (the SDK's local
// database) are kept in memory in time order; getAllMessages() lists those loaded so far, a run of
// the newest ones that loadMoreMsgFromDB extends backwards.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The loaded messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(loaded);
    }

    /** How many messages the conversation stores, loaded or not. */
    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.setUnread(false);
        }
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : stored.get(index);
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (the newest ones when it is null,
     * empty or unknown) and returns those that were not loaded yet.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? -1 : indexOf(startMsgId);
        if (end < 0) {
            end = stored.size();
        }
        List<EMMessage> page = new ArrayList<>();
        for (int i = Math.max(0, end - pageSize); i < end; i++) {
            if (!loaded.contains(stored.get(i))) {
                page.add(stored.get(i));
            }
        }
        loaded.addAll(page);
        sort(loaded);
        return page;
    }

    /** Stores a message (sent or imported); a sent one is also listed at once. */
    synchronized void insertMessage(EMMessage message, boolean load) {
        if (indexOf(message.getMsgId()) >= 0) {
            return;
        }
        stored.add(message);
        sort(stored);
        if (load) {
            loaded.add(message);
            sort(loaded);
        }
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private static void sort(List<EMMessage> messages) {
        java.util.Collections.sort(messages, new java.util.Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage a, EMMessage b) {
                return Long.compare(a.getMsgTime(), b.getMsgTime());
            }
        });
    }
}
