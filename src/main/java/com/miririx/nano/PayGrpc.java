/*
 * Defines the client and server bindings for one unary remote call, BuildOrder, which sends an
 * Order and returns an OrderReply. A single shared method descriptor names the call and carries
 * request and response marshallers that create empty messages through NanoFactory before parsing
 * bytes into them. Every stub and the server binding use that descriptor. Clients get an async,
 * blocking or future stub from a Channel through the static factories. A server subclasses
 * PayImplBase, overrides buildOrder and registers it through bindService, which routes each
 * incoming call through MethodHandlers by method id.
 */
package com.miririx.nano;

import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

public final class PayGrpc {

  private PayGrpc() {}

  /**
   * Must match the service part of the full method name passed to generateFullMethodName below,
   * which repeats it as a separate literal; generateFullMethodName joins the two with a slash,
   * giving proto.Pay/BuildOrder.
   */
  public static final String SERVICE_NAME = "proto.Pay";

  /**
   * Selector ids for NanoFactory: 0 makes the request marshaller build an Order and 1 makes the
   * response marshaller build an OrderReply, into which incoming bytes are then merged. The two
   * values only need to differ from each other.
   */
  private static final int ARG_IN_METHOD_BUILD_ORDER = 0;
  private static final int ARG_OUT_METHOD_BUILD_ORDER = 1;

  // Static method descriptors that strictly reflect the proto.
  public static final io.grpc.MethodDescriptor<com.miririx.nano.PayProto.Order,
      com.miririx.nano.PayProto.OrderReply> METHOD_BUILD_ORDER =
      io.grpc.MethodDescriptor.<com.miririx.nano.PayProto.Order, com.miririx.nano.PayProto.OrderReply>newBuilder()
          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
          .setFullMethodName(MethodDescriptor.generateFullMethodName(
              "proto.Pay", "BuildOrder"))
          .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.miririx.nano.PayProto.Order>marshaller(
              new NanoFactory<com.miririx.nano.PayProto.Order>(ARG_IN_METHOD_BUILD_ORDER)))
          .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.miririx.nano.PayProto.OrderReply>marshaller(
              new NanoFactory<com.miririx.nano.PayProto.OrderReply>(ARG_OUT_METHOD_BUILD_ORDER)))
          .build();

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static PayStub newStub(io.grpc.Channel channel) {
    return new PayStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static PayBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new PayBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static PayFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new PayFutureStub(channel);
  }

  /**
   * <pre>
   * 订单服务
   * </pre>
   */
  public static abstract class PayImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * 创建订单
     * </pre>
     */
    public void buildOrder(com.miririx.nano.PayProto.Order request,
        io.grpc.stub.StreamObserver<com.miririx.nano.PayProto.OrderReply> responseObserver) {
      // Default body for servers that do not override buildOrder: it completes the call with an
      // UNIMPLEMENTED status, so the client gets an error instead of waiting.
      ServerCalls.asyncUnimplementedUnaryCall(METHOD_BUILD_ORDER, responseObserver);
    }

    /**
     * Final so subclasses cannot change the routing: it pairs the shared descriptor with a
     * MethodHandlers bound to this instance and METHODID_BUILD_ORDER, so each incoming unary call
     * ends in the overridden buildOrder.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            METHOD_BUILD_ORDER,
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.miririx.nano.PayProto.Order,
                com.miririx.nano.PayProto.OrderReply>(
                  this, METHODID_BUILD_ORDER)))
          .build();
    }
  }

  /**
   * <pre>
   * 订单服务
   * </pre>
   */
  public static final class PayStub extends io.grpc.stub.AbstractStub<PayStub> {
    private PayStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PayStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a caller derives a stub with new call options, such as a
     * deadline; the result is a new PayStub on the same channel, and the original stub keeps its
     * options.
     */
    @java.lang.Override
    protected PayStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PayStub(channel, callOptions);
    }

    /**
     * <pre>
     * 创建订单
     * </pre>
     */
    public void buildOrder(com.miririx.nano.PayProto.Order request,
        io.grpc.stub.StreamObserver<com.miririx.nano.PayProto.OrderReply> responseObserver) {
      // Returns without waiting; the reply or the error arrives later on responseObserver.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(METHOD_BUILD_ORDER, getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * 订单服务
   * </pre>
   */
  public static final class PayBlockingStub extends io.grpc.stub.AbstractStub<PayBlockingStub> {
    private PayBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PayBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PayBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PayBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 创建订单
     * </pre>
     */
    public com.miririx.nano.PayProto.OrderReply buildOrder(com.miririx.nano.PayProto.Order request) {
      // Blocks the calling thread until the server answers; a failed call is thrown as a
      // StatusRuntimeException rather than returned.
      return ClientCalls.blockingUnaryCall(
          getChannel(), METHOD_BUILD_ORDER, getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * 订单服务
   * </pre>
   */
  public static final class PayFutureStub extends io.grpc.stub.AbstractStub<PayFutureStub> {
    private PayFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PayFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PayFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PayFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 创建订单
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.miririx.nano.PayProto.OrderReply> buildOrder(
        com.miririx.nano.PayProto.Order request) {
      // Returns at once; the future completes with the reply or fails with the call's status.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(METHOD_BUILD_ORDER, getCallOptions()), request);
    }
  }

  /**
   * Dispatch id for MethodHandlers, a separate namespace from the NanoFactory ids, so sharing the
   * value 0 with ARG_IN_METHOD_BUILD_ORDER causes no clash.
   */
  private static final int METHODID_BUILD_ORDER = 0;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final PayImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(PayImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because the only registered id is paired with the Order to
      // OrderReply descriptor in bindService; any other id lands in the AssertionError branch.
      switch (methodId) {
        case METHODID_BUILD_ORDER:
          serviceImpl.buildOrder((com.miririx.nano.PayProto.Order) request,
              (io.grpc.stub.StreamObserver<com.miririx.nano.PayProto.OrderReply>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies the empty message that the nano marshaller fills when parsing. The id must agree with
   * T: pairing ARG_IN_METHOD_BUILD_ORDER with an OrderReply type would fail with a
   * ClassCastException only when a message is parsed.
   */
  private static final class NanoFactory<T extends com.google.protobuf.nano.MessageNano>
      implements io.grpc.protobuf.nano.MessageNanoFactory<T> {
    private final int id;

    NanoFactory(int id) {
      this.id = id;
    }

    @java.lang.Override
    public T newInstance() {
      switch (id) {
        case ARG_IN_METHOD_BUILD_ORDER:
          return (T) new com.miririx.nano.PayProto.Order();
        case ARG_OUT_METHOD_BUILD_ORDER:
          return (T) new com.miririx.nano.PayProto.OrderReply();
        default:
          throw new AssertionError();
      }
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor on the first call and returns that same instance afterward. The volatile
   * field lets the unlocked read see a fully built descriptor; the second read under the class
   * lock stops two threads that both saw null from each building one.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (PayGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(METHOD_BUILD_ORDER)
              .build();
        }
      }
    }
    return result;
  }
}
