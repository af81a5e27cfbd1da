// Stand-in for the accessory framework's agent constants (callers read only these); SAAgentV2 is the agent.
package com.samsung.android.sdk.accessory;

public abstract class SAAgent {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
    public static final int FINDPEER_DUPLICATE_REQUEST = 3085;
    public static final int PEER_AGENT_AVAILABLE = 0;
    public static final int PEER_AGENT_UNAVAILABLE = 1;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1028;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 1030;
    public static final int CONNECTION_FAILURE_SERVICE_LIMIT_REACHED = 1037;
    public static final int CONNECTION_DUPLICATE_REQUEST = 1040;
    public static final int CONNECTION_FAILURE_NETWORK = 1280;
}
