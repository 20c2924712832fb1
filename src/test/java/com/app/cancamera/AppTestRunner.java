package com.app.cancamera;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stub server, the broker and the camera stand-in kept outside the sandbox:
 * they are one set of servers for the whole test JVM, as they would be outside the phone. The
 * app's native encoder is loaded once for the JVM too.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.app.stub")
                .doNotAcquirePackage("io.moquette")
                .doNotAcquirePackage("io.netty")
                // a JVM loads a native library into one class loader only, as a process does once
                .doNotAcquireClass("com.app.core.AudioEncoder")
                .build();
    }
}
