package com.elvator.chat.sdk.common.listener;

/** Stand-in for the maker's customer-service chat module (not the real module): the unread count. */
public interface QueryUnreadMessageListener {
    void queryUnreadMessageBack(int count);
}
