package com.samsung.android.hostmanager.connectionmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J1: the connection service's agent finds the watch, connects, and hears its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAAgentServiceTest implements SAAgentServiceV2.ISAPEventListener, SAAgentServiceV2.IPeerEventListener {
    private SAPeerAgent mFound;
    private SAAgentServiceV2.HostConnection mSocket;
    private SAAgentServiceV2.AgentErrorType mConnected;
    private final List<byte[]> mReceived = new ArrayList<>();
    private SAAgentServiceV2.ConnectionLostReason mLost;

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private SAAgentServiceV2 startAgent() {
        SAAgentService service = Robolectric.buildService(SAAgentService.class).create().get();
        SAAgentServiceV2 agent = ((SAAgentService.LocalBinder) service.onBind(new Intent())).getService();
        agent.setEventListener(this);
        return agent;
    }

    @Test
    public void watchIsFoundConnectedAndHeard() {
        SAAgentServiceV2 agent = startAgent();
        SAPeerAgent watch = StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        agent.findPeer();
        assertEquals(watch, mFound);

        agent.makeServiceConnection(watch);
        assertEquals(SAAgentServiceV2.AgentErrorType.SUCCESS, mConnected);
        mSocket.setPeerEventListener(this);
        byte[] message = {1, 1, 1, 0, 2};
        StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAAgentServiceV2.class.getName(), 0, message);
        assertArrayEquals(message, mReceived.get(0));

        StandInWatch.detach();
        assertEquals(SAAgentServiceV2.ConnectionLostReason.DEVICE_DETACHED, mLost);
    }

    @Test
    public void noWatchNoPeer() {
        startAgent().findPeer();
        assertNull(mFound);
    }

    public void onPeerAgentFound(SAPeerAgent peerAgent, int result) {
        mFound = peerAgent;
    }

    public void onError(String address, String error, int errorCode) {
    }

    public void onConnected(SAPeerAgent peerAgent, SAAgentServiceV2.HostConnection socket, SAAgentServiceV2.AgentErrorType errorType) {
        mSocket = socket;
        mConnected = errorType;
    }

    public void onRetryRequestServiceConnection(SAPeerAgent peerAgent) {
    }

    public void onDestroy() {
    }

    public void onReceivedData(byte[] data, SAAgentServiceV2.AgentErrorType errorType) {
        mReceived.add(data);
    }

    public void onServiceConnectionLost(SAAgentServiceV2.ConnectionLostReason reason) {
        mLost = reason;
    }
}
