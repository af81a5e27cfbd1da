/*
 * Turns a notification into byte packets of one of three kinds: an 8-byte header followed by
 * attributes, a header that carries only a window ID, or a JSON string behind a single marker
 * byte. createPacket drives the binary kind. It asks makePacketHeader_B3 for the header and then
 * walks the component type list of the NotificationInfo. For each entry, makeAttribute fetches the
 * value through getDataByteNoti, or through getDataByteForMessageNoti for header type 12, and
 * wraps it in a 4-byte attribute header. checkDataType then decides whether each attribute is
 * copied whole, cut at a UTF-8 character boundary by checkStringByte and GetSyllableSize to stay
 * within the max byte budget, or dropped. Icons are packed by makeImageDataPack, and the message
 * path reads and clears the shared static CommonUtil.NSCreateTime.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.accessory.goproviders.sanotificationservice.define.Constants.AttributeType;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotiHeaderComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * Besides the context, no state is kept between calls, so one instance can build packets for
 * successive units one after another.
 */
public class PacketConstructor {
    private static final String TAG = "PacketConstructor";
    /**
     * Used only to load an app bitmap when a thumbnail is missing for attribute 6;
     * createJSONPacket also returns null when it is null.
     */
    private Context context;

    /**
     * A null context is tolerated here. It only matters later, for thumbnail lookup and for
     * createJSONPacket, which then returns null.
     */
    PacketConstructor(Context context) {
        this.context = context;
    }

    /**
     * Builds one attribute for the component type at countOfComponentIndex: byte 0 is the type,
     * bytes 1 to 3 the data length, then the data. A null value, a value that failed with
     * JSONException, or a type with no case still yields a 4-byte attribute with length 0, so the
     * caller always gets at least attribute[0] to classify. Example: a 5-byte package name for
     * type 0 gives a 9-byte array, the type byte, three length bytes, then the name.
     */
    private byte[] makeAttribute(NotiComponent unitComponent, NotificationUnit unit, int countOfComponentIndex) {
        NotificationInfo notiInfo = unitComponent.getNotificationInfo();
        // The component entry is narrowed to one byte; this byte selects the value fetched and,
        // after the remap below, is the type written.
        byte attributeType = (byte) notiInfo.getComponent()[countOfComponentIndex];
        byte[] data = null;
        try {
            // Header type 12 takes every value from getDataByteForMessageNoti instead of from the
            // unit.
            if (unitComponent.getHeaderComponent().getType() == 12) {
                data = getDataByteForMessageNoti(attributeType);
            } else {
                data = getDataByteNoti(attributeType, unit, notiInfo.getDeviceId());
            }
        } catch (JSONException e) {
            // The exception is only logged; data stays null and the attribute goes out with length
            // 0.
            NSLog.e(TAG, e.getMessage(), e);
        }
        int dataLen = 0;
        if (data != null) {
            dataLen = data.length;
        }
        // Only elements 1 to 3 of this array are written below, so element 0 of the encoded length
        // is dropped.
        byte[] dataLengthBytes = ConvertUtil.integerToByte(dataLen);
        byte[] attributePack = new byte[4 + dataLen];
        // URI-only icon types are sent under their full icon type
        if (attributeType == 102) {
            NSLog.v(TAG, "attributeType " + AttributeType.toString(attributeType) + " changed to "
                    + AttributeType.toString(28));
            attributeType = 28;
        } else if (attributeType == 101) {
            NSLog.v(TAG, "attributeType " + AttributeType.toString(attributeType) + " changed to "
                    + AttributeType.toString(19));
            attributeType = 19;
        } else if (attributeType == 100) {
            NSLog.v(TAG, "attributeType " + AttributeType.toString(attributeType) + " changed to "
                    + AttributeType.toString(18));
            attributeType = 18;
        }
        // The remap runs after the value was fetched with the original type, so getDataByteNoti
        // still takes its URI-only branch for 100 to 102 while the written type is 18, 19 or 28;
        // createPacket later classifies by this written byte.
        attributePack[0] = attributeType; // 1byte
        attributePack[1] = dataLengthBytes[1];
        attributePack[2] = dataLengthBytes[2];
        attributePack[3] = dataLengthBytes[3];
        // With null data the array was sized to exactly the 4 header bytes, so there is nothing to
        // copy.
        if (data != null) {
            System.arraycopy(data, 0, attributePack, 4, data.length);
        }
        return attributePack;
    }

    /**
     * Returns the header alone for header types 1 and 2, otherwise the header followed by the
     * attributes in component order. The result length is 8, plus the whole attributes, plus the
     * truncatable ones kept. The low four bits of byte 7 are replaced by the number of attributes
     * actually packed, which is lower than the component count when attributes are dropped.
     */
    byte[] createPacket(NotificationUnit unit, NotiComponent unitComponent) {
        NSLog.FUNC_START_NO_DUMP(TAG, "createPacket");

        // For every type that passes the early return below, this is the plain 8-byte header,
        // which the fixed headerPackLength of 8 relies on.
        byte[] packetHeader = makePacketHeader_B3(unitComponent.getHeaderComponent());

        // PROCESS HEADER FOR B3 CASE OF WINDOWID
        int headerFlag = unitComponent.getHeaderComponent().getType();
        // Window-ID headers carry no attributes, so they are returned exactly as
        // makePacketHeader_B3 built them.
        if (unitComponent.getHeaderComponent().getType() == 2
                || unitComponent.getHeaderComponent().getType() == 1) {
            return packetHeader;
        }

        List<byte[]> attrPackList = new LinkedList<>();
        // maxByte bounds only the truncatable attributes (types 2 and 5) taken together, their
        // 4-byte headers included; no other attribute is limited by it.
        int maxPacketByte = unitComponent.getNotificationInfo().getMaxByte();

        int totalCountOfComponent = unitComponent.getNotificationInfo().getComponent().length;
        NSLog.v(TAG, "Total number of components : " + totalCountOfComponent);
        NSLog.v(TAG, "maxByte : " + maxPacketByte);
        // componentByteSize sums the truncatable attributes kept so far and attrPackLengthTotal
        // the whole ones; both feed the size of the final array.
        int componentByteSize = 0;
        int attrPackLengthTotal = 0;
        int attrCount = 0;

        int countOfComponentIndex = 0;
        while (countOfComponentIndex < totalCountOfComponent) {
            byte[] attribute = makeAttribute(unitComponent, unit, countOfComponentIndex);
            // Classified by attribute[0], the type after remapping, so URI-only icons count as
            // types 18, 19 and 28 here.
            int dataType = checkDataType(attribute[0]);

            // Types classed 0 and 2 are copied whole with no size check. A type classed -1 matches
            // neither branch, so it is neither added nor counted.
            if (dataType == 2 || dataType == 0) {
                attrPackList.add(attribute);
                // Whole attributes are totalled apart from componentByteSize, so they never use up
                // the maxByte budget.
                attrPackLengthTotal += attribute.length;
                attrCount++;
            } else if (dataType == 1) {
                // dataType == 1
                if (attribute.length + componentByteSize < maxPacketByte) {
                    attrPackList.add(attribute);
                    componentByteSize += attribute.length;
                    attrCount++;
                } else {
                    // Budget exceeded, so the attribute is cut to the bytes left. Example: maxByte
                    // 20, nothing kept yet, and a 30-byte ASCII line attribute (4 header bytes
                    // plus 26 text bytes). limitedByte is 20, checkStringByte returns 20, the
                    // first 20 bytes are kept, and the length field becomes 16. The strict
                    // less-than above also sends an attribute that would exactly fill the budget
                    // here; checkStringByte then returns its full length and nothing is cut.
                    int limitedByte = maxPacketByte - componentByteSize;
                    // With 4 bytes or fewer left, the attribute is dropped. Every later type 2 or
                    // 5 attribute is dropped as well, since each is at least 4 bytes long.
                    if (limitedByte > 4) {
                        int splitLength = checkStringByte(limitedByte, attribute);
                        byte[] splitAttrPack = new byte[splitLength];
                        System.arraycopy(attribute, 0, splitAttrPack, 0, splitLength);
                        // The length field counts only the text bytes kept, hence minus the 4
                        // header bytes; the type byte at index 0 is copied unchanged.
                        byte[] dataLengthBytes = ConvertUtil.integerToByte(splitLength - 4);
                        splitAttrPack[1] = dataLengthBytes[1];
                        splitAttrPack[2] = dataLengthBytes[2];
                        splitAttrPack[3] = dataLengthBytes[3];
                        attrPackList.add(splitAttrPack);
                        componentByteSize += splitAttrPack.length;
                        attrCount++;
                    }
                }
            }
            countOfComponentIndex++;
        }
        // SET HEADER WITH DATA LENGTH
        int headerPackLength = 8;
        // Adds the 8-byte normal header; this matches packetHeader because header types 1 and 2
        // have already returned.
        componentByteSize += headerPackLength;
        byte[] resultPack = new byte[componentByteSize + attrPackLengthTotal];
        System.arraycopy(packetHeader, 0, resultPack, 0, packetHeader.length);

        // Set attribute count
        resultPack[7] = (byte) (resultPack[7] & 0xF0);
        // Byte 7 was masked to its upper four bits just above, and the low bits now take the
        // packed count. For example 0x25 with 3 packed attributes becomes 0x23.
        resultPack[7] |= (byte) attrCount;

        int dstPos = packetHeader.length + 0;
        // Attributes are laid out in the order they were added, which is component order, with
        // kept truncatable and whole attributes interleaved.
        for (int i = 0; i < attrPackList.size(); i++) {
            byte[] attr = attrPackList.get(i);
            System.arraycopy(attr, 0, resultPack, dstPos, attr.length);
            dstPos += attr.length;
        }
        NSLog.FUNC_END_NO_DUMP(TAG, "createPacket");
        return resultPack;
    }

    /**
     * Formats the first len bytes for logging as "0x" followed by each byte as two hex digits. For
     * {0x49, 0x23, 0x45} and len 3 it gives "0x 49 23 45". len must not exceed bytes.length; the
     * builder size is only an initial capacity.
     */
    private static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        formatter.format("0x");
        for (int i = 0; i < len; i++) {
            // " %02x" prints each byte as two hex digits
            formatter.format(" %02x", bytes[i]);
        }
        formatter.close();
        return sb.toString();
    }

    /**
     * Returns the marker byte 64 (0x40) followed by the bytes ConvertUtil.stringToByte gives for
     * the unit's JSON string, so a 10-byte string yields 11 bytes. It returns null when that
     * conversion yields null or when the instance has no context.
     */
    public byte[] createJSONPacket(NotificationUnit unit) {
        // Header
        int firstHeader = 64;

        // JSON String Convert to Byte
        byte stringToBytes[] = ConvertUtil.stringToByte(unit.getJsonString());

        // A null conversion result ends the call here, before any packet is allocated.
        if (stringToBytes == null)
            return null;

        // Set Packet
        byte resultPacket[] = new byte[stringToBytes.length + 1];

        // Set Header Byte
        resultPacket[0] = (byte) firstHeader;

        // JSON String Byte copy
        for (int index = 1; index <= stringToBytes.length; index++) {
            // Each string byte moves up one index, leaving index 0 for the marker.
            resultPacket[index] = stringToBytes[index - 1];
        }

        // The packet is already built at this point, but without a context it is discarded and
        // null is returned.
        if (context != null) {
            NSLog.v(TAG, "[NOTI_GEAR] Send Packet Size = " + resultPacket.length);
            NSLog.v(TAG, "[NOTI_GEAR] packet : " + ConvertUtil.byteArrayToString(resultPacket));
            return resultPacket;
        } else {
            NSLog.e(TAG, "Config.gSAService == null");
            return null;
        }
    }


    /**
     * Byte 0 is 0x20 ORed with the header type, so type 3 gives 0x23. Bytes 1 to 3 hold the low 24
     * bits of the sequence number, with source and urgency folded into byte 1. Type 1, and type 2
     * when a window ID is present, get 8 bytes plus the window ID; every other case gets the
     * 8-byte form with app ID, category and attribute count.
     */
    private byte[] makePacketHeader_B3(NotiHeaderComponent headerComponent) {
        NSLog.FUNC_START_NO_DUMP(TAG, "makePacketHeader_B3");
        NSLog.v(TAG, "=============== B3 Header Information ===============");
        byte packetType = (byte) 0x20;
        packetType |= headerComponent.getType();

        NSLog.v(TAG, "- Notification Type\t: " + headerComponent.getType());
        NSLog.v(TAG, "- SequenceNum : " + headerComponent.getNotificationSequenceNumber());
        byte[] sequenceNumber = new byte[3]; // store just 3byte of sequence num out of 4byte of int
        sequenceNumber[0] = (byte) ((headerComponent.getNotificationSequenceNumber() & 0xFF0000) >> 16); // MSB
        sequenceNumber[1] = (byte) ((headerComponent.getNotificationSequenceNumber() & 0xFF00) >> 8);
        sequenceNumber[2] = (byte) (headerComponent.getNotificationSequenceNumber() & 0xFF); // LSB

        // The source is shifted up to bit 3 and the urgent flag sets bit 6, both in the top
        // sequence byte. Example: sequence 0x012345, source 1 and urgent give bytes 0x49 0x23
        // 0x45.
        byte urgent_source = (byte) headerComponent.getSource();
        sequenceNumber[0] |= (byte) (urgent_source << 3);
        if (headerComponent.isUrgent()) {
            sequenceNumber[0] |= (byte) (1 << 6);
        }
        NSLog.v(TAG, "- Urgent_Source_SequenceNum byte = " + bytesToHexString(sequenceNumber, 3));

        byte[] packetHeader = null;
        // && binds tighter than ||, so type 1 takes this branch whether or not a window ID is set,
        // while type 2 takes it only with a non-null one. A type 2 header without a window ID
        // falls to the normal 8-byte form.
        if (headerComponent.getWindowID() != null && headerComponent.getType() == 2 ||
                headerComponent.getType() == 1) {
            // Sized from the window ID's character count. Bytes 4 to 7 keep their zero default
            // when the ID is empty, so an empty window ID yields an 8-byte header with length 0.
            packetHeader = new byte[8 + headerComponent.getWindowID().length()];
            packetHeader[0] = packetType;
            packetHeader[1] = sequenceNumber[0];
            packetHeader[2] = sequenceNumber[1];
            packetHeader[3] = sequenceNumber[2];

            if (!headerComponent.getWindowID().isEmpty()) {
                int length = headerComponent.getWindowID().length();

                // length, MSB first
                packetHeader[4] = (byte) ((length & 0xFF000000) >>> 24);
                packetHeader[5] = (byte) ((length & 0x00FF0000) >>> 16);
                packetHeader[6] = (byte) ((length & 0x0000FF00) >>> 8);
                packetHeader[7] = (byte) (length & 0x000000FF);

                // Copies as many bytes of the UTF-8 encoding as the window ID has characters,
                // filling exactly the space reserved after the 8-byte prefix.
                System.arraycopy(headerComponent.getWindowID().getBytes(Charset.forName("UTF-8")), 0, packetHeader, 8, length);
                NSLog.v(TAG, "PacketHeader with WindowID : " + ConvertUtil.byteArrayToString(packetHeader));
            }
            // This form has no app ID, category or attribute count.
            return packetHeader;
        } else {
            // PROCESS HEADER FOR NORMAL CASES OF B3
            byte attributeCount = 0;
            // The count from the header component is written here; createPacket later replaces its
            // low four bits with the number of attributes it packed.
            attributeCount |= (byte) headerComponent.getAttributeCount();
            byte[] appId = new byte[2];
            // Only the low 16 bits of the app ID are sent, most significant byte first; app ID
            // 0x1234 gives 0x12 then 0x34.
            appId[0] = (byte) ((headerComponent.getAppID() & 0x00FF00) >> 8); // MSB
            appId[1] = (byte) (headerComponent.getAppID() & 0x0000FF); // LSB
            // The category ID is narrowed to its low 8 bits.
            byte categoryId = (byte) headerComponent.getCategoryID();
            packetHeader = new byte[8];
            packetHeader[0] = packetType;
            packetHeader[1] = sequenceNumber[0];
            packetHeader[2] = sequenceNumber[1];
            packetHeader[3] = sequenceNumber[2];
            packetHeader[4] = appId[0];
            packetHeader[5] = appId[1];
            packetHeader[6] = categoryId;
            packetHeader[7] = attributeCount;
            NSLog.v(TAG, "- Notification AppID\t\t: " + headerComponent.getAppID());
            NSLog.v(TAG, "- Notification Source\t\t: " + headerComponent.getSource());
            NSLog.v(TAG, "- Notification Category ID\t: " + headerComponent.getCategoryID());
            NSLog.v(TAG, "- Attribute Count \t\t\t: " + headerComponent.getAttributeCount());
            return packetHeader;
        }
    }

    /**
     * Maps one attribute type to the bytes of the matching field of the unit: text through
     * ConvertUtil.stringToByte, numbers through integerToByte or longToByte, and icons through
     * makeImageDataPack. Most optional text fields that are null or empty yield the bytes of an
     * empty string. Types 12, 13, 14, 35 and 37 without a value, and any type with no case, reach
     * the error log and return null, which makeAttribute turns into an empty attribute.
     */
    private byte[] getDataByteNoti(int attributeType, NotificationUnit unit, String deviceId)
            throws JSONException {
        switch (attributeType) {
            case 0:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getPackage());
                return ConvertUtil.stringToByte(unit.getPackage());
            case 3:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getTime());
                // The time goes out through longToByte, unlike the int-valued attributes that use
                // integerToByte.
                return ConvertUtil.longToByte(unit.getTime());
            case 2:
                NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + ")", "Value : " + unit.getLine1());
                return ConvertUtil.stringToByte(unit.getLine1());
            // Types 1 and 4 read no unit field; they are always two zero bytes.
            case 1:
            case 4:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + ")");
                return new byte[2];

            case 7:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getAppLabel());
                return ConvertUtil.stringToByte(unit.getAppLabel());

            case 16:
                // An empty action list is sent as empty-string bytes rather than through
                // getActionListJSONFormat.
                if (unit.getActions().size() > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : "
                            + unit.getActionListJSONFormat().toString().length());
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getActionListJSONFormat().toString());
                    return ConvertUtil.stringToByte(unit.getActionListJSONFormat().toString());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 31:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getAlertType());
                return ConvertUtil.integerToByte(unit.getAlertType());
            case 32:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getWindowID());
                return ConvertUtil.stringToByte((unit.getWindowID()));
            case 40:
                if (unit.getImageUriResponseByte() != null) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\timage byte : "
                            + unit.getImageUriResponseByte().length);
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "), is null");
                }
                // May be null when no image response bytes are stored; makeAttribute then sends a
                // zero-length attribute.
                return unit.getImageUriResponseByte();
            case 14:
                // -1 marks no applied item; that case breaks out of the switch and ends as null.
                if (unit.getAppliedItemDBID() != -1) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getAppliedItemDBID());
                    return ConvertUtil.integerToByte(unit.getAppliedItemDBID());
                }
                break;

            case 11:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getNotificationID());
                return ConvertUtil.integerToByte(unit.getNotificationID());

            case 15:
                // Present contact names are logged through NSLog.privateInfo with a second message
                // that leaves the name out; an absent name is sent as empty-string bytes.
                if (unit.getContactName() != null && unit.getContactName().length() > 0) {
                    NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + unit.getContactName(),
                            "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + "private ContactName");
                    return ConvertUtil.stringToByte(unit.getContactName());
                }
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                return ConvertUtil.stringToByte("");

            case 10:
                // Types 10 and 9 follow the same rule: a present value is sent as its string
                // bytes, an absent one as empty-string bytes.
                if (unit.getLaunchApplication() != null
                        && unit.getLaunchApplication().length() > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getLaunchApplication());
                    return ConvertUtil.stringToByte(unit.getLaunchApplication());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                    return ConvertUtil.stringToByte("");
                }
            case 9:
                if (unit.getLaunchAccApplication() != null
                        && unit.getLaunchAccApplication().length() > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getLaunchAccApplication());
                    return ConvertUtil.stringToByte(unit.getLaunchAccApplication());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                    return ConvertUtil.stringToByte("");
                }

            case 12:
                // Unlike most text fields, types 12 and 13 send nothing when empty: they break out
                // and end as null.
                if (unit.getCustomField1() != null && unit.getCustomField1().length() > 0) {
                    NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + unit.getCustomField1(),
                            "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + "private CustomField1");
                    return ConvertUtil.stringToByte(unit.getCustomField1());
                }
                break;

            case 13:
                if (unit.getCustomField2() != null && unit.getCustomField2().length() > 0) {
                    NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + unit.getCustomField2(),
                            "- AttributeType : " + attributeType + " ("
                                    + AttributeType.toString(attributeType) + "),\tValue : "
                                    + "private CustomField2");
                    return ConvertUtil.stringToByte(unit.getCustomField2());
                }
                break;
            case 18:
                // The icon bytes and URL are packed together. An icon with no bytes returns null
                // here rather than a URI-only pack.
                if (unit.getSmallIcon() != null && unit.getSmallIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : "
                            + unit.getSmallIcon().length);
                    NSLog.v(TAG, "URI = " + unit.getsmallIconURL());
                    return makeImageDataPack(unit.getSmallIcon(), unit.getsmallIconURL(), attributeType);
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + "NULL");
                }
                return null;

            case 19:
                if (unit.getLargeIcon() != null && unit.getLargeIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : "
                            + unit.getLargeIcon().length);
                    NSLog.v(TAG, "URI = " + unit.getlargeIconURL());
                    return makeImageDataPack(unit.getLargeIcon(), unit.getlargeIconURL(), attributeType);
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + "NULL");
                }
                return null;

            case 28:
                if (unit.getBigLargeIcon() != null && unit.getBigLargeIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : "
                            + unit.getBigLargeIcon().length);
                    NSLog.v(TAG, "URI = " + unit.getbigLargeIconURL());
                    return makeImageDataPack(unit.getBigLargeIcon(), unit.getbigLargeIconURL(), attributeType);
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + "NULL");
                }
                return null;

            // URI-only icon types: the image bytes are left out, the full icon type is written
            case 100:
                // The icon's bytes decide whether anything is sent, but only the URL goes out,
                // with a zero image size and inner type 18.
                if (unit.getSmallIcon() != null && unit.getSmallIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")");
                    NSLog.v(TAG, "URI = " + unit.getsmallIconURL());
                    return makeImageDataPack(null, unit.getsmallIconURL(), 18);
                }
                NSLog.v(TAG, "- AttributeType : NOTIFICATION_SMALL_ICON_ONLY_URI,\tValue : NULL");
                return null;

            case 101:
                // Same as type 100, with the large icon URL and inner type 19.
                if (unit.getLargeIcon() != null && unit.getLargeIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")");
                    NSLog.v(TAG, "URI = " + unit.getlargeIconURL());
                    return makeImageDataPack(null, unit.getlargeIconURL(), 19);
                }
                NSLog.v(TAG, "- AttributeType : NOTIFICATION_LARGE_ICON_ONLY_URI,\tValue : NULL");
                return null;

            case 102:
                // Same as type 100, with the big large icon URL and inner type 28.
                if (unit.getBigLargeIcon() != null && unit.getBigLargeIcon().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")");
                    NSLog.v(TAG, "URI = " + unit.getbigLargeIconURL());
                    return makeImageDataPack(null, unit.getbigLargeIconURL(), 28);
                }
                NSLog.v(TAG, "- AttributeType : NOTIFICATION_BIG_LARGE_ICON_ONLY_URI,\tValue : NULL");
                return null;

            case 6:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + ")");
                // With no thumbnail on the unit, one is derived from the app bitmap for its
                // package and user and stored on the unit, so later calls reuse it. Source 2
                // stores the bytes of convertResizeBitmapToString's string; every other source
                // stores bytes resized to 144 by 144. If no bitmap is found, the thumbnail stays
                // null and null is returned.
                if (unit.getThumbnail() == null) {
                    NSLog.v(TAG, "thumbnail is null");
                    Bitmap bitmap = PackageUtil.getThumbnailFromPackageName(context, unit.getPackage(), unit.getNotificationUserId());

                    if (bitmap != null) {
                        NSLog.v(TAG, "Creating Bitmap Noti source = " + unit.getSource());
                        if (unit.getSource() == 2) {
                            String stringBitmap = ImageUtil.convertResizeBitmapToString(bitmap);
                            unit.setThumbnail(ConvertUtil.stringToByte(stringBitmap));
                        } else {
                            // thumbnail is resized to 144x144
                            unit.setThumbnail(ImageUtil.convertResizeBitmapToByte(bitmap, 144, 144
                            ));
                        }
                        // Recycled only after its converted bytes are stored on the unit.
                        bitmap.recycle();
                    } else {
                        NSLog.e(TAG, "Cannot find the bitmap from package name. bitmap != null");
                    }
                } else {
                    NSLog.v(TAG, "thumbnail size in bytes = " + unit.getThumbnail().length);
                }
                return unit.getThumbnail();

            case 23:
                // The big picture is sent as stored, with no resizing or URI wrapping; absent or
                // empty gives null.
                if (unit.getBigpicture() != null && unit.getBigpicture().length > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getBigpicture().length);
                    return unit.getBigpicture();
                } else {
                    return null;
                }

            case 35:
                if (deviceId != null && deviceId.length() > 0) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric ID.
                    // makeAttribute catches only JSONException, so such an exception leaves
                    // createPacket.
                    int deviceIdValue = Integer.parseInt(deviceId);
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + deviceId);
                    return ConvertUtil.integerToByte(deviceIdValue);
                }
                break;

            case 36:
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tValue : "
                        + unit.getAllFlag());
                return ConvertUtil.integerToByte(unit.getAllFlag());

            case 37:
                // Same device ID encoding as type 35; without an ID it breaks out and ends as
                // null.
                if (deviceId != null && deviceId.length() > 0) {
                    int deviceIdValue = Integer.parseInt(deviceId);
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),  Value : "
                            + deviceId);
                    return ConvertUtil.integerToByte(deviceIdValue);
                }
                break;

            case 20:
                if (unit.getTicker() != null && unit.getTicker().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getTicker());
                    return ConvertUtil.stringToByte(unit.getTicker());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 26:
                if (unit.getContentTitle() != null && unit.getContentTitle().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getContentTitle());
                    return ConvertUtil.stringToByte(unit.getContentTitle());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 27:
                if (unit.getContentText() != null && unit.getContentText().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getContentText());
                    return ConvertUtil.stringToByte(unit.getContentText());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 5:
                if (unit.getLine2() != null && unit.getLine2().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getLine2());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + "Line2 is NULL");
                }
                // Converted even when null or empty; the check above only chooses the log line.
                return ConvertUtil.stringToByte(unit.getLine2());

            case 29:
                if (unit.getInfoText() != null && unit.getInfoText().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getInfoText());
                    return ConvertUtil.stringToByte(unit.getInfoText());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 21:
                if (unit.getSummaryText() != null && unit.getSummaryText().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getSummaryText());
                    return ConvertUtil.stringToByte(unit.getSummaryText());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 22:
                if (unit.getBigText() != null && unit.getBigText().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getBigText());
                    return ConvertUtil.stringToByte(unit.getBigText());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 24:
                if (unit.getBigContentTitle() != null && unit.getBigContentTitle().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getBigContentTitle());
                    return ConvertUtil.stringToByte(unit.getBigContentTitle());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 25:
                if (unit.getAddline() != null && unit.getAddline().length() > 0) {
                    return ConvertUtil.stringToByte(unit.getAddline());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 41:
                // Calls isEmpty directly on getWearExtender, so it needs a non-null value; an
                // empty value is sent as empty-string bytes.
                if (!unit.getWearExtender().isEmpty()) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getWearExtender());
                    return ConvertUtil.stringToByte(unit.getWearExtender());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 33:
                if (unit.getGroupKey() != null && unit.getGroupKey().length() > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getGroupKey());
                    return ConvertUtil.stringToByte(unit.getGroupKey());
                }
                NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                        + AttributeType.toString(attributeType) + "),\tLength : 0");
                return ConvertUtil.stringToByte("");
            case 34:
                if (unit.getSortKey() != null && unit.getSortKey().length() > 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getSortKey());
                    return ConvertUtil.stringToByte(unit.getSortKey());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }

            case 30:
                if (unit.getExtraSubText() != null && unit.getExtraSubText().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getExtraSubText());
                    return ConvertUtil.stringToByte(unit.getExtraSubText());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 45:
                if (unit.getCategory() != null && unit.getCategory().length() > 0) {
                    NSLog.p(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + ")",
                            "Value : " + unit.getCategory());
                    return ConvertUtil.stringToByte(unit.getCategory());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tLength : 0");
                    return ConvertUtil.stringToByte("");
                }
            case 43: {
                // The color is sent even when 0; the check only chooses the log line.
                if (unit.getColor() != 0) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tcolor code : "
                            + Integer.toHexString(unit.getColor()));
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "), no color assigned");
                }
                return ConvertUtil.integerToByte(unit.getColor());
            }
            case 38: {
                if (unit.getExtraExtender() != null) {
                        NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                                + AttributeType.toString(attributeType) + "),\tValue : "
                                + unit.getExtraExtender());
                    }
                else {
                        NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                                + AttributeType.toString(attributeType) + "), Length : 0");
                    }
                // Converted even when null; the null check above only changes the log line.
                return ConvertUtil.stringToByte(unit.getExtraExtender());
            }

            case 44: {
                if (unit.getMessagingStyle() != null) {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "),\tValue : "
                            + unit.getMessagingStyle());
                } else {
                    NSLog.v(TAG, "- AttributeType : " + attributeType + " ("
                            + AttributeType.toString(attributeType) + "), is null");
                }
                // Sent as the JSON text CommonUtil.getJsonFromMessagingStyle builds, even when the
                // log above reported the style as null.
                return ConvertUtil.stringToByte(CommonUtil.getJsonFromMessagingStyle(unit.getMessagingStyle()).toString());
            }
        }
        NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
        return null;
    }

    /**
     * Used for header type 12. Only type 0 yields data, the creation time held in the shared
     * static CommonUtil.NSCreateTime; every other type returns null and becomes a zero-length
     * attribute.
     */
    private byte[] getDataByteForMessageNoti(int attributeType) {
        switch (attributeType) {
            case 0:
                // the stored create time is handed out once and then cleared
                long removedKeyTime = CommonUtil.NSCreateTime;
                // Reset right after reading, so a later type 0 attribute, in this packet or the
                // next, gets 0 unless the field is set again.
                CommonUtil.NSCreateTime = 0;
                return ConvertUtil.longToByte(removedKeyTime);
        }
        return null;
    }

    /**
     * Returns the index at which to cut an attribute so it ends on a whole UTF-8 character within
     * limitedByte bytes, counted from the attribute start including its 4-byte header. It starts
     * at the first data byte and steps by the sequence size of each lead byte, stopping before a
     * step that would pass limitedByte. Example: a limit of 10 with 3-byte characters steps 4, 7,
     * 10; the next step would reach 13, so 10 is returned and two characters are kept.
     */
    private int checkStringByte(int limitedByte, byte[] attributePack) {
        int stringIndex = 4;
        int byteSize = 0;
        while (stringIndex < attributePack.length) {
            byteSize = GetSyllableSize(attributePack[stringIndex]);
            if ((stringIndex + byteSize) > limitedByte) {
                return stringIndex;
            }
            stringIndex = byteSize + stringIndex;
        }
        // Reached when every character fits, so the whole attribute length comes back and nothing
        // is cut.
        return stringIndex;
    }

    /**
     * Lays out a 2-byte URI length (most significant byte first), the URI bytes, one type byte, a
     * 4-byte image size, and the image bytes. Example: a 10-byte URI and a 100-byte image give 117
     * bytes: 00 0A, the URI at 2 to 11, the type at 12, 00 00 00 64 at 13 to 16, and the image at
     * 17 to 116.
     */
    byte[] makeImageDataPack(byte[] imageByte, String imageUri, int type) {
        NSLog.v(TAG, "makeImageDataPack");
        byte[] imageUriByte = ConvertUtil.stringToByte(imageUri);
        int imgUriLen = imageUriByte.length;
        int imgLen = 0;

        if (imageByte != null) {
            imgLen = imageByte.length;
            NSLog.v(TAG, "image is not null, imgLen = " + imgLen);
        }

        // 7 fixed bytes: 2 for the URI length, 1 for the type and 4 for the image size.
        int packLen = 7 + imgLen + imgUriLen;
        NSLog.v(TAG, "packageLength = " + packLen);
        byte[] imgUribyte = new byte[packLen];

        // Only the low 16 bits of the URI length are written.
        imgUribyte[0] = (byte) ((imgUriLen & 0xFF00) >> 8);
        imgUribyte[1] = (byte) ((imgUriLen & 0x00FF));

        System.arraycopy(imageUriByte, 0, imgUribyte, 2, imgUriLen);

        int datalen = 2 + imgUriLen;
        // The type's low 8 bits sit right after the URI; datalen points at it, and the
        // pre-increments below fill the bytes that follow.
        imgUribyte[datalen] = (byte) (type & 0x00FF);

        if (imageByte == null) { // If Noti Icon is null add just "00 00 00 00"
            imgUribyte[++datalen] = (byte) (0);
            imgUribyte[++datalen] = (byte) (0);
            imgUribyte[++datalen] = (byte) (0);
            imgUribyte[++datalen] = (byte) (0);
        } else {
            // add image size to image byte array
            imgUribyte[++datalen] = (byte) ((imgLen >> 24) & 0x00FF);
            imgUribyte[++datalen] = (byte) ((imgLen >> 16) & 0x00FF);
            imgUribyte[++datalen] = (byte) ((imgLen >> 8) & 0x00FF);
            imgUribyte[++datalen] = (byte) (imgLen & 0x00FF);
            NSLog.v(TAG, "After image size add, datalen = " + datalen);

            // add byte image array after image size added
            System.arraycopy(imageByte, 0, imgUribyte, ++datalen, imgLen);
            datalen += imgLen;
            NSLog.v(TAG, "After image byte add, datalen = " + datalen);
        }
        return imgUribyte;
    }

    /**
     * Classifies an attribute type. 2 and 0 are both copied whole by createPacket, 1 marks the
     * string types that may be cut to fit maxByte, and -1 is any unlisted type, which createPacket
     * drops. For example type 16 gives 2, type 31 gives 0, type 5 gives 1 and type 39 gives -1.
     */
    private int checkDataType(int attributeType) {
        int attributeByterResult;
        switch (attributeType) {
            case 0:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 38:
            case 40:
            case 41:
            case 43:
            case 44:
            case 45:
            case 100:
            case 101:
            case 102:
                attributeByterResult = 2;
                break;
            case 1:
            case 4:
            case 31:
            case 35:
            case 36:
            case 37:
                attributeByterResult = 0;
                break;
            // only these string attributes may be cut to fit maxByte
            case 2:
            case 5:
                attributeByterResult = 1;
                break;
            default:
                attributeByterResult = -1;
                break;
        }
        return attributeByterResult;
    }

    // Step size used when cutting a string attribute at a character boundary
    int GetSyllableSize(byte utf8byte) {
        // Masking to 0 to 255 undoes sign extension, so the lead-byte ranges compare as unsigned
        // values.
        int firstByte = utf8byte & 0xFF;
        // Returns the length of the UTF-8 sequence a lead byte starts: below 0x80 is 1, 0xC0 to
        // 0xDF is 2, 0xE0 to 0xEF is 3, and 0xF0 and above is 4.
        if (firstByte <= 0x7F) {
            return 1;
        } else if (firstByte <= 0xBF) {
            return 1;
        } else if (firstByte <= 0xDF) {
            return 2;
        } else if (firstByte <= 0xEF) {
            return 3;
        } else {
            return 4;
        }
    }
}
