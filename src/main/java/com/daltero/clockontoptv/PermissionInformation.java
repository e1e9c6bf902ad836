package com.daltero.clockontoptv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Fallback screen, shown when the overlay permission screen cannot be opened. It displays the
 * device's Wi-Fi IP address so the permission can be granted from another machine, and it tries to
 * grant the permission directly.
 */
public class PermissionInformation extends Activity {

    private static final String TAG = "Clock-on-Top";
    private Button done, youtubeLink, cancel;
    private TextView ipAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_info_activity);

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        done = findViewById(R.id.bDone);
        cancel = findViewById(R.id.bCancel);
        youtubeLink = findViewById(R.id.bYTlink);
        ipAddress = findViewById(R.id.tvIP);

        // This runs before the listeners are set, so the screen shows regardless of whether the
        // command succeeds.
        runAppops();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        youtubeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://youtu.be/Jr9B03CbRj0"));
                startActivity(browserIntent);
            }
        });

        ipAddress.setText(ip);
        Log.d(TAG, "ip: " + ip);
    }

    /**
     * Runs the appops command as a new process. The newline and the "exit" line go to the
     * process's stdin, which is then closed; the process is waited on and released. An IOException
     * means the process could not be started or written to, and in that case, or if the wait is
     * interrupted, only a log entry is produced.
     */
    private void runAppops() {
        try {
            Process appops = Runtime.getRuntime().exec("appops set com.zdworks.clockontop SYSTEM_ALERT_WINDOW allow");
            DataOutputStream outputStream = new DataOutputStream(appops.getOutputStream());
            outputStream.writeBytes("\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            outputStream.close();
            appops.waitFor();
            appops.destroy();
            Log.d(TAG, "Executed");
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
            Log.d(TAG, "Permission denied!");
        }
    }
}
