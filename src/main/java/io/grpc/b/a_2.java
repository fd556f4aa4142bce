/*
 * A gRPC channel provider that always reports itself available, with priority 8 when either of its
 * two checks passes and 3 otherwise.
 */
package io.grpc.b;

import io.grpc.ManagedChannelProvider;
import io.grpc.e;

public final class a_2 extends ManagedChannelProvider {
  @Override
  public int priority() {
    return (io.grpc.a.a_2.b || e.a(getClass().getClassLoader())) ? 8 : 3;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
