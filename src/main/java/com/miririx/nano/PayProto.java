/*
 * Holds three message classes for the nano protocol buffer runtime: Order, sent by the BuildOrder
 * call; OrderReply, returned by it; and DeviceInfo, which Order can carry as a nested message in
 * field 18. Each class keeps public mutable string fields that clear() resets to empty, writes
 * them with writeTo, sizes them with computeSerializedSize and reads them back with mergeFrom. The
 * tag numbers in mergeFrom are field number times eight plus wire type 2, the length-delimited
 * type. writeTo and computeSerializedSize must test the same fields under the same conditions,
 * because a nested message is written after a length prefix taken from the size computation.
 */
package com.miririx.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * <pre>
 * 支付模块
 * </pre>
 */

public interface PayProto {

  /**
   * Request message: seventeen string fields that default to "" and an optional nested DeviceInfo
   * that defaults to null.
   */
  public static final class Order extends
          MessageNano {
    private static volatile Order[] _emptyArray;
    /**
     * Double-checked lazy creation of a shared zero-length array: the volatile field and the
     * library-wide InternalNano lock mean at most one array is stored, and later calls return that
     * same instance.
     */
    public static Order[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
                InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Order[0];
          }
        }
      }
      return _emptyArray;
    }
    // @@protoc_insertion_point(message_implements:proto.Order)
    /**
     * <code>string zoneID = 1;</code>
     */
    public String zoneID;
    /**
     * <code>string uUID = 2;</code>
     */
    public String uUID;
    /**
     * <code>string userName = 3;</code>
     */
    public String userName;
    /**
     * <code>string productID = 4;</code>
     */
    public String productID;
    /**
     * <code>string amount = 5;</code>
     */
    public String amount;
    /**
     * <code>string extra = 6;</code>
     */
    public String extra;
    /**
     * <code>string gameID = 7;</code>
     */
    public String gameID;
    /**
     * <code>string channel = 8;</code>
     */
    public String channel;
    /**
     * <code>string deviceType = 9;</code>
     */
    public String deviceType;
    /**
     * <code>string iMEI = 10;</code>
     */
    public String iMEI;
    /**
     * <code>string mAC = 11;</code>
     */
    public String mAC;
    /**
     * <code>string iPv4 = 12;</code>
     */
    public String iPv4;
    /**
     * <code>string iPv6 = 13;</code>
     */
    public String iPv6;
    /**
     * <code>string oS = 14;</code>
     */
    public String oS;
    /**
     * <code>string mODE = 15;</code>
     */
    public String mODE;
    /**
     * <code>string productName = 16;</code>
     */
    public String productName;

    /**
     * <pre>
     * 唯一设备码
     * </pre>
     *
     * <code>string deviceId = 17;</code>
     */
    public String deviceId;

    /**
     * <code>.proto.DeviceInfo deviceInfo = 18;</code>
     */
    public DeviceInfo deviceInfo;

    /**
     * The constructor runs clear() so that no string field starts as null; writeTo and
     * computeSerializedSize call equals on each string and rely on that.
     */
    public Order() {
      clear();
    }
    /**
     * Resets every field and returns this so calls can be chained. If a caller later assigns null
     * to any string field, the next writeTo or size computation throws NullPointerException.
     */
    public Order clear() {
      zoneID = "";
      uUID = "";
      userName = "";
      productID = "";
      amount = "";
      extra = "";
      gameID = "";
      channel = "";
      deviceType = "";
      iMEI = "";
      mAC = "";
      iPv4 = "";
      iPv6 = "";
      oS = "";
      mODE = "";
      productName = "";
      deviceId = "";
      deviceInfo = null;
      // The value -1 marks the cached size as not computed, so the next size query recalculates it
      // instead of reusing a length from before the reset.
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo (CodedOutputByteBufferNano output)
            throws java.io.IOException {
      // Fields are written in ascending field number, and an empty string is skipped. A receiver
      // therefore cannot tell an empty value from an unset one: both read back as "" from clear().
      // For example, amount = "" adds no bytes for field 5.
      if (!this.zoneID.equals("")) {
        output.writeString (1, this.zoneID);
      }
      if (!this.uUID.equals("")) {
        output.writeString (2, this.uUID);
      }
      if (!this.userName.equals("")) {
        output.writeString (3, this.userName);
      }
      if (!this.productID.equals("")) {
        output.writeString (4, this.productID);
      }
      if (!this.amount.equals("")) {
        output.writeString (5, this.amount);
      }
      if (!this.extra.equals("")) {
        output.writeString (6, this.extra);
      }
      if (!this.gameID.equals("")) {
        output.writeString (7, this.gameID);
      }
      if (!this.channel.equals("")) {
        output.writeString (8, this.channel);
      }
      if (!this.deviceType.equals("")) {
        output.writeString (9, this.deviceType);
      }
      if (!this.iMEI.equals("")) {
        output.writeString (10, this.iMEI);
      }
      if (!this.mAC.equals("")) {
        output.writeString (11, this.mAC);
      }
      if (!this.iPv4.equals("")) {
        output.writeString (12, this.iPv4);
      }
      if (!this.iPv6.equals("")) {
        output.writeString (13, this.iPv6);
      }
      if (!this.oS.equals("")) {
        output.writeString (14, this.oS);
      }
      if (!this.mODE.equals("")) {
        output.writeString (15, this.mODE);
      }
      if (!this.productName.equals("")) {
        output.writeString (16, this.productName);
      }
      if (!this.deviceId.equals("")) {
        output.writeString (17, this.deviceId);
      }
      // A non-null deviceInfo is written even when all its fields are empty: it costs three bytes,
      // two for tag 146 because that tag exceeds 127 and one for length 0. The receiver then gets
      // a DeviceInfo instead of null.
      if (this.deviceInfo != null) {
        output.writeMessage (18, this.deviceInfo);
      }
      super.writeTo (output);
    }
    @Override
    protected int computeSerializedSize () {
      // Must mirror writeTo condition for condition. computeStringSize counts the tag, the length
      // varint and the UTF-8 bytes; for zoneID = "ab" that is 1 + 1 + 2 = 4 bytes.
      int size = super.computeSerializedSize ();
      if (!this.zoneID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.zoneID);
      }
      if (!this.uUID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.uUID);
      }
      if (!this.userName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.userName);
      }
      if (!this.productID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.productID);
      }
      if (!this.amount.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.amount);
      }
      if (!this.extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.extra);
      }
      if (!this.gameID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.gameID);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.channel);
      }
      if (!this.deviceType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.deviceType);
      }
      if (!this.iMEI.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.iMEI);
      }
      if (!this.mAC.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.mAC);
      }
      if (!this.iPv4.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, this.iPv4);
      }
      if (!this.iPv6.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, this.iPv6);
      }
      if (!this.oS.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(14, this.oS);
      }
      if (!this.mODE.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(15, this.mODE);
      }
      if (!this.productName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(16, this.productName);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(17, this.deviceId);
      }
      // Adds the tag, the length prefix and the nested size; for an empty DeviceInfo that is 2 + 1
      // + 0 = 3, matching what writeTo emits.
      if (this.deviceInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(18, this.deviceInfo);
      }
      return size;
    }
    /**
     * Merges rather than replaces: fields absent from the input keep their current values, and a
     * string field that appears twice ends up with the last value read.
     */
    @Override
    public Order mergeFrom (
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        // readTag returns 0 at the end of the input or at the current nested limit, which ends the
        // loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Where default sits among the cases makes no difference, since Java matches the
          // explicit labels first. Tags this class does not declare are skipped and dropped.
          // parseUnknownField returns false on an end-group tag, which stops parsing of this
          // message.
          default: {
            if (!WireFormatNano.parseUnknownField (input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.zoneID = input.readString ();
            break;
          }
          case 18: {
            this.uUID = input.readString ();
            break;
          }
          case 26: {
            this.userName = input.readString ();
            break;
          }
          case 34: {
            this.productID = input.readString ();
            break;
          }
          case 42: {
            this.amount = input.readString ();
            break;
          }
          case 50: {
            this.extra = input.readString ();
            break;
          }
          case 58: {
            this.gameID = input.readString ();
            break;
          }
          case 66: {
            this.channel = input.readString ();
            break;
          }
          case 74: {
            this.deviceType = input.readString ();
            break;
          }
          case 82: {
            this.iMEI = input.readString ();
            break;
          }
          case 90: {
            this.mAC = input.readString ();
            break;
          }
          case 98: {
            this.iPv4 = input.readString ();
            break;
          }
          case 106: {
            this.iPv6 = input.readString ();
            break;
          }
          case 114: {
            this.oS = input.readString ();
            break;
          }
          case 122: {
            this.mODE = input.readString ();
            break;
          }
          // Field 16 is the first field whose tag, 16 * 8 + 2 = 130, exceeds 127, so it takes two
          // varint bytes on the wire; readTag returns the decoded int, so the label is still the
          // plain value.
          case 130: {
            this.productName = input.readString ();
            break;
          }
          case 138: {
            this.deviceId = input.readString ();
            break;
          }
          case 146: {
            // Tag 146 is field 18. An existing deviceInfo is reused, so a second occurrence of
            // field 18 merges into the first, and fields already set on a DeviceInfo assigned
            // before parsing survive unless the input overwrites them.
            if (this.deviceInfo == null) {
              this.deviceInfo = new DeviceInfo ();
            }
            // readMessage reads the length prefix and limits the nested parse to that many bytes,
            // so DeviceInfo.mergeFrom stops at the boundary and control returns to this loop.
            input.readMessage (this.deviceInfo);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a fresh Order; malformed bytes surface as
     * InvalidProtocolBufferNanoException, and an empty array yields an Order with every field at
     * its default.
     */
    public static Order parseFrom (byte[] data)
            throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom (new Order (), data);
    }

    /**
     * Reads from the stream's current position up to its end or limit into a fresh Order.
     */
    public static Order parseFrom (CodedInputByteBufferNano input) throws java.io.IOException {
      return new Order ().mergeFrom (input);
    }
  }


  /**
   * Reply message with five string fields, following the same clear, write, size and merge pattern
   * as Order but with no nested message. readString never yields null, so a parsed reply has no
   * null fields.
   */
  public static final class OrderReply extends
          MessageNano {
    private static volatile OrderReply[] _emptyArray;
    public static OrderReply[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
                InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new OrderReply[0];
          }
        }
      }
      return _emptyArray;
    }
    // @@protoc_insertion_point(message_implements:proto.OrderReply)
    /**
     * <pre>
     * 订单ID
     * </pre>
     *
     * <code>string orderID = 1;</code>
     */
    public String orderID;
    /**
     * <pre>
     * 订单时间
     * </pre>
     *
     * <code>string timestamp = 2;</code>
     */
    public String timestamp;
    /**
     * <pre>
     * 签名信息
     * </pre>
     *
     * <code>string sign = 3;</code>
     */
    public String sign;
    /**
     * <pre>
     * 预支付ID
     * </pre>
     *
     * <code>string preOrderID = 4;</code>
     */
    public String preOrderID;
    /**
     * <pre>
     * 随机字符串
     * </pre>
     *
     * <code>string random = 5;</code>
     */
    public String random;

    public OrderReply() {
      clear();
    }
    /**
     * Returns all five fields to "" and sets cachedSize to -1, so the next size query recomputes.
     */
    public OrderReply clear() {
      orderID = "";
      timestamp = "";
      sign = "";
      preOrderID = "";
      random = "";
      cachedSize = -1;
      return this;
    }
    /**
     * Fields 1 to 5 are written in order, each only when non-empty, so a reply whose fields are
     * all "" writes no field bytes at all.
     */
    @Override
    public void writeTo (CodedOutputByteBufferNano output)
            throws java.io.IOException {
      if (!this.orderID.equals("")) {
        output.writeString (1, this.orderID);
      }
      if (!this.timestamp.equals("")) {
        output.writeString (2, this.timestamp);
      }
      if (!this.sign.equals("")) {
        output.writeString (3, this.sign);
      }
      if (!this.preOrderID.equals("")) {
        output.writeString (4, this.preOrderID);
      }
      if (!this.random.equals("")) {
        output.writeString (5, this.random);
      }
      super.writeTo (output);
    }
    /**
     * For sign = "xyz", computeStringSize(3, ...) adds one tag byte (26), one length byte and
     * three data bytes, five in total.
     */
    @Override
    protected int computeSerializedSize () {
      int size = super.computeSerializedSize ();
      if (!this.orderID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.orderID);
      }
      if (!this.timestamp.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.timestamp);
      }
      if (!this.sign.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.sign);
      }
      if (!this.preOrderID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.preOrderID);
      }
      if (!this.random.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.random);
      }
      return size;
    }
    /**
     * Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2; the default branch skips any
     * other tag.
     */
    @Override
    public OrderReply mergeFrom (
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField (input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.orderID = input.readString ();
            break;
          }
          case 18: {
            this.timestamp = input.readString ();
            break;
          }
          case 26: {
            this.sign = input.readString ();
            break;
          }
          case 34: {
            this.preOrderID = input.readString ();
            break;
          }
          case 42: {
            this.random = input.readString ();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete byte array into a fresh OrderReply; a truncated or malformed array throws
     * InvalidProtocolBufferNanoException.
     */
    public static OrderReply parseFrom (byte[] data)
            throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom (new OrderReply (), data);
    }

    public static OrderReply parseFrom (CodedInputByteBufferNano input) throws java.io.IOException {
      return new OrderReply ().mergeFrom (input);
    }
  }


  /**
   * <pre>
   * 设备详细信息
   * </pre>
   */
  public static final class DeviceInfo extends
          MessageNano {
    /**
     * Same lazy, lock-guarded empty array as in Order, kept in a separate field for this type.
     */
    private static volatile DeviceInfo[] _emptyArray;
    public static DeviceInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
                InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DeviceInfo[0];
          }
        }
      }
      return _emptyArray;
    }
    // @@protoc_insertion_point(message_implements:proto.DeviceInfo)
    /**
     * <pre>
     * gameID 游戏ID
     * </pre>
     *
     * <code>string gameID = 1;</code>
     */
    public String gameID;
    /**
     * <pre>
     * channel 渠道
     * </pre>
     *
     * <code>string channel = 2;</code>
     */
    public String channel;
    /**
     * <pre>
     * deviceType  手机型号
     * </pre>
     *
     * <code>string deviceType = 3;</code>
     */
    public String deviceType;
    /**
     * <pre>
     * iMEI 手机设备标识
     * </pre>
     *
     * <code>string iMEI = 4;</code>
     */
    public String iMEI;
    /**
     * <pre>
     * mAC 手机mac地址
     * </pre>
     *
     * <code>string mAC = 5;</code>
     */
    public String mAC;
    /**
     * <pre>
     * iPv4
     * </pre>
     *
     * <code>string iPv4 = 6;</code>
     */
    public String iPv4;
    /**
     * <pre>
     * iPv6
     * </pre>
     *
     * <code>string iPv6 = 7;</code>
     */
    public String iPv6;
    /**
     * <pre>
     * oS 手机操作系统型号
     * </pre>
     *
     * <code>string oS = 8;</code>
     */
    public String oS;
    /**
     * <pre>
     * latitude 纬度
     * </pre>
     *
     * <code>string latitude = 9;</code>
     */
    public String latitude;
    /**
     * <pre>
     * longitude 经度
     * </pre>
     *
     * <code>string longitude = 10;</code>
     */
    public String longitude;
    /**
     * <pre>
     * 设备ID，唯一码
     * </pre>
     *
     * <code>string deviceId = 11;</code>
     */
    public String deviceId;

    public DeviceInfo() {
      clear();
    }
    /**
     * Resets all eleven fields to "" so that writeTo and the size computation can call equals on
     * each of them without a null check.
     */
    public DeviceInfo clear() {
      gameID = "";
      channel = "";
      deviceType = "";
      iMEI = "";
      mAC = "";
      iPv4 = "";
      iPv6 = "";
      oS = "";
      latitude = "";
      longitude = "";
      deviceId = "";
      cachedSize = -1;
      return this;
    }
    /**
     * Field numbers here run from 1 to 11 and are independent of Order's numbers even where the
     * names repeat: gameID is field 1 here and field 7 in Order.
     */
    @Override
    public void writeTo (CodedOutputByteBufferNano output)
            throws java.io.IOException {
      if (!this.gameID.equals("")) {
        output.writeString (1, this.gameID);
      }
      if (!this.channel.equals("")) {
        output.writeString (2, this.channel);
      }
      if (!this.deviceType.equals("")) {
        output.writeString (3, this.deviceType);
      }
      if (!this.iMEI.equals("")) {
        output.writeString (4, this.iMEI);
      }
      if (!this.mAC.equals("")) {
        output.writeString (5, this.mAC);
      }
      if (!this.iPv4.equals("")) {
        output.writeString (6, this.iPv4);
      }
      if (!this.iPv6.equals("")) {
        output.writeString (7, this.iPv6);
      }
      if (!this.oS.equals("")) {
        output.writeString (8, this.oS);
      }
      if (!this.latitude.equals("")) {
        output.writeString (9, this.latitude);
      }
      if (!this.longitude.equals("")) {
        output.writeString (10, this.longitude);
      }
      if (!this.deviceId.equals("")) {
        output.writeString (11, this.deviceId);
      }
      super.writeTo (output);
    }
    /**
     * latitude and longitude are strings, so their size is the UTF-8 length of their text rather
     * than a fixed numeric width; for latitude = "31.2" that is 1 + 1 + 4 = 6 bytes.
     */
    @Override
    protected int computeSerializedSize () {
      int size = super.computeSerializedSize ();
      if (!this.gameID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.gameID);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.channel);
      }
      if (!this.deviceType.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceType);
      }
      if (!this.iMEI.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.iMEI);
      }
      if (!this.mAC.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.mAC);
      }
      if (!this.iPv4.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.iPv4);
      }
      if (!this.iPv6.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.iPv6);
      }
      if (!this.oS.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.oS);
      }
      if (!this.latitude.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.latitude);
      }
      if (!this.longitude.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(10, this.longitude);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.deviceId);
      }
      return size;
    }
    /**
     * When Order.mergeFrom calls this through readMessage, the input is limited to the nested
     * length, so readTag returns 0 at the end of the DeviceInfo bytes rather than at the end of
     * the whole Order.
     */
    @Override
    public DeviceInfo mergeFrom (
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField (input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.gameID = input.readString ();
            break;
          }
          case 18: {
            this.channel = input.readString ();
            break;
          }
          case 26: {
            this.deviceType = input.readString ();
            break;
          }
          case 34: {
            this.iMEI = input.readString ();
            break;
          }
          case 42: {
            this.mAC = input.readString ();
            break;
          }
          case 50: {
            this.iPv4 = input.readString ();
            break;
          }
          case 58: {
            this.iPv6 = input.readString ();
            break;
          }
          case 66: {
            this.oS = input.readString ();
            break;
          }
          case 74: {
            this.latitude = input.readString ();
            break;
          }
          case 82: {
            this.longitude = input.readString ();
            break;
          }
          // Tag 90 is field 11, the last one. Every tag in this message stays below 128, so each
          // takes one byte on the wire.
          case 90: {
            this.deviceId = input.readString ();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone DeviceInfo from a whole byte array; nested occurrences inside an Order
     * go through Order.mergeFrom instead.
     */
    public static DeviceInfo parseFrom (byte[] data)
            throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom (new DeviceInfo (), data);
    }

    /**
     * Reads from the current position up to the stream's end or limit into a fresh DeviceInfo.
     */
    public static DeviceInfo parseFrom (CodedInputByteBufferNano input) throws java.io.IOException {
      return new DeviceInfo ().mergeFrom (input);
    }
  }

}
