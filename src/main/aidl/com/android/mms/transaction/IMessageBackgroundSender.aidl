// The messaging app's background sender (another app's interface): sends a message for this app.
package com.android.mms.transaction;

import android.content.Intent;

interface IMessageBackgroundSender {
    void startListening();
    void stopListening();
    void sendMessage(int appId, int msgId, in Intent intent);
}
