/*
 * Replaces Robolectric's default test environment with one that installs the manifest's content
 * providers. The runner binds that environment class into Robolectric's injector. Robolectric then
 * constructs it with the runtime and compile SDKs, the shadow providers and the lifecycle plugins
 * it injects by name.
 */
package com.rennelin.idopthree;

import javax.inject.Named;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Runs the app as a device starts it: the manifest's providers (Firebase's) are created before MyApp.onCreate. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        // defaultInjector() keeps every other Robolectric binding; only the TestEnvironmentSpec is
        // replaced.
        super(testClass, defaultInjector()
                .bind(AndroidSandbox.TestEnvironmentSpec.class, new AndroidSandbox.TestEnvironmentSpec(ProviderEnvironment.class))
                .build());
    }

    public static class ProviderEnvironment extends AndroidTestEnvironment {
        public ProviderEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                                   ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            // Set in the constructor so that it is already in place when Robolectric sets up the
            // application for each test.
            setInstallContentProviders(true);
        }
    }
}
