package com.cymelia.xeroxmobilelink.discoverylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryService;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.NetworkDiscovery;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPService;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test wiring the system does in the app: the discovery and IPP services created and bound in
 * process, the phone's Wi-Fi address, and a fresh discovery manager, device database and file
 * provider for each test. Tasks of earlier tests may still hold the app's serial task queue, so
 * waits on tasks are long.
 */
public class DiscoveryTestSupport {

    /**
     * @param phoneAddress the phone's Wi-Fi address (the sweep starts from its network)
     */
    public static DeviceDiscoveryManager startDiscovery(String phoneAddress) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's mDNS search or sweep reports to the handlers registered when it ends:
        // that test's handlers go, and this test starts once those searches have ended
        clear(DiscoveryManager.class, "m_CallbackHandlerList");
        if (DiscoveryService.GetServiceContext() != null) {
            for (String search : new String[] {"m_mDNSDiscovery", "m_NSDiscovery"}) {
                Field field = DiscoveryService.class.getDeclaredField(search);
                field.setAccessible(true);
                NetworkDiscovery discovery = (NetworkDiscovery) field.get(DiscoveryService.GetServiceContext());
                while (discovery != null && discovery.isDiscoveryRunning()) {
                    Thread.sleep(50);
                }
            }
        }
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = dhcpAddress(phoneAddress);
        dhcp.netmask = 0x00ffffff;
        shadowOf((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setDhcpInfo(dhcp);
        bind(app, IPPService.class, Robolectric.setupService(IPPService.class).onBind(null));
        bind(app, DiscoveryService.class, Robolectric.setupService(DiscoveryService.class).onBind(null));
        // a fresh app process: no discovery manager, no open device database
        clear(DeviceDiscoveryManager.class, "deviceDiscoveryManager");
        clear(Class.forName("com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceDBHelper"), "deviceDBHelper");
        // the file provider's roots of an earlier test's files folder
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        DeviceDiscoveryManager manager = DeviceDiscoveryManager.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void bind(Application app, Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    /** The address as DhcpInfo holds it: first octet in the low byte. */
    public static int dhcpAddress(String address) throws Exception {
        byte[] b = InetAddress.getByName(address).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
