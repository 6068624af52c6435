// Host part: Robolectric's runner, with the box server stand-in (package boxstub) kept out of the sandbox so that
// one server and its state serve every test class in the JVM.
package boxstub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class BoxTestRunner extends RobolectricTestRunner {

    public BoxTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Otherwise each sandbox would load its own boxstub classes, each with its own static
        // state and server.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("boxstub")
                .build();
    }
}
