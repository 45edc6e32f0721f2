package com.elvator.chat.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's customer-service chat module (not the real module): an entry page, showing
 * the entry, its parameters and the service's messages. Needs a manifest entry.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Customer service: ").append(getIntent().getStringExtra("entry"));
        String params = getIntent().getStringExtra("params");
        if (params != null) {
            text.append('\n').append(params);
        }
        for (String message : StarCustomerManage.messages) {
            text.append("\n\n").append(message);
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
