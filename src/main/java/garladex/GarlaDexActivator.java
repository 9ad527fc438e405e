package garladex;

import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Plugin activation and deactivation functionality
 */
public class GarlaDexActivator implements BundleActivator {
    /**
     * Kept from start so stop can unregister the same registration.
     */
    private ServiceRegistration reg;

    @Override
    public void start(BundleContext context) throws Exception
    {
        // SNMP is initialized before registering, so no caller can obtain the service before the
        // library is ready.
        GarlaDexMgmt.init();
        reg = context.registerService (
                PluginMgmt.class.getName (),
                GarlaDexMgmt.getInstance (),
                null);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Unregistered before SNMP is finalized, so no caller can obtain the service after.
        reg.unregister ();
        GarlaDexMgmt.fina();
    }
}
