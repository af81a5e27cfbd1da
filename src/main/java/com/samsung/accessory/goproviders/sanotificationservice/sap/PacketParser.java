package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListenerWrapper;
import com.samsung.accessory.goproviders.sanotificationservice.others.ActionHandler;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableActionExecutor;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packets the watch sends, in the B3 layout PacketConstructor writes: byte 0 is the
 * protocol version (high 4 bits) and the notification type (low 4 bits), bytes 1-3 the sequence
 * number. Dismiss and read packets carry a 4-byte window id length and the window id; the others
 * an 8-byte header whose last byte counts the attributes that follow (1 type byte, 3 length
 * bytes, data).
 * <ul>
 * <li>NOTIFICATION_DELETED / NOTIFICATION_READ: the phone's notification is cleared.</li>
 * <li>NOTIFICATION_CLEAR_ALL: every notification sent to the watch is cleared.</li>
 * <li>NOTIFICATION_ACTION_HANDLER: NOTIFICATION_WINDOW_ID and NOTIFICATION_ACTION_REQUEST
 * ({"action_id", "results":[{"key","value"}]}) fire the action's PendingIntent with the replies as
 * RemoteInput results; NOTIFICATION_WEAR_ACTION_REQUEST goes to the WearableManager. An ack
 * answers.</li>
 * <li>NOTIFICATION_SYNC_REQ: the window ids the watch holds are handed to the listener, which
 * removes the gone ones and sends the new ones.</li>
 * </ul>
 */
public class PacketParser {
    private static final String TAG = "PacketParser";

    private final Context mContext;
    private BufferStream mBuffer;
    private Thread mThread;

    public PacketParser(Context context) {
        mContext = context;
        mBuffer = new BufferStream();
    }

    public BufferStream getBuffer() {
        return mBuffer;
    }

    public void receivePacket(byte[] data) {
        if (mBuffer != null) {
            mBuffer.addbyteStream(data);
        }
    }

    public synchronized void startThread() {
        if (mThread != null) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        byte[] packet = mBuffer.getbyteStream();
                        if (BufferStream.exitFlag) {
                            NSLog.d(TAG, "decode - link reset, packet dropped");
                            continue;
                        }
                        decodePacket(packet);
                    }
                } catch (InterruptedException e) {
                    NSLog.d(TAG, "decode thread stopped");
                }
            }
        }, "THR:PacketParser");
        mThread.start();
    }

    public synchronized void stopThread() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    void decodePacket(byte[] packet) {
        if (packet == null || packet.length < 4) {
            NSLog.w(TAG, "decodePacket() - too short");
            return;
        }
        int version = (packet[0] >> 4) & 0x0F;
        int type = packet[0] & 0x0F;
        int sequenceNumber = ConvertUtil.byteToInteger(packet, 1, 3) & 0x07FFFF;
        NSLog.i(TAG, "decodePacket() - " + Constants.NsProtocolVersions.toString(version) + ", "
                + Constants.NotificationType.toString(type) + ", seq " + sequenceNumber);
        if (version != Constants.NsProtocolVersions.B3_PROTOCOL_VERSION) {
            NSLog.w(TAG, "decodePacket() - unsupported version " + version);
            return;
        }
        try {
            switch (type) {
                case Constants.NotificationType.NOTIFICATION_DELETED:
                case Constants.NotificationType.NOTIFICATION_READ:
                    clearFromPhone(readWindowId(packet));
                    break;
                case Constants.NotificationType.NOTIFICATION_CLEAR_ALL:
                    DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
                    if (dbProvider != null) {
                        for (NotificationUnit unit : dbProvider.getSentNotifications()) {
                            clearFromPhone(unit.getWindowID());
                        }
                    }
                    break;
                case Constants.NotificationType.NOTIFICATION_ACTION_HANDLER:
                    handleAction(sequenceNumber, readAttributes(packet));
                    break;
                case Constants.NotificationType.NOTIFICATION_SYNC_REQ:
                    handleSyncRequest(readAttributes(packet));
                    break;
                default:
                    NSLog.w(TAG, "decodePacket() - not handled : " + type);
                    break;
            }
        } catch (RuntimeException e) {
            NSLog.e(TAG, "decodePacket() - malformed packet", e);
        }
    }

    private static String readWindowId(byte[] packet) {
        int length = ConvertUtil.byteToInteger(packet, 4, 4);
        return new String(packet, 8, length, StandardCharsets.UTF_8);
    }

    /** Attribute type to its data, in packet order. */
    private static List<Object[]> readAttributes(byte[] packet) {
        List<Object[]> attributes = new ArrayList<>();
        int count = packet[Constants.HeaderFormatPosition.B3.HEADER_ATTRIBUTE_COUNT] & 0xFF;
        int pos = Constants.HeaderFormatSize.B3.PACKET_HEADER_SIZE;
        for (int i = 0; i < count; i++) {
            int attributeType = packet[pos] & 0xFF;
            int length = ConvertUtil.byteToInteger(packet, pos + 1, Constants.HeaderFormatSize.ATTRIBUTE_LENGTH_SIZE);
            pos += Constants.HeaderFormatSize.ATTRIBUTE_HEADER_SIZE;
            attributes.add(new Object[] {attributeType, new String(packet, pos, length, StandardCharsets.UTF_8)});
            pos += length;
        }
        return attributes;
    }

    /** The watch dismissed or read a notification: it goes from the phone's panel and the DB. */
    private void clearFromPhone(String windowId) {
        NotificationData data = NotificationData.getInstance();
        DBProvider dbProvider = data.getDBProvider();
        NotificationUnit unit = dbProvider == null ? null : dbProvider.getNotificationbyWindowId(windowId);
        if (unit == null) {
            NSLog.w(TAG, "clearFromPhone() - unknown window id " + windowId);
            return;
        }
        dbProvider.deleteNotificationbySequenceNumber(unit.getSequenceNumber());
        new ActionHandler().deleteActionsByWindowId(windowId);
        if (data.getWearableManager() != null) {
            data.getWearableManager().remove(windowId);
        }
        NotificationListenerWrapper listener = data.getNotificationListener();
        if (listener != null) {
            listener.clearNotificationFromPanel(unit.getNotificationID(), unit);
        } else {
            NSLog.w(TAG, "clearFromPhone() - listener not bound");
        }
    }

    private void handleAction(int sequenceNumber, List<Object[]> attributes) {
        String windowId = null;
        boolean done = false;
        for (Object[] attribute : attributes) {
            int attributeType = (Integer) attribute[0];
            String value = (String) attribute[1];
            if (attributeType == Constants.AttributeType.NOTIFICATION_WINDOW_ID) {
                windowId = value;
            } else if (attributeType == Constants.AttributeType.NOTIFICATION_ACTION_REQUEST) {
                done = executeAction(windowId, value);
            } else if (attributeType == Constants.AttributeType.NOTIFICATION_WEAR_ACTION_REQUEST) {
                done = NotificationData.getInstance().getWearableManager() != null
                        && NotificationData.getInstance().getWearableManager().execute(value);
            }
        }
        NSLog.i(TAG, "handleAction() - " + windowId + " : " + done);
        ForwardScheduler.getInstance().pushScheduler(Constants.SchedulerTaskType.SEND_ACK, null, null, windowId,
                sequenceNumber, done ? 1 : 0, null);
    }

    private boolean executeAction(String windowId, String request) {
        try {
            JSONObject json = new JSONObject(request);
            int actionId = json.getInt("action_id");
            ActionHandler actionHandler = new ActionHandler();
            PendingIntent intent = actionHandler.getIntentByActionIdAndWindowId(actionId, windowId);
            if (intent == null) {
                return false;
            }
            RemoteInput[] remoteInputs = actionHandler.getRemoteInputs(actionId, windowId);
            JSONArray results = json.optJSONArray("results");
            return new WearableActionExecutor(intent, remoteInputs).execute(mContext,
                    results != null ? results : new JSONArray());
        } catch (JSONException e) {
            NSLog.e(TAG, "executeAction()", e);
            return false;
        }
    }

    private void handleSyncRequest(List<Object[]> attributes) {
        NotificationData data = NotificationData.getInstance();
        DBProvider dbProvider = data.getDBProvider();
        List<NotificationUnit> units = new ArrayList<>();
        for (Object[] attribute : attributes) {
            if ((Integer) attribute[0] == Constants.AttributeType.NOTIFICATION_WINDOW_ID && dbProvider != null) {
                NotificationUnit unit = dbProvider.getNotificationbyWindowId((String) attribute[1]);
                if (unit != null) {
                    units.add(unit);
                }
            }
        }
        if (data.getNotificationListener() != null) {
            data.getNotificationListener().sendReceivedInitData(units);
        }
    }
}
