/*
 * Displays the activity_no_school layout with the action bar hidden and the font scale pinned to
 * 1; its single cmdGO button opens MainActivity and leaves this page on the back stack beneath it.
 */
package com.bribelix.edu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class noSchoolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        getSupportActionBar().hide();
        //设置字体不随系统大小更改
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale=1;
        //0.85 小, 1 标准大小, 1.15 大，1.3：超大
        //重新更新
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setContentView(R.layout.activity_no_school);
        Button cmdGo=findViewById(R.id.cmdGO);
        cmdGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent uses the application context, but it is started from this activity,
                // so no NEW_TASK flag is needed.
                Intent intent = new Intent(noSchoolActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
