/*
 * Holds the two nano messages of the login RPC that PlatformLoginGrpc uses. Each message keeps
 * public fields, resets them in clear, and writes, sizes and reads them under matching field
 * numbers. writeTo and computeSerializedSize must skip exactly the same default values, or the
 * computed size will not match the bytes written. mergeFrom reads tags until the input ends,
 * overwriting scalar fields and merging into the nested DeviceInfo.
 */
package com.miririx.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * <pre>
 * 平台登录模块
 * </pre>
 *
 * Same proto package as PayProto, so the device details travel as PayProto.DeviceInfo.
 */

public interface PlatformProto {

  /**
   * LoginRequest follows PayProto's rules: strings default to "", must never be null, and are not
   * sent when empty; deviceInfo is left out while null.
   */
  public static final class LoginRequest extends
          MessageNano {
    // @@protoc_insertion_point(message_implements:proto.LoginRequest)
    /**
     * <pre>
     * 平台账号，如 qq@open_id
     * </pre>
     *
     * <code>string uUID = 1;</code>
     */
    public String uUID;
    /**
     * <code>string token = 2;</code>
     */
    public String token;
    /**
     * <code>.proto.DeviceInfo deviceInfo = 3;</code>
     */
    public PayProto.DeviceInfo deviceInfo;

    public LoginRequest() {
      // Setting defaults through clear leaves a new message and a cleared, reused one in the same
      // state.
      clear();
    }
    public LoginRequest clear() {
      uUID = "";
      token = "";
      deviceInfo = null;
      // -1 marks that no size is cached, so a size cached before clear is not reused.
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo (CodedOutputByteBufferNano output)
            throws java.io.IOException {
      if (!this.uUID.equals("")) {
        output.writeString (1, this.uUID);
      }
      if (!this.token.equals("")) {
        output.writeString (2, this.token);
      }
      if (this.deviceInfo != null) {
        output.writeMessage (3, this.deviceInfo);
      }
      super.writeTo (output);
    }
    @Override
    protected int computeSerializedSize () {
      int size = super.computeSerializedSize ();
      if (!this.uUID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.uUID);
      }
      if (!this.token.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
      }
      if (this.deviceInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.deviceInfo);
      }
      return size;
    }
    @Override
    public LoginRequest mergeFrom (
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        // A tag is the field number shifted left three bits plus the wire type. So 10 = (1<<3)|2
        // is the length-delimited uUID, 18 is token and 26 is deviceInfo. readTag returns 0 at the
        // end of the input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognised fields are skipped. parseUnknownField returns false on an end-group
            // tag, which also stops parsing.
            if (!WireFormatNano.parseUnknownField (input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A later occurrence of a string field overwrites the earlier one.
            this.uUID = input.readString ();
            break;
          }
          case 18: {
            this.token = input.readString ();
            break;
          }
          case 26: {
            // A repeated field 3 merges into the existing DeviceInfo instead of replacing it, as
            // protobuf merging requires.
            if (this.deviceInfo == null) {
              this.deviceInfo = new PayProto.DeviceInfo ();
            }
            // readMessage reads the length prefix and parses that many bytes into the DeviceInfo.
            input.readMessage (this.deviceInfo);
            break;
          }
        }
      }
    }
  }

  /**
   * LoginReply: result is false by default and only sent when true; extra is JSON text.
   */
  public static final class LoginReply extends
          MessageNano {
    // @@protoc_insertion_point(message_implements:proto.LoginReply)
    /**
     * <pre>
     * 验证结果
     * </pre>
     *
     * <code>bool result = 1;</code>
     */
    public boolean result;
    /**
     * <code>string token = 2;</code>
     */
    public String token;
    /**
     * <code>string uUID = 3;</code>
     */
    public String uUID;
    /**
     * <pre>
     * 附加信息（JSON），如 cert_state
     * </pre>
     *
     * <code>string extra = 4;</code>
     */
    public String extra;

    public LoginReply() {
      clear();
    }
    public LoginReply clear() {
      // These equal the proto3 defaults false and "", which writeTo leaves off the wire.
      result = false;
      token = "";
      uUID = "";
      extra = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo (CodedOutputByteBufferNano output)
            throws java.io.IOException {
      if (this.result != false) {
        output.writeBool (1, this.result);
      }
      if (!this.token.equals("")) {
        output.writeString (2, this.token);
      }
      if (!this.uUID.equals("")) {
        output.writeString (3, this.uUID);
      }
      if (!this.extra.equals("")) {
        output.writeString (4, this.extra);
      }
      super.writeTo (output);
    }
    @Override
    protected int computeSerializedSize () {
      int size = super.computeSerializedSize ();
      if (this.result != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, this.result);
      }
      if (!this.token.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
      }
      if (!this.uUID.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.uUID);
      }
      if (!this.extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.extra);
      }
      return size;
    }
    @Override
    public LoginReply mergeFrom (
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        // Tag 8 is field 1 with varint wire type ((1<<3)|0) for the bool. Tags 18, 26 and 34 are
        // fields 2, 3 and 4 as length-delimited strings.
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
          case 8: {
            this.result = input.readBool ();
            break;
          }
          case 18: {
            this.token = input.readString ();
            break;
          }
          case 26: {
            this.uUID = input.readString ();
            break;
          }
          case 34: {
            this.extra = input.readString ();
            break;
          }
        }
      }
    }
  }
}
