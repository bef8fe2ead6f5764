/*
 * Reacts to connection status changes from the RongIM client. When the account is kicked offline
 * by a login elsewhere, it shows a toast, opens loginActivity and finishes the given activity;
 * every other status is ignored.
 */
package com.bribelix.edu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bribelix.edu.loginActivity;

import io.rong.imlib.RongIMClient;

public class ConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    public Context context;
    public Activity activity;

    public ConnectionStatusListener(Context context, Activity  activity) {
        this.context = context;
        this.activity = activity;
    }
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Matches on the enum constant's name via toString, so only that exact status triggers the
        // logout path.
        if(connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")){
            Toast.makeText(context, "账号别处登陆。", Toast.LENGTH_SHORT).show();
            Intent intent= new Intent (context.getApplicationContext(), loginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            activity.finish();


        }
    }
}
