/*
 * Sets up a headless MicroEmulator so that MIDP classes such as Image and RecordStore work under
 * plain JUnit. init installs a device context with a no-UI display and J2SE input and fonts, picks
 * a record store manager, and installs an emulator stub. It also sets a dummy MIDlet as current.
 * Each call replaces the emulator and record store manager from the call before, and with rmsDir
 * null, records held in memory are lost at the next call.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

public final class MicroEmuTestSupport {
    /**
     * This map is static and init never clears it, so entries persist across tests and init calls.
     * It is the only source of getAppProperty answers.
     */
    public static final Map<String, String> APP_PROPERTIES = new HashMap<String, String>();

    /** rmsDir == null: RMS in memory; otherwise *.rs files go to rmsDir. */
    public static void init(final File rmsDir) throws Exception {
        EmulatorContext ctx = new EmulatorContext() {
            private final DisplayComponent dc = new NoUiDisplayComponent();
            private final InputMethod im = new J2SEInputMethod();
            private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            private final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            // Resources resolve on the test classpath, so a name such as "/gameTexts.EEE" needs
            // its leading slash.
            public InputStream getResourceAsStream(String n) { return MicroEmuTestSupport.class.getResourceAsStream(n); }
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(ctx, MicroEmuTestSupport.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        final RecordStoreManager rms;
        if (rmsDir == null) {
            rms = new MemoryRecordStoreManager();
        } else {
            rmsDir.mkdirs();
            // Overrides getSuiteFolder so the store files land directly in rmsDir.
            rms = new FileRecordStoreManager() { protected File getSuiteFolder() { return rmsDir; } };
        }
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return APP_PROPERTIES.get(key); }   // e.g. "Glu-Locale"
            public InputStream getResourceAsStream(String n) { return MicroEmuTestSupport.class.getResourceAsStream(n); }
            // Does nothing. MenuTest wraps this emulator in a proxy to detect the call.
            public void notifyDestroyed(MIDletContext c) {}
            public void destroyMIDletContext(MIDletContext c) {}
            // Returns 1, which MIDP treats as allowed, for every permission.
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        };
        // The manager learns its emulator before the bridge publishes it.
        rms.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
        MIDletBridge.setCurrentMIDlet(new MIDlet() {           // required by Image.createImage(String)
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        });
    }
}
