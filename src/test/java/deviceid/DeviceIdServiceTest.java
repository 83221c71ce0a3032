package deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdServiceTest {

    @Test
    public void localBinderAnswersDirectlyAndThroughTheProxy() throws Exception {
        // Each package method tags its result with its argument, so the test can tell which method
        // answered each call.
        DeviceIdService.DeviceIdServiceStub stub = new DeviceIdService.DeviceIdServiceStub() {
            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public String getDeviceIdByPackage(String packageName) {
                return "device-" + packageName;
            }

            @Override
            public String getAnonymousId(String packageName) {
                return "anon-" + packageName;
            }
        };
        DeviceIdService local = DeviceIdService.DeviceIdServiceStub.asInterface(stub);
        // The test expects asInterface to return the stub itself for an in-process binder.
        assertSame(stub, local);
        assertEquals("device-1", local.getDeviceId());

        // Parcelled calls reach the same methods under their transaction codes.
        DeviceIdService proxy = new DeviceIdService.DeviceIdServiceStub.DeviceIdServiceProxy(stub);
        assertEquals("anon-com.hz.ack", proxy.getAnonymousId("com.hz.ack"));
        assertEquals("device-com.hz.ack", proxy.getDeviceIdByPackage("com.hz.ack"));
    }
}
