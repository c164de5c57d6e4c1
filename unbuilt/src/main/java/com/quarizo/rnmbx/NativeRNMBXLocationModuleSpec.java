/*
 * Declares the React Native bridge contract for a location module. Subclasses supply the
 * start/stop, tuning, heading-simulation and last-known-location methods, and the bridge registers
 * the module under the NAME constant that getName returns.
 */
package com.quarizo.rnmbx;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeRNMBXLocationModuleSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public static final String NAME = "RNMBXLocationModule";

  public NativeRNMBXLocationModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    // React Native looks the native module up by this string, so it has to match the name the
    // JavaScript side asks for.
    return NAME;
  }

  @ReactMethod
  public abstract void stop();

  @ReactMethod
  public abstract void start(double minDisplacement);

  @ReactMethod
  public abstract void setRequestsAlwaysUse(boolean requestsAlwaysUse);

  @ReactMethod
  public abstract void setMinDisplacement(double minDisplacement);

  @ReactMethod
  public abstract void setLocationEventThrottle(double locationEventThrottle);

  @ReactMethod
  public abstract void simulateHeading(double degrees, double noise);

  /**
   * The result is delivered later by resolving or rejecting the promise, not through a return
   * value.
   */
  @ReactMethod
  public abstract void getLastKnownLocation(Promise promise);
}
