// Stand-in for the accessory framework's agent (the watch is a device and is not here). An agent is
// made once per class by requestAgent; findPeerAgents and requestServiceConnection reach the
// stand-in watch (StandInWatch), and sockets of the agent's socket class carry the messages.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SAAgentV2 extends SAAgent {
    private static final String TAG = "SAAgentV2";
    private static final Map<String, SAAgentV2> sAgents = new HashMap<String, SAAgentV2>();

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    private final String mName;
    private final Context mContext;
    private final Class<? extends SASocket> mSocketClass;
    private final List<SASocket> mSockets = new ArrayList<SASocket>();

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        mName = name;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSocketClass = socketClass;
        synchronized (sAgents) {
            sAgents.put(getClass().getName(), this);
        }
    }

    /**
     * Hands the agent of the named class to the callback, making it (with its (Context)
     * constructor) on the first request.
     */
    public static void requestAgent(Context context, String agentClass, RequestAgentCallback callback) {
        SAAgentV2 agent;
        synchronized (sAgents) {
            agent = sAgents.get(agentClass);
        }
        if (agent == null) {
            try {
                Constructor<?> constructor = Class.forName(agentClass).getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                agent = (SAAgentV2) constructor.newInstance(context.getApplicationContext());
            } catch (Exception e) {
                Log.e(TAG, "requestAgent " + agentClass + " failed: " + e);
                if (callback != null) {
                    callback.onError(1, "agent " + agentClass + " could not be made: " + e);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onAgentAvailable(agent);
        }
    }

    static SAAgentV2 getAgent(String agentClass) {
        synchronized (sAgents) {
            return sAgents.get(agentClass);
        }
    }

    static List<SAAgentV2> getAgents() {
        synchronized (sAgents) {
            return new ArrayList<SAAgentV2>(sAgents.values());
        }
    }

    public Context getApplicationContext() {
        return mContext;
    }

    String getName() {
        return mName;
    }

    public void findPeerAgents() {
        SAPeerAgent peer = StandInWatch.getPeerAgent();
        if (peer == null) {
            onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
        } else {
            onFindPeerAgentsResponse(new SAPeerAgent[] {peer}, PEER_AGENT_FOUND);
        }
    }

    public void requestServiceConnection(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    public void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    public void rejectServiceConnectionRequest(SAPeerAgent peerAgent) {
        Log.i(TAG, mName + " rejected the service connection of " + peerAgent);
    }

    private void connect(SAPeerAgent peerAgent) {
        if (peerAgent == null || !peerAgent.equals(StandInWatch.getPeerAgent())) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            return;
        }
        SASocket existing = getSocket(peerAgent);
        if (existing != null) {
            onServiceConnectionResponse(peerAgent, existing, CONNECTION_ALREADY_EXIST);
            return;
        }
        SASocket socket = newSocket();
        if (socket == null) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_NETWORK);
            return;
        }
        socket.attach(this, peerAgent);
        synchronized (mSockets) {
            mSockets.add(socket);
        }
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    /** The socket class is often an inner class of the agent: then the agent is its outer instance. */
    private SASocket newSocket() {
        for (Constructor<?> constructor : mSocketClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            try {
                constructor.setAccessible(true);
                if (types.length == 0) {
                    return (SASocket) constructor.newInstance();
                } else if (types.length == 1 && types[0].isInstance(this)) {
                    return (SASocket) constructor.newInstance(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "socket " + mSocketClass.getName() + " could not be made: " + e);
                return null;
            }
        }
        Log.e(TAG, "socket " + mSocketClass.getName() + " has no usable constructor");
        return null;
    }

    SASocket getSocket(SAPeerAgent peerAgent) {
        synchronized (mSockets) {
            for (SASocket socket : mSockets) {
                if (socket.getConnectedPeerAgent().equals(peerAgent)) {
                    return socket;
                }
            }
        }
        return null;
    }

    void removeSocket(SASocket socket) {
        synchronized (mSockets) {
            mSockets.remove(socket);
        }
    }

    List<SASocket> getSockets() {
        synchronized (mSockets) {
            return new ArrayList<SASocket>(mSockets);
        }
    }

    /** Dump of the agent; the framework stand-in has nothing of its own to add. */
    protected void dump(java.io.FileDescriptor fd, java.io.PrintWriter writer, String[] args) {
    }

    public void releaseAgent() {
        for (SASocket socket : getSockets()) {
            socket.close();
        }
        synchronized (sAgents) {
            sAgents.remove(getClass().getName());
        }
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.w(TAG, mName + " error " + errorCode + ": " + errorMessage);
    }
}
