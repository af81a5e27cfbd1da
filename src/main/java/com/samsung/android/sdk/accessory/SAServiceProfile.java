package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder containing the Service Profile details.
 * 
 */
public class SAServiceProfile {
    /**
     * @exclude
     */
    protected final static String SDK_VERSION = "SDK_VERSION";
    /**
     * Defines the Role as SAAgent
     */
    public final static int ROLE_CONSUMER = 0;
    /**
     * Defines the Role as SAAgentProvider
     */
    public final static int ROLE_PROVIDER = 1;
	
    /**
     * Defines a flag to allow multiple connections for the Service.
     */
    public final static int SERVICE_LIMIT_ANY = 0;
    /**
     * Defines a flag to connect only to maximum of one accessory for the Service.
     */
    public final static int SERVICE_LIMIT_ONE_ACCESSORY = 1;
    /**
     * Defines a flag to connect only to maximum of one peeragent for the Service.
     */
    public final static int SERVICE_LIMIT_ONE_PEERAGENT = 2;
    /**
     * Defines the transport type Bluetooth used by the Service.
     */
    public final static int TRANSPORT_TYPE_BT = 1 << 0;
    /**
     * Defines the transport type Wifi used by the Service.
     */
    public final static int TRANSPORT_TYPE_WIFI = 1 << 1;

    /**
     * Defines the transport type BLE used by the Service.
     */
    public final static int TRANSPORT_TYPE_BLE = 1 << 2;

    /**
     * Defines the transport type Usb used by the Service.
     */
    public final static int TRANSPORT_TYPE_USB = 1 << 3;
	
    /**
     * Defines that the feature will be disabled
     */
    public final static int FEATURE_DISABLED = 0;
    /**
     * Defines that the feature will be enabled
     */
    public final static int FEATURE_ENABLED = 1;
    
    private String mAppName;
    private String mId;
    private String mName;
    private String mRole;
    private String mServiceImpl;
    private String mVersion;
    private int mServiceLimit;
    private int mServiceTimeout;
    private int mTransportType;
    /**
     * The initial empty list is replaced by the constructor argument, so a null passed in makes
     * getServiceChannelList return null.
     */
    private List<SAServiceChannel> mServiceChannelList = new ArrayList<SAServiceChannel>();
    /**
     * Holds FEATURE_ENABLED or FEATURE_DISABLED as an int; any value other than 1 reads as
     * disabled.
     */
    private int isMexSupported;
    private int isSocketSupported;
    
    /**
     * Stores all values as given without validation; role is kept as a String even though
     * ROLE_CONSUMER and ROLE_PROVIDER are ints, so callers must convert consistently.
     */
    SAServiceProfile(String appName, String id, String name, String role,
        String serviceImpl, String version, int serviceLimit, 
        int serviceTimeout, int transportType, List<SAServiceChannel> list, int isMexSupported, int isSocket) {
      
      mAppName = appName;
      mId = id;
      mName = name;
      mRole = role;
      mServiceImpl = serviceImpl;
      mVersion = version;
      mServiceLimit = serviceLimit;
      mServiceTimeout = serviceTimeout;
      mTransportType = transportType;
      // Keeps the caller's list reference, so later changes the caller makes to that list show
      // through this profile.
      mServiceChannelList = list;
      this.isMexSupported = isMexSupported;
      isSocketSupported = isSocket;
    }

    /**
     * Get the Application Name associated with this profile.
     * @return the Appllication Name
     */
    public String getAppName() {
      return mAppName;
    }

    /**
     *  Get the Id of this profile.
     *  @return the Id
     */
    public String getId() {
      return mId;
    }

    /**
     * Get the Name of this profile.
     * @return the Name of the Profile.
     */
    public String getName() {
      return mName;
    }

    /**
     * Get the Role of this profile.
     * @return the Role of the Profile.
     * @see #ROLE_CONSUMER
     * @see #ROLE_PROVIDER
     */
    public String getRole() {
      return mRole;
    }

    /**
     * Get the Service Implementation of this Profile.
     * @return the Service Impl
     */
    public String getServiceImpl() {
      return mServiceImpl;
    }

    /**
     * Get the Version of this Profile
     * @return the Version
     */
    public String getVersion() {
      return mVersion;
    }

    /**
     * Get the description of the collaboration between the accessory and the provider.
     * @return the description for collaboration between the accessory and the provider.
     * @see #SERVICE_LIMIT_ANY
     * @see #SERVICE_LIMIT_ONE_ACCESSORY
     * @see #SERVICE_LIMIT_ONE_PEERAGENT
     */
    public int getServiceLimit() {
      return mServiceLimit;
    }

    /** 
     * Get the time interval (in ms) which the accessory must establish a connection with the
     * provider after a service connection is requested. 
     * If the connection is established after this time, the connection is closed by the Accessory Framework.
     * @return the time interval in milliseconds.
     *
     */
    public int getServiceTimeout() {
      return mServiceTimeout;
    }

    /**
     * Get the transport types supported for this service, as a combination of flags.
     * @return the transport type flags supported for the service.
     * @see #TRANSPORT_TYPE_BLE
     * @see #TRANSPORT_TYPE_BT
     * @see #TRANSPORT_TYPE_WIFI
     * @see #TRANSPORT_TYPE_USB
     *
     */
    public int getTransportType() {
      return mTransportType;
    }

    /**
     * Get the list of Service Channels supported by this profile.
     * @return the list of ServiceChanels
     */
    public List<SAServiceChannel> getServiceChannelList() {
      // Returns the stored list itself, so changes made by the caller alter this profile.
      return mServiceChannelList;
    }

    /**
     * Returns whether MEX feature is enabled for the service profile.
     * @return whether Mex is supported for the profile.
     * @hide
     */
    public boolean isMexSupported() {
        // Only the exact value FEATURE_ENABLED (1) counts; e.g. 2 returns false.
        return isMexSupported == FEATURE_ENABLED;
  }

    /**
     * Returns whether Socket feature is enabled for the service profile.
     * @return whether Socket is supported for the profile.
     * @hide
     */
  public boolean isSocketSupported() {
    // Same rule as isMexSupported: only 1 means enabled.
    return isSocketSupported == FEATURE_ENABLED;
  }

}
