/*
 * Answers whether a connected network exists, using the application context that init stores; init
 * must run before isNetworkAvailable.
 */
package alvolin.it.com.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <r>网络状态</r><br>
 * Uses the application context kept by init (AppCompatRepository.init passes it on).
 */
public class Network {

    private static Context context;

    public static void init(Context context) {
        Network.context = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no ConnectivityManager or no active network.
        return info != null && info.isConnected();
    }
}
