/*
 * Defines a cross-process Binder interface for an accessory framework service, together with the
 * client and service sides that carry its calls. A caller gets an instance through
 * Stub.asInterface. In the same process that is the service object itself; otherwise it is a Proxy
 * that writes each call's arguments into a Parcel, sends it with a numeric transaction code and
 * reads the result back. On the service side, Stub.onTransact reads the same values in the same
 * order, calls the matching abstract method and writes the result into the reply, so argument
 * order and codes must stay in step on both sides. When a remote call is not handled, the Proxy
 * hands it to an optional process-wide default implementation; Default supplies one whose methods
 * do nothing.
 */
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * Every method declares RemoteException, so callers must be ready for the service process or the
 * transport to fail on any call, not only on the ones that return results.
 */
public interface ISAFrameworkManagerV2 extends IInterface {
    /**
     * The Bundle result crosses the process boundary behind a presence flag, so a null returned by
     * the service arrives as null here rather than as an empty Bundle.
     */
    Bundle acceptServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException;

    int authenticatePeerAgent(long connectionId, String sAgentName, SAPeerAgent agent, ISAPeerAgentAuthCallback cb, long transactionID) throws RemoteException;

    void cleanupAgent(long connectionId, String sAgentName) throws RemoteException;

    int closeServiceConnection(long connectionId, String sWrtKey) throws RemoteException;

    int findPeerAgents(long connectionId, long transactionId, String AgentName, ISAPeerAgentCallback cb) throws RemoteException;

    Bundle getAgentDetails(long connectionId, String sAgentName) throws RemoteException;

    String getAgentId(long connectionId, String sOwnProfile, String sAgentName) throws RemoteException;

    ResultReceiver getClientCallback(long connectionId) throws RemoteException;

    Bundle getLocalAgentId(long connectionId, String sAgentName) throws RemoteException;

    /**
     * Like makeFrameworkConnection, this method takes no connectionId, while every other method
     * takes a long connectionId as its first argument.
     */
    int getNetworkConnectionType() throws RemoteException;

    boolean isSocketConnected(long connectionId, String sPeerId) throws RemoteException;

    /**
     * The two callbacks are passed as Binder objects, so the service can call back into this
     * process later through them, after this call has returned.
     */
    Bundle makeFrameworkConnection(int nwType, String sMetaData, IDeathCallback mycb, int agentJobId, ISAServiceConnectionIndicationCallback cb) throws RemoteException;

    void registerComponent(long connectionId, byte[] ver) throws RemoteException;

    void registerMexCallback(long connectionId, String AgentName, ISAMexCallback cb) throws RemoteException;

    int rejectServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle) throws RemoteException;

    int requestServiceConnection(long connectionId, String sAgentName, SAPeerAgent agent, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException;

    /**
     * send, sendCompressed and sendUncompressed have identical parameters and are marshalled
     * identically, so the service can tell them apart only by their transaction codes (9, 22 and
     * 21).
     */
    int send(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException;

    int sendCompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException;

    /**
     * Unlike the send family, this method names both an agent and a peer by string and adds
     * priority, mSeqNo and msgOptions ints, all passed through unchanged.
     */
    int sendMessage(long connectionId, String AgentName, String sPeerId, long conhandle, byte[] customHeader, boolean encrypt, int priority, int timeout, int mSeqNo, int msgOptions) throws RemoteException;

    void sendMessageDeliveryStatus(long connectionId, long sIdInstance, int status, int mSeqNo) throws RemoteException;

    int sendUncompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException;

    int setNetworkConnectionType(long connectionId, int networkType, ISANetworkConnectionCallback cb) throws RemoteException;

    int tearFrameworkConnection(long connectionId) throws RemoteException;

    void unregisterMexCallback(long connectionId, String AgentName) throws RemoteException;

    /**
     * Service-side base class: a Binder that decodes incoming transactions into calls on the
     * abstract interface methods a subclass implements. It also holds the Proxy class and the
     * process-wide default-implementation slot.
     */
    public static abstract class Stub extends Binder implements ISAFrameworkManagerV2 {
        /**
         * Interface token written first by every Proxy call and checked first by every onTransact
         * case. It is also the key the constructor registers and asInterface looks up, so both
         * processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.api.ISAFrameworkManagerV2";
        /**
         * One code per method. Each value must equal the literal passed to transact in the
         * method's Proxy body and the case label in onTransact; for example, send is 9 in all
         * three places, and changing a value in only one place routes calls to the wrong method.
         */
        static final int TRANSACTION_acceptServiceConnection = 7;
        static final int TRANSACTION_authenticatePeerAgent = 5;
        static final int TRANSACTION_cleanupAgent = 19;
        static final int TRANSACTION_closeServiceConnection = 10;
        static final int TRANSACTION_findPeerAgents = 4;
        static final int TRANSACTION_getAgentDetails = 11;
        static final int TRANSACTION_getAgentId = 20;
        static final int TRANSACTION_getClientCallback = 14;
        static final int TRANSACTION_getLocalAgentId = 3;
        static final int TRANSACTION_getNetworkConnectionType = 24;
        static final int TRANSACTION_isSocketConnected = 13;
        static final int TRANSACTION_makeFrameworkConnection = 1;
        static final int TRANSACTION_registerComponent = 2;
        static final int TRANSACTION_registerMexCallback = 15;
        static final int TRANSACTION_rejectServiceConnection = 8;
        static final int TRANSACTION_requestServiceConnection = 6;
        static final int TRANSACTION_send = 9;
        /**
         * sendCompressed and sendUncompressed take codes 22 and 21, not neighbours of send's 9,
         * even though all three use the same argument layout.
         */
        static final int TRANSACTION_sendCompressed = 22;
        static final int TRANSACTION_sendMessage = 17;
        static final int TRANSACTION_sendMessageDeliveryStatus = 18;
        static final int TRANSACTION_sendUncompressed = 21;
        static final int TRANSACTION_setNetworkConnectionType = 23;
        static final int TRANSACTION_tearFrameworkConnection = 12;
        static final int TRANSACTION_unregisterMexCallback = 16;

        private static class Proxy implements ISAFrameworkManagerV2 {
            /**
             * Shared by every Proxy in the process and written only by Stub.setDefaultImpl. Proxy
             * methods consult it only when transact returns false, and it stays null unless set.
             */
            public static ISAFrameworkManagerV2 sDefaultImpl;
            /**
             * Remote Binder that every call is sent to. It is set once in the constructor and also
             * returned by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returning the remote Binder rather than this wrapper means that passing the proxy
             * into another Binder call sends the service's own Binder onward.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The reply is a Bundle, so it is read with the same presence-flag scheme that
             * onTransact case 1 uses to write it.
             */
            public Bundle makeFrameworkConnection(int nwType, String sMetaData, IDeathCallback mycb, int agentJobId, ISAServiceConnectionIndicationCallback cb) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come before any argument, because enforceInterface in the
                    // stub reads it first and rejects the call if it does not match DESCRIPTOR.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(nwType);
                    _data.writeString(sMetaData);
                    // A null callback is written as a null Binder, and the stub's asInterface
                    // turns it back into null, so null survives the trip in both callback
                    // positions.
                    _data.writeStrongBinder(mycb != null ? mycb.asBinder() : null);
                    _data.writeInt(agentJobId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags 0 makes this a two-way call that blocks until the service replies. The
                    // reply is read when transact succeeds, or when no default is set; only a
                    // false return with a default set sends the call to getDefaultImpl.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the service wrote into the reply. It must run
                        // before the result is read, because it consumes the header that
                        // writeNoException puts in front of the result.
                        _reply.readException();
                        // The service writes 1 followed by the Bundle, or a lone 0 for null. For
                        // example, a null result leaves the ints 0,0 after the token: the first is
                        // consumed as the no-exception header, and the second makes this return
                        // null without reading any further.
                        Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                    Bundle makeFrameworkConnection = Stub.getDefaultImpl().makeFrameworkConnection(nwType, sMetaData, mycb, agentJobId, cb);
                    return makeFrameworkConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Even with no result, the reply still carries an exception header, so readException
             * runs to surface errors from the service side.
             */
            public void registerComponent(long connectionId, byte[] ver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    // The array is written with its length so that createByteArray in case 2
                    // rebuilds it; a null array also round-trips as null.
                    _data.writeByteArray(ver);
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerComponent(connectionId, ver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The connectionId is written before the name because case 3 reads a long first and
             * then a string.
             */
            public Bundle getLocalAgentId(long connectionId, String sAgentName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sAgentName);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                    Bundle localAgentId = Stub.getDefaultImpl().getLocalAgentId(connectionId, sAgentName);
                    return localAgentId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The two longs are written back to back and read by position, so swapping
             * connectionId and transactionId here would silently swap them in the service with no
             * error.
             */
            public int findPeerAgents(long connectionId, long transactionId, String AgentName, ISAPeerAgentCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeLong(transactionId);
                    _data.writeString(AgentName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int findPeerAgents = Stub.getDefaultImpl().findPeerAgents(connectionId, transactionId, AgentName, cb);
                    return findPeerAgents;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The int result is whatever the service's authenticatePeerAgent returned, passed back
             * through readInt. The callback travels with the call so that it can be invoked later.
             */
            public int authenticatePeerAgent(long connectionId, String sAgentName, SAPeerAgent agent, ISAPeerAgentAuthCallback cb, long transactionID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sAgentName);
                    // Nullable parcelable: a 1 marker followed by the agent's own fields, or a
                    // lone 0. With a null agent the stream is token, id, name, 0, callback,
                    // transactionID; case 5 sees the 0, skips SAPeerAgent.CREATOR, and the
                    // callback is the next item it reads.
                    if (agent != null) {
                        _data.writeInt(1);
                        agent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // transactionID goes last, after the callback, matching the final readLong in
                    // case 5.
                    _data.writeLong(transactionID);
                    if (this.mRemote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int authenticatePeerAgent = Stub.getDefaultImpl().authenticatePeerAgent(connectionId, sAgentName, agent, cb, transactionID);
                    return authenticatePeerAgent;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Requests a connection to a peer agent and returns the service's int status. The
             * agent block uses the same 1/0 marker scheme as authenticatePeerAgent.
             */
            public int requestServiceConnection(long connectionId, String sAgentName, SAPeerAgent agent, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sAgentName);
                    if (agent != null) {
                        _data.writeInt(1);
                        agent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // The order is cb then mcb. Case 6 wraps the first Binder as
                    // ISAServiceConnectionCallback and the second as ISAServiceChannelCallback
                    // purely by position, so swapping these two writes would give each callback
                    // the other's interface.
                    _data.writeStrongBinder(mcb != null ? mcb.asBinder() : null);
                    if (this.mRemote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int requestServiceConnection = Stub.getDefaultImpl().requestServiceConnection(connectionId, sAgentName, agent, cb, mcb);
                    return requestServiceConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same prefix as rejectServiceConnection (id, key, agent block, conhandle) followed by
             * the two callbacks, but the result is a nullable Bundle rather than an int.
             */
            public Bundle acceptServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    if (agent != null) {
                        _data.writeInt(1);
                        agent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // conhandle is written after the variable-length agent block, so the service
                    // finds it only after CREATOR has read exactly the fields writeToParcel wrote.
                    // Any mismatch between those two SAPeerAgent methods would shift every later
                    // value.
                    _data.writeLong(conhandle);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    _data.writeStrongBinder(mcb != null ? mcb.asBinder() : null);
                    if (this.mRemote.transact(7, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                    Bundle acceptServiceConnection = Stub.getDefaultImpl().acceptServiceConnection(connectionId, sWrtKey, agent, conhandle, cb, mcb);
                    return acceptServiceConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the same leading fields as acceptServiceConnection but no callbacks, and reads
             * back a plain int.
             */
            public int rejectServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    if (agent != null) {
                        _data.writeInt(1);
                        agent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(conhandle);
                    if (this.mRemote.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rejectServiceConnection = Stub.getDefaultImpl().rejectServiceConnection(connectionId, sWrtKey, agent, conhandle);
                    return rejectServiceConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Marshals eight values: id, key, handle, header bytes, encrypt flag and three ints,
             * in the order case 9 unpacks them.
             */
            public int send(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    _data.writeLong(conhandle);
                    // customHeader may be null; the byte-array encoding carries null, and case 9
                    // passes it on as null.
                    _data.writeByteArray(customHeader);
                    // Booleans travel as ints: true becomes 1 and false 0, and the stub turns any
                    // non-zero value back into true.
                    _data.writeInt(encrypt ? 1 : 0);
                    _data.writeInt(errorCodeRetry);
                    _data.writeInt(sendTimeout);
                    _data.writeInt(adtlFlag);
                    if (this.mRemote.transact(9, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int send = Stub.getDefaultImpl().send(connectionId, sWrtKey, conhandle, customHeader, encrypt, errorCodeRetry, sendTimeout, adtlFlag);
                    return send;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Carries only the id and key. The service's int result is returned unchanged.
             */
            public int closeServiceConnection(long connectionId, String sWrtKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    if (this.mRemote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int closeServiceConnection = Stub.getDefaultImpl().closeServiceConnection(connectionId, sWrtKey);
                    return closeServiceConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads its Bundle result with the same presence-flag scheme as getLocalAgentId, and
             * the service writes it through case 11.
             */
            public Bundle getAgentDetails(long connectionId, String sAgentName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sAgentName);
                    if (this.mRemote.transact(11, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        Bundle _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                    Bundle agentDetails = Stub.getDefaultImpl().getAgentDetails(connectionId, sAgentName);
                    return agentDetails;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the connectionId and returns the service's int result.
             */
            public int tearFrameworkConnection(long connectionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    if (this.mRemote.transact(12, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int tearFrameworkConnection = Stub.getDefaultImpl().tearFrameworkConnection(connectionId);
                    return tearFrameworkConnection;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The branch is written in the opposite sense to the other methods, but the outcome is
             * the same: the call falls back only when transact fails and a default exists;
             * otherwise the reply is read.
             */
            public boolean isSocketConnected(long connectionId, String sPeerId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sPeerId);
                    boolean _result = false;
                    if (!this.mRemote.transact(13, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        boolean isSocketConnected = Stub.getDefaultImpl().isSocketConnected(connectionId, sPeerId);
                        return isSocketConnected;
                    }
                    _reply.readException();
                    // Case 13 writes 1 for true and 0 for false, so any non-zero value read here
                    // gives true and zero leaves _result false.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * ResultReceiver is a Parcelable sent with the same 1/0 presence marker as Bundle, so
             * a null from the service comes back as null.
             */
            public ResultReceiver getClientCallback(long connectionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    if (this.mRemote.transact(14, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        ResultReceiver _result = _reply.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                    ResultReceiver clientCallback = Stub.getDefaultImpl().getClientCallback(connectionId);
                    return clientCallback;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the callback's Binder is sent. The service receives an interface wrapped around
             * it in case 15, not this object.
             */
            public void registerMexCallback(long connectionId, String AgentName, ISAMexCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(AgentName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(15, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerMexCallback(connectionId, AgentName, cb);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends just the id and name; no callback object travels with it.
             */
            public void unregisterMexCallback(long connectionId, String AgentName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(AgentName);
                    if (this.mRemote.transact(16, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().unregisterMexCallback(connectionId, AgentName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The two strings are written AgentName then sPeerId, and case 17 reads two strings in
             * that order into the same parameters. Swapping them here would not be caught by
             * either side.
             */
            public int sendMessage(long connectionId, String AgentName, String sPeerId, long conhandle, byte[] customHeader, boolean encrypt, int priority, int timeout, int mSeqNo, int msgOptions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(AgentName);
                    _data.writeString(sPeerId);
                    _data.writeLong(conhandle);
                    _data.writeByteArray(customHeader);
                    // After the header come five ints in fixed order: encrypt as 1/0, then
                    // priority, timeout, mSeqNo and msgOptions, matching the reads in case 17.
                    _data.writeInt(encrypt ? 1 : 0);
                    _data.writeInt(priority);
                    _data.writeInt(timeout);
                    _data.writeInt(mSeqNo);
                    _data.writeInt(msgOptions);
                    if (this.mRemote.transact(17, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int sendMessage = Stub.getDefaultImpl().sendMessage(connectionId, AgentName, sPeerId, conhandle, customHeader, encrypt, priority, timeout, mSeqNo, msgOptions);
                    return sendMessage;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two longs and then two ints. As with the other void methods, the reply is
             * read only for its exception header.
             */
            public void sendMessageDeliveryStatus(long connectionId, long sIdInstance, int status, int mSeqNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeLong(sIdInstance);
                    _data.writeInt(status);
                    _data.writeInt(mSeqNo);
                    if (this.mRemote.transact(18, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendMessageDeliveryStatus(connectionId, sIdInstance, status, mSeqNo);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the id and agent name and, on success, returns after checking the reply for an
             * exception.
             */
            public void cleanupAgent(long connectionId, String sAgentName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sAgentName);
                    if (this.mRemote.transact(19, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().cleanupAgent(connectionId, sAgentName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The result is a plain string with no presence marker, because writeString and
             * readString carry null themselves.
             */
            public String getAgentId(long connectionId, String sOwnProfile, String sAgentName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sOwnProfile);
                    _data.writeString(sAgentName);
                    if (this.mRemote.transact(20, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    String agentId = Stub.getDefaultImpl().getAgentId(connectionId, sOwnProfile, sAgentName);
                    return agentId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Identical layout to send; only the transaction code 21 differs, and case 21
             * dispatches it to sendUncompressed.
             */
            public int sendUncompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    _data.writeLong(conhandle);
                    _data.writeByteArray(customHeader);
                    _data.writeInt(encrypt ? 1 : 0);
                    _data.writeInt(errorCodeRetry);
                    _data.writeInt(sendTimeout);
                    _data.writeInt(adtlFlag);
                    if (this.mRemote.transact(21, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int sendUncompressed = Stub.getDefaultImpl().sendUncompressed(connectionId, sWrtKey, conhandle, customHeader, encrypt, errorCodeRetry, sendTimeout, adtlFlag);
                    return sendUncompressed;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Identical layout to send; only the transaction code 22 differs, and case 22
             * dispatches it to sendCompressed.
             */
            public int sendCompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeString(sWrtKey);
                    _data.writeLong(conhandle);
                    _data.writeByteArray(customHeader);
                    _data.writeInt(encrypt ? 1 : 0);
                    _data.writeInt(errorCodeRetry);
                    _data.writeInt(sendTimeout);
                    _data.writeInt(adtlFlag);
                    if (this.mRemote.transact(22, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int sendCompressed = Stub.getDefaultImpl().sendCompressed(connectionId, sWrtKey, conhandle, customHeader, encrypt, errorCodeRetry, sendTimeout, adtlFlag);
                    return sendCompressed;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the id, the network type int and the callback Binder in that order, matching
             * case 23.
             */
            public int setNetworkConnectionType(long connectionId, int networkType, ISANetworkConnectionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(connectionId);
                    _data.writeInt(networkType);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(23, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int networkConnectionType = Stub.getDefaultImpl().setNetworkConnectionType(connectionId, networkType, cb);
                    return networkConnectionType;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The request holds only the interface token; the reply holds the exception header and
             * then one int.
             */
            public int getNetworkConnectionType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(24, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int networkConnectionType = Stub.getDefaultImpl().getNetworkConnectionType();
                    return networkConnectionType;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
         * it directly to callers in the same process, skipping parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null Binder gives null. A local object registered under DESCRIPTOR is returned as is;
         * any other Binder is wrapped in a new Proxy on each call.
         */
        public static ISAFrameworkManagerV2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test makes a local interface registered under this descriptor but of
            // another type count as remote, so it is wrapped in a Proxy rather than cast.
            if (iin == null || !(iin instanceof ISAFrameworkManagerV2)) {
                return new Proxy(obj);
            }
            return (ISAFrameworkManagerV2) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in exactly the order the Proxy wrote
         * them, calls the subclass method, writes the no-exception header and then the result, and
         * returns true to report the call as handled.
         */
        public boolean onTransact(int code, Parcel _data, Parcel _reply, int flags) throws RemoteException {
            // Every code other than 1598968902 goes through the switch. That one code is answered
            // by writing the descriptor string into the reply, with no exception header.
            if (code != 1598968902) {
                // Declared once and shared by cases 3, 7 and 11, which all produce a Bundle
                // result.
                Bundle _result2;
                switch (code) {
                    case 1:
                        _data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the reads inside this call
                        // follow the Proxy's write order: int, string, Binder, int, Binder.
                        Bundle _result3 = makeFrameworkConnection(_data.readInt(), _data.readString(), IDeathCallback.Stub.asInterface(_data.readStrongBinder()), _data.readInt(), ISAServiceConnectionIndicationCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        if (_result3 != null) {
                            _reply.writeInt(1);
                            // Flag 1 marks the Bundle as a return value. The preceding 1 is the
                            // presence marker that the Proxy checks before calling Bundle.CREATOR.
                            _result3.writeToParcel(_reply, 1);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 2:
                        _data.enforceInterface(DESCRIPTOR);
                        // Nothing is written after the header, because registerComponent returns
                        // void and its Proxy reads only readException.
                        registerComponent(_data.readLong(), _data.createByteArray());
                        _reply.writeNoException();
                        return true;
                    case 3:
                        _data.enforceInterface(DESCRIPTOR);
                        _result2 = getLocalAgentId(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        if (_result2 != null) {
                            _reply.writeInt(1);
                            _result2.writeToParcel(_reply, 1);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        _data.enforceInterface(DESCRIPTOR);
                        int _result4 = findPeerAgents(_data.readLong(), _data.readLong(), _data.readString(), ISAPeerAgentCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        _reply.writeInt(_result4);
                        return true;
                    case 5:
                        _data.enforceInterface(DESCRIPTOR);
                        // The presence int is read inline, just before the parcelable: non-zero
                        // makes CREATOR read the agent, while zero yields null and consumes
                        // nothing more. The callback and transactionID then follow.
                        int _result5 = authenticatePeerAgent(_data.readLong(), _data.readString(), _data.readInt() != 0 ? SAPeerAgent.CREATOR.createFromParcel(_data) : null, ISAPeerAgentAuthCallback.Stub.asInterface(_data.readStrongBinder()), _data.readLong());
                        _reply.writeNoException();
                        _reply.writeInt(_result5);
                        return true;
                    case 6:
                        _data.enforceInterface(DESCRIPTOR);
                        // The two strong Binders are wrapped by position: the first as
                        // ISAServiceConnectionCallback and the second as
                        // ISAServiceChannelCallback.
                        int _result6 = requestServiceConnection(_data.readLong(), _data.readString(), _data.readInt() != 0 ? SAPeerAgent.CREATOR.createFromParcel(_data) : null, ISAServiceConnectionCallback.Stub.asInterface(_data.readStrongBinder()), ISAServiceChannelCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        _reply.writeInt(_result6);
                        return true;
                    case 7:
                        _data.enforceInterface(DESCRIPTOR);
                        // After the agent block, the long read next is conhandle, followed by the
                        // two callbacks, mirroring the Proxy's writes.
                        _result2 = acceptServiceConnection(_data.readLong(), _data.readString(), _data.readInt() != 0 ? SAPeerAgent.CREATOR.createFromParcel(_data) : null, _data.readLong(), ISAServiceConnectionCallback.Stub.asInterface(_data.readStrongBinder()), ISAServiceChannelCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        if (_result2 != null) {
                            _reply.writeInt(1);
                            _result2.writeToParcel(_reply, 1);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 8:
                        _data.enforceInterface(DESCRIPTOR);
                        int _result7 = rejectServiceConnection(_data.readLong(), _data.readString(), _data.readInt() != 0 ? SAPeerAgent.CREATOR.createFromParcel(_data) : null, _data.readLong());
                        _reply.writeNoException();
                        _reply.writeInt(_result7);
                        return true;
                    case 9:
                        _data.enforceInterface(DESCRIPTOR);
                        // readInt() != 0 rebuilds encrypt, so a written 1 gives true. The three
                        // ints after it are errorCodeRetry, sendTimeout and adtlFlag, in that
                        // order.
                        int _result8 = send(_data.readLong(), _data.readString(), _data.readLong(), _data.createByteArray(), _data.readInt() != 0, _data.readInt(), _data.readInt(), _data.readInt());
                        _reply.writeNoException();
                        _reply.writeInt(_result8);
                        return true;
                    case 10:
                        _data.enforceInterface(DESCRIPTOR);
                        int _result9 = closeServiceConnection(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        _reply.writeInt(_result9);
                        return true;
                    case 11:
                        _data.enforceInterface(DESCRIPTOR);
                        _result2 = getAgentDetails(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        if (_result2 != null) {
                            _reply.writeInt(1);
                            _result2.writeToParcel(_reply, 1);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 12:
                        _data.enforceInterface(DESCRIPTOR);
                        int _result10 = tearFrameworkConnection(_data.readLong());
                        _reply.writeNoException();
                        _reply.writeInt(_result10);
                        return true;
                    case 13:
                        _data.enforceInterface(DESCRIPTOR);
                        boolean _result11 = isSocketConnected(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        // The boolean is sent as 1 or 0, which the Proxy turns back into true or
                        // false.
                        _reply.writeInt(_result11 ? 1 : 0);
                        return true;
                    case 14:
                        _data.enforceInterface(DESCRIPTOR);
                        ResultReceiver _result12 = getClientCallback(_data.readLong());
                        _reply.writeNoException();
                        if (_result12 != null) {
                            _reply.writeInt(1);
                            // The ResultReceiver is written with the return-value flag, after a 1
                            // marker that tells the Proxy to call ResultReceiver.CREATOR.
                            _result12.writeToParcel(_reply, 1);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 15:
                        _data.enforceInterface(DESCRIPTOR);
                        registerMexCallback(_data.readLong(), _data.readString(), ISAMexCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        return true;
                    case 16:
                        _data.enforceInterface(DESCRIPTOR);
                        unregisterMexCallback(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        return true;
                    case 17:
                        _data.enforceInterface(DESCRIPTOR);
                        // Two strings are read in a row, the first as AgentName and the second as
                        // sPeerId, followed by the long handle, the header bytes, the encrypt flag
                        // and four ints.
                        int _result13 = sendMessage(_data.readLong(), _data.readString(), _data.readString(), _data.readLong(), _data.createByteArray(), _data.readInt() != 0, _data.readInt(), _data.readInt(), _data.readInt(), _data.readInt());
                        _reply.writeNoException();
                        _reply.writeInt(_result13);
                        return true;
                    case 18:
                        _data.enforceInterface(DESCRIPTOR);
                        sendMessageDeliveryStatus(_data.readLong(), _data.readLong(), _data.readInt(), _data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 19:
                        _data.enforceInterface(DESCRIPTOR);
                        cleanupAgent(_data.readLong(), _data.readString());
                        _reply.writeNoException();
                        return true;
                    case 20:
                        _data.enforceInterface(DESCRIPTOR);
                        String _result14 = getAgentId(_data.readLong(), _data.readString(), _data.readString());
                        _reply.writeNoException();
                        // Written without a presence marker, matching the Proxy's plain
                        // readString; null round-trips as null.
                        _reply.writeString(_result14);
                        return true;
                    case 21:
                        _data.enforceInterface(DESCRIPTOR);
                        // Same reads as case 9, dispatched to sendUncompressed.
                        int _result15 = sendUncompressed(_data.readLong(), _data.readString(), _data.readLong(), _data.createByteArray(), _data.readInt() != 0, _data.readInt(), _data.readInt(), _data.readInt());
                        _reply.writeNoException();
                        _reply.writeInt(_result15);
                        return true;
                    case 22:
                        _data.enforceInterface(DESCRIPTOR);
                        // Same reads as case 9, dispatched to sendCompressed.
                        int _result16 = sendCompressed(_data.readLong(), _data.readString(), _data.readLong(), _data.createByteArray(), _data.readInt() != 0, _data.readInt(), _data.readInt(), _data.readInt());
                        _reply.writeNoException();
                        _reply.writeInt(_result16);
                        return true;
                    case 23:
                        _data.enforceInterface(DESCRIPTOR);
                        // The callback Binder is read last, after the network type int, and
                        // wrapped as ISANetworkConnectionCallback.
                        int _result17 = setNetworkConnectionType(_data.readLong(), _data.readInt(), ISANetworkConnectionCallback.Stub.asInterface(_data.readStrongBinder()));
                        _reply.writeNoException();
                        _reply.writeInt(_result17);
                        return true;
                    case 24:
                        _data.enforceInterface(DESCRIPTOR);
                        // The request holds no arguments after the token, so nothing is read
                        // before the call.
                        int _result18 = getNetworkConnectionType();
                        _reply.writeNoException();
                        _reply.writeInt(_result18);
                        return true;
                    default:
                        // Codes not listed go to Binder.onTransact, which returns false for codes
                        // it does not know. That makes the Proxy's transact return false, which is
                        // the condition for its default-implementation fallback.
                        return super.onTransact(code, _data, _reply, flags);
                }
            }
            // Replies to the descriptor query with the bare descriptor string.
            _reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * The slot can be filled once per process. A call when it is already set throws
         * IllegalStateException, even when impl is null, because that check runs first. A null
         * impl on an empty slot returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(ISAFrameworkManagerV2 impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has succeeded. Every Proxy method checks this before
         * choosing between reading the reply and delegating.
         */
        public static ISAFrameworkManagerV2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation that does nothing: int methods return 0, object results are null,
     * isSocketConnected is false and void methods return at once. It can be installed as the
     * default, or extended to override only some methods.
     */
    class Default implements ISAFrameworkManagerV2 {
        /**
         * A null here matches what a Proxy returns when the service sends a 0 presence marker, so
         * callers see the same value as an empty remote result.
         */
        public Bundle acceptServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException {
            return null;
        }

        /**
         * Has no Binder of its own; it returns null instead of a remote or local Binder.
         */
        public IBinder asBinder() {
            return null;
        }

        public int authenticatePeerAgent(long connectionId, String sAgentName, SAPeerAgent agent, ISAPeerAgentAuthCallback cb, long transactionID) throws RemoteException {
            // Returns 0 without reaching any service, so a caller cannot tell this result apart
            // from a service that returned 0.
            return 0;
        }

        public void cleanupAgent(long connectionId, String sAgentName) throws RemoteException {
        }

        public int closeServiceConnection(long connectionId, String sWrtKey) throws RemoteException {
            return 0;
        }

        public int findPeerAgents(long connectionId, long transactionId, String AgentName, ISAPeerAgentCallback cb) throws RemoteException {
            return 0;
        }

        public Bundle getAgentDetails(long connectionId, String sAgentName) throws RemoteException {
            return null;
        }

        public String getAgentId(long connectionId, String sOwnProfile, String sAgentName) throws RemoteException {
            return null;
        }

        public ResultReceiver getClientCallback(long connectionId) throws RemoteException {
            return null;
        }

        public Bundle getLocalAgentId(long connectionId, String sAgentName) throws RemoteException {
            return null;
        }

        public int getNetworkConnectionType() throws RemoteException {
            return 0;
        }

        /**
         * False is the same value the Proxy yields when the reply int is 0.
         */
        public boolean isSocketConnected(long connectionId, String sPeerId) throws RemoteException {
            return false;
        }

        /**
         * Returns null without contacting a service, and the callbacks passed in are never stored
         * or called.
         */
        public Bundle makeFrameworkConnection(int nwType, String sMetaData, IDeathCallback mycb, int agentJobId, ISAServiceConnectionIndicationCallback cb) throws RemoteException {
            return null;
        }

        public void registerComponent(long connectionId, byte[] ver) throws RemoteException {
        }

        public void registerMexCallback(long connectionId, String AgentName, ISAMexCallback cb) throws RemoteException {
        }

        public int rejectServiceConnection(long connectionId, String sWrtKey, SAPeerAgent agent, long conhandle) throws RemoteException {
            return 0;
        }

        public int requestServiceConnection(long connectionId, String sAgentName, SAPeerAgent agent, ISAServiceConnectionCallback cb, ISAServiceChannelCallback mcb) throws RemoteException {
            return 0;
        }

        /**
         * Reports 0 without sending anything; sendCompressed and sendUncompressed below behave the
         * same way.
         */
        public int send(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
            return 0;
        }

        public int sendCompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
            return 0;
        }

        public int sendMessage(long connectionId, String AgentName, String sPeerId, long conhandle, byte[] customHeader, boolean encrypt, int priority, int timeout, int mSeqNo, int msgOptions) throws RemoteException {
            return 0;
        }

        public void sendMessageDeliveryStatus(long connectionId, long sIdInstance, int status, int mSeqNo) throws RemoteException {
        }

        public int sendUncompressed(long connectionId, String sWrtKey, long conhandle, byte[] customHeader, boolean encrypt, int errorCodeRetry, int sendTimeout, int adtlFlag) throws RemoteException {
            return 0;
        }

        public int setNetworkConnectionType(long connectionId, int networkType, ISANetworkConnectionCallback cb) throws RemoteException {
            return 0;
        }

        public int tearFrameworkConnection(long connectionId) throws RemoteException {
            return 0;
        }

        /**
         * Returns at once. It undoes nothing, since registerMexCallback here stores nothing.
         */
        public void unregisterMexCallback(long connectionId, String AgentName) throws RemoteException {
        }
    }
}
