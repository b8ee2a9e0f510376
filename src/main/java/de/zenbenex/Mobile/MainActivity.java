/*
 * Starts the app's Capacitor bridge activity with the nordicmain plugin registered.
 */
package de.zenbenex.Mobile;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

import de.fc.plugins.nordic.nordicmain;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the bridge includes this plugin when it initializes.
        registerPlugin(nordicmain.class);

        super.onCreate(savedInstanceState);
    }
}
