/*
 * Holds the identity and capability flags of a remote peer agent and carries them across process
 * boundaries in two forms: an Android Parcel and a flat list of strings. The Parcel path writes a
 * version number first, then a fixed field order that the Parcel constructor reads back in the
 * same order. The two capability integers are present only for version 9 and above. The string
 * list holds the same fields by position, with the accessory's own content appended. Equality and
 * hashing are keyed on peer id, container id and accessory id, and size limits come from the
 * attached accessory, with fixed fallbacks when none is set.
 */
package com.samsung.android.sdk.accessory;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Peer Agent provides basic information about the Accessory(ies) and
 * corresponding service provider(s).
 */
public class SAPeerAgent implements Parcelable {
	private static final String TAG = "[SA_SDK]SAPeerAgent";
	
	private String mFriendlyName;
	private String mProfileVersion;
	private SAPeerAccessory mPeerAccessory;
	private String mPeerId;
	private String mContainerId;
	private final int MEX_ERROR_NONE = 0x700;
	/**
	 * Capability flags as received from the peer; the defaults 0 and 1 remain when an older Parcel
	 * omits them.
	 */
	private int mMexSupport = 0;
	private int mSocketSupport = 1;
	/**
	 * Decides in writeToParcel whether the capability integers are written, with 0 deferring to
	 * SASdkConfig; it is itself neither parceled nor listed.
	 */
	private int mCompatabilityVersion = 0;
	/**
	 * Kept only in memory: not parceled, not in getContent, not used by equals or hashCode.
	 */
	private long mTransactionId;
	
	public static final Parcelable.Creator<SAPeerAgent> CREATOR = new Parcelable.Creator<SAPeerAgent>() {
		public SAPeerAgent[] newArray(int size) {
			return new SAPeerAgent[size];
		}

		public SAPeerAgent createFromParcel(Parcel in) {
			return new SAPeerAgent(in);
		}
	};

	public SAPeerAgent(Parcel in) {
		// The version is read first because it decides whether the trailing integers exist; the
		// read order mirrors writeToParcel, so both must change together.
		int fwVersion = in.readInt();
		Log.i(TAG, "Peeragent:Framework version:" + fwVersion);
		mPeerId = in.readString();
		mContainerId = in.readString();
		mFriendlyName = in.readString();
		mProfileVersion = in.readString();
		mPeerAccessory = in.readParcelable(SAPeerAccessory.class.getClassLoader());
		// Earlier versions end after the accessory, e.g. version 8 leaves mMexSupport 0 and
		// mSocketSupport 1.
		if (fwVersion >= 9) {
			mMexSupport = in.readInt();
			mSocketSupport = in.readInt();
		}
	}

	SAPeerAgent(String peerId, String containerId, String friendlyName, String profileVersion,
			SAPeerAccessory peerAccessory, int mexSupport, int socketSupport) {
		mFriendlyName = friendlyName;
		mProfileVersion = profileVersion;
		mPeerAccessory = peerAccessory;
		mPeerId = peerId;
		mContainerId = containerId;
		mMexSupport = mexSupport;
		mSocketSupport = socketSupport;
	}

	/**
	 * Expects the positional layout from getContent: indexes 0 to 5 are this agent's fields and
	 * everything from 6 belongs to the accessory. Non-numeric entries at 4 or 5 throw
	 * NumberFormatException.
	 */
	SAPeerAgent(List<String> content) {
		mPeerId = content.get(0);
		mContainerId = content.get(1);
		mFriendlyName = content.get(2);
		mProfileVersion = content.get(3);
		mMexSupport = Integer.parseInt(content.get(4));
		mSocketSupport = Integer.parseInt(content.get(5));

		mPeerAccessory = new SAPeerAccessory(content.subList(6, content.size()));
	}
	
	void setCompatibilityVersion(int version){
		mCompatabilityVersion = version;
	}
	
	int getCompatibilityVersion(){
		return mCompatabilityVersion;
	}

	/**
	 * Returns the accessory details of the accessory(ies) hosting the service profiles.
	 */
	public SAPeerAccessory getAccessory() {
		return mPeerAccessory;
	}

	/**
	 * Returns the peer id.
	 */
	public String getPeerId() {
		return mPeerId;
	}

	/**
	 * Returns the app name.
	 */
	public String getAppName() {
		return mFriendlyName;
	}

	/**
	 * Returns the profile version.
	 */
	public String getProfileVersion() {
		return mProfileVersion;
	}

	/**
	 * Returns the maximum packet size of data that can be sent or received.
	 */
	public int getMaxAllowedDataSize() {
		// Both public size limits report the accessory's APDU size and share the same fallback
		// when no accessory is attached.
		if(mPeerAccessory != null) {
			return mPeerAccessory.getApduSize();
		} else {
			return 1048576;
		}
	}

	/**
	 * Returns the maximum sized message that can be sent or received.
	 */
	public int getMaxAllowedMessageSize() {
		if(mPeerAccessory != null) {
			return mPeerAccessory.getApduSize();
		} else {
			return 1048576;
		}
	}

	/**
	 * Returns the accessory ID.
	 */
	public long getAccessoryId() {
		return mPeerAccessory.getId();
	}

	/**
	 * Returns the container ID.
	 */
	public String getContainerId() {
		return mContainerId;
	}
	
	/**
	 * Type 0 is always enabled, types 2 and 3 only when their flag is exactly 1, and any other
	 * type yields false rather than an exception.
	 */
	public boolean isFeatureEnabled(int featureType) {
		boolean isEnabled = false;
		switch (featureType) {
		case 0:
			isEnabled = true;
			break;
		case 2:
			isEnabled = (mMexSupport == 1);
			break;
		case 3:
			isEnabled = (mSocketSupport == 1);
			break;
		default:
		}
		return isEnabled;
	}

	/**
	 * Unlike isFeatureEnabled, unknown types throw. Type 3 returns the raw socket flag; type 2
	 * maps MEX flags 1, 2 and 0 to distinct status codes, and any other value leaves 0.
	 */
	int checkFeatureEnabled(int featureType) {
		int status = 0;

		switch (featureType) {
		case 3:
			status = mSocketSupport;
			break;
		case 2:
			if (mMexSupport == 1) {
				status = MEX_ERROR_NONE;
			} else if (mMexSupport == 2) {
				status = 0x704;
			} else if (mMexSupport == 0) {
				status = 0x703;
			}
			break;
		default:
			throw new IllegalArgumentException();
		}
		return status;
	}

	/**
	 * Returns true if both the objects are referring to the same peer agent.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			if (o instanceof SAPeerAgent) {
				SAPeerAgent agent = (SAPeerAgent) o;
				
				// A null peer id on this side never matches, even when the other id is also null.
				if(getPeerId() == null) {
					Log.w(TAG, "Invalid peerAgent instance.Peer ID - this:"+getPeerId()+" PeerAgent:"+agent.getPeerId());
					return false;
				} else {
					if(!mPeerId.equals(agent.getPeerId())) {
						Log.w(TAG, "Invalid peerAgent instance.Peer ID - this:"+mPeerId+" PeerAgent:"+agent.getPeerId());
						return false;
					}
				}
				if(getContainerId() == null) {
					if(agent.getContainerId() != null) {
						Log.w(TAG, "Invalid peerAgent instance.Container ID - this:"+getContainerId()+" PeerAgent:"+agent.getContainerId());
						return false;
					}
				} else {
					if(!mContainerId.equals(agent.getContainerId())) {
						Log.w(TAG, "Invalid peerAgent instance.Container ID - this:"+mContainerId+" PeerAgent:"+agent.getContainerId());
						return false;
					}
				}
				// Accessories are compared only by numeric id, so names and profile versions never
				// affect equality.
				if(agent.getAccessory().getId() != getAccessory().getId()) {
					Log.w(TAG, "Invalid peerAgent instance.Accessory ID - this:"+SAConfigUtil.printForLog(getAccessory().getAccessoryId(), getAccessory().getAddress())+" PeerAgent:"+SAConfigUtil.printForLog(agent.getAccessory().getAccessoryId(), agent.getAccessory().getAddress()));
					return false;
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the hash code.
	 */
	@Override
	public int hashCode() {
		// Uses the same three keys as equals so that equal agents hash alike; the long id is
		// folded by XORing its halves, e.g. 0x100000002 gives 1 ^ 2 = 3.
		int result = 17;
		result = 31 * result + mPeerId.hashCode();
		result = 31 * result + ((mContainerId == null) ? 0 : mContainerId.hashCode());
		result = 31 * result + ((mPeerAccessory == null) ? 0
				: ((int) (mPeerAccessory.getId() ^ (mPeerAccessory.getId() >>> 32))));
		
		return result;
	}

	/**
	 * Describes the kinds of special objects contained in this object. This
	 * object does not define any kinds of special objects. This method
	 * identifies the set of special object classes contained in this object
	 * and any subobjects.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Flattens this object in to a Parcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(9); //framework version
		dest.writeString(mPeerId);
		dest.writeString(mContainerId);
		dest.writeString(mFriendlyName);
		dest.writeString(mProfileVersion);
		dest.writeParcelable(mPeerAccessory, flags);
		Log.i(TAG, "mCompatibilityVersion = "+mCompatabilityVersion);
		// With compatibility 0, the integers are written only when SASdkConfig reports MEX
		// support; values 1 to 8 omit them, and 9 or above always includes them.
		if (mCompatabilityVersion == 0) {
			if (((SASdkConfig.getActiveFrameworkVersion() == 1) && (SASdkConfig
					.isMexSupported()))
					|| (SASdkConfig.isActiveFrameworkMexSupported())) {
				dest.writeInt( mMexSupport);
				dest.writeInt(mSocketSupport);
			}
		} else if (mCompatabilityVersion >= 9) {
			dest.writeInt(mMexSupport);
			dest.writeInt(mSocketSupport);
		}
	}

	/**
	 * Delegates to the accessory like the public limits, with its own fallback, as getMxduSize
	 * does below.
	 */
	int getSsduSize() {
		if(mPeerAccessory != null) {
			return mPeerAccessory.getSsduSize();
		} else {
			return 65530;
		}
	}

	int getMxduSize() {
		if(mPeerAccessory != null) {
			return mPeerAccessory.getMxduSize();
		} else {
			return 65524;
		}
	}

	void setTransactionId(long transactionId) {
		mTransactionId = transactionId;
	}

	long getTransactionId() {
		return mTransactionId;
	}

	int getEncryptionPaddingLength(){
		return mPeerAccessory.getEncryptionPaddingLength();
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("PeerAgent - id:" + mPeerId + " ");
		buf.append("containerId:" + mContainerId + " ");
		buf.append("FriendlyName:" + mFriendlyName + " ");
		buf.append("Profile Version:" + mProfileVersion + " ");
		buf.append(mPeerAccessory.toString() + " ");
		buf.append("MexSupport:" + mMexSupport + " ");
		buf.append("SocketSupport:" + mSocketSupport);

		return buf.toString();
	}
	
	/**
	 * Produces the layout the list constructor reads; null strings are added as null entries, and
	 * the flags are added as decimal text.
	 */
	List<String> getContent() {
		List<String> content = new ArrayList<String>();

		content.add(mPeerId);
		content.add(mContainerId);
		content.add(mFriendlyName);
		content.add(mProfileVersion);
		content.add(Integer.toString(mMexSupport));
		content.add(Integer.toString(mSocketSupport));
		content.addAll(mPeerAccessory.getContent());

		return content;
	}
}
