/*
 * Shows the group introduction layout, titled with the ID extra from the starting intent; if the
 * extra is missing, the title shows "null".
 */
package com.bribelix.edu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// 组群介绍页面
public class UserGroup extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_group);
        setTitle("组群介绍：" + getIntent().getStringExtra("ID")); //显示组群ID
    }
}
