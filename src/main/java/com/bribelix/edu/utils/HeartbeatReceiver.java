/*
 * Broadcast receiver that sends a heartbeat request to the server each time its broadcast arrives.
 * It first shows a short toast, and sends only if a network is connected. The stored userID and a
 * fixed android device type go into the query, and the reply body is read and discarded.
 */
package com.bribelix.edu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bribelix.edu.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HeartbeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "ok", Toast.LENGTH_SHORT).show();
        if (sysFuncs.checkNetworkLinked(context)) {
            Heartbeat(context);
        }
    }
    private void Heartbeat(Context context) {
            SharedPreferences Preferences = context.getSharedPreferences(context.getString(R.string.SharedPreName), Context.MODE_PRIVATE);
            // Falls back to "0" when no userID was saved, so a heartbeat is still sent without a
            // signed-in user.
            String userID = Preferences.getString("userID", "0");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(context.getString(R.string.systemURL) + "/ajax/HeartbeatFunc.ashx?func=Heartbeat&userID=" + userID + "&devtype=android")
                    .get()
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                    // Reading the body to a string consumes and closes it, which releases the
                    // connection; the content itself is not used.
                    response.body().string();
                }
            });
    }
}
