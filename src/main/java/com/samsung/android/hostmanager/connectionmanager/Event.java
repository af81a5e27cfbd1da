/*
 * Enumerations shared across the connection manager: service profiles, manager state, link
 * features, Bluetooth address types, link-down reasons and per-service connection states.
 */
package com.samsung.android.hostmanager.connectionmanager;

/**
 * CM 의 States 와 서비스 타입을 정의한 class
 */
public class Event {

	/** 
	 * 서비스 프로파일 정의 
	 * ALL 은 모든 service 를 의미
	 */	
	public enum ServiceType{
		SCS,
		GATT,
		PAN,
		WIFIP2P,
		HFP,
		SPP,
		/**
		 * DataExchanger checks ALL together with SCS to decide whether a device is still
		 * connected.
		 */
		ALL,
		SWITCH
	};
	
	public enum CMState{
		CM_AVAILABLE,
		CM_RECOVERY
	};

	public enum LinkFeature{
		UNKOWN,
		LINK_EDR,
		LINK_LE,
		LINK_DUAL
	};

	public enum AddressType {
		PUBLIC,
		STATIC_RANDOM,
		RPA,
		NON_RPA,
	};

	/** Why the link went down, as the connection history records it. */
	public enum ReasonType {
		BT_OFF
	};

	public enum ServiceState{
		UNKNOWN,
		CONNECTED,
		CONNECTING,
		DISCONNECTED,
		DISCONNECTING,
		LOGGED_OUT,
		LOGGED_IN
	};
}
