/*
 * Shows the user information layout, titled with the ID extra from the starting intent; if the
 * extra is missing, the title shows "null".
 */
package com.bribelix.edu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// 单聊用户信息页面
public class UserSolo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_solo);
        setTitle("用户信息：" + getIntent().getStringExtra("ID")); //显示用户ID
    }
}
