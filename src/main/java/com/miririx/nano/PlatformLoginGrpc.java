/*
 * Describes the single unary RPC proto.PlatformLogin/Login, which exchanges a LoginRequest for a
 * LoginReply, and provides both ends of it. Clients call newBlockingStub on a channel and then
 * login, which waits for the reply. Servers extend PlatformLoginImplBase and register it through
 * bindService, which routes incoming calls through MethodHandlers to login. The nano marshallers
 * rebuild messages through NanoFactory, whose integer ids select the message class. The service
 * descriptor is built lazily once and then shared.
 */
package com.miririx.nano;

import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

public final class PlatformLoginGrpc {

  private PlatformLoginGrpc() {}

  /**
   * With the method name below it gives the full method name "proto.PlatformLogin/Login".
   */
  public static final String SERVICE_NAME = "proto.PlatformLogin";

  /**
   * Ids that NanoFactory switches on: 0 builds a LoginRequest and 1 a LoginReply. Swapping them
   * would parse each wire message into the other type.
   */
  private static final int ARG_IN_METHOD_LOGIN = 0;
  private static final int ARG_OUT_METHOD_LOGIN = 1;

  // Static method descriptors that strictly reflect the proto.
  public static final io.grpc.MethodDescriptor<com.miririx.nano.PlatformProto.LoginRequest,
      com.miririx.nano.PlatformProto.LoginReply> METHOD_LOGIN =
      io.grpc.MethodDescriptor.<com.miririx.nano.PlatformProto.LoginRequest, com.miririx.nano.PlatformProto.LoginReply>newBuilder()
          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
          .setFullMethodName(MethodDescriptor.generateFullMethodName(
              SERVICE_NAME, "Login"))
          .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.miririx.nano.PlatformProto.LoginRequest>marshaller(
              new NanoFactory<com.miririx.nano.PlatformProto.LoginRequest>(ARG_IN_METHOD_LOGIN)))
          .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.miririx.nano.PlatformProto.LoginReply>marshaller(
              new NanoFactory<com.miririx.nano.PlatformProto.LoginReply>(ARG_OUT_METHOD_LOGIN)))
          .build();

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static PlatformLoginBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Returns a new stub on the given channel with default CallOptions. The AbstractStub with*
    // methods add deadlines and other options through build below.
    return new PlatformLoginBlockingStub(channel);
  }

  /**
   * <pre>
   * 平台登录服务
   * </pre>
   */
  public static abstract class PlatformLoginImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * 平台账号换取游戏账号
     * </pre>
     */
    public void login(com.miririx.nano.PlatformProto.LoginRequest request,
        io.grpc.stub.StreamObserver<com.miririx.nano.PlatformProto.LoginReply> responseObserver) {
      // Default for subclasses that do not override login: the call is answered with an
      // UNIMPLEMENTED status.
      ServerCalls.asyncUnimplementedUnaryCall(METHOD_LOGIN, responseObserver);
    }

    /**
     * Final, so every subclass exposes exactly this one method, and METHODID_LOGIN makes the
     * handler call this instance's login.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            METHOD_LOGIN,
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.miririx.nano.PlatformProto.LoginRequest,
                com.miririx.nano.PlatformProto.LoginReply>(
                  this, METHODID_LOGIN)))
          .build();
    }
  }

  /**
   * <pre>
   * 平台登录服务
   * </pre>
   */
  public static final class PlatformLoginBlockingStub extends io.grpc.stub.AbstractStub<PlatformLoginBlockingStub> {
    private PlatformLoginBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PlatformLoginBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PlatformLoginBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // AbstractStub calls this to make the copy carrying changed call options, so the copy keeps
      // the stub's own type.
      return new PlatformLoginBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 平台账号换取游戏账号
     * </pre>
     */
    public com.miririx.nano.PlatformProto.LoginReply login(com.miririx.nano.PlatformProto.LoginRequest request) {
      // Blocks the calling thread until the server replies. A failed call throws
      // StatusRuntimeException instead of returning.
      return ClientCalls.blockingUnaryCall(
          getChannel(), METHOD_LOGIN, getCallOptions(), request);
    }
  }

  /**
   * Method id that bindService hands to MethodHandlers; it must match the case in invoke.
   */
  private static final int METHODID_LOGIN = 0;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp> {
    private final PlatformLoginImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(PlatformLoginImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // One handler class serves methods by id. bindService binds only METHODID_LOGIN, so the
      // default is not reached through it.
      switch (methodId) {
        case METHODID_LOGIN:
          serviceImpl.login((com.miririx.nano.PlatformProto.LoginRequest) request,
              (io.grpc.stub.StreamObserver<com.miririx.nano.PlatformProto.LoginReply>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }
  }

  private static final class NanoFactory<T extends com.google.protobuf.nano.MessageNano>
      implements io.grpc.protobuf.nano.MessageNanoFactory<T> {
    private final int id;

    NanoFactory(int id) {
      this.id = id;
    }

    @java.lang.Override
    public T newInstance() {
      // The nano marshaller calls this to get an empty message that the incoming bytes are parsed
      // into.
      switch (id) {
        case ARG_IN_METHOD_LOGIN:
          return (T) new com.miririx.nano.PlatformProto.LoginRequest();
        case ARG_OUT_METHOD_LOGIN:
          return (T) new com.miririx.nano.PlatformProto.LoginReply();
        default:
          throw new AssertionError();
      }
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Double-checked locking: the volatile field is read once without the lock, and only a caller
    // that sees null builds the descriptor under the class lock, so concurrent first calls share
    // one instance.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (PlatformLoginGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(METHOD_LOGIN)
              .build();
        }
      }
    }
    return result;
  }
}
