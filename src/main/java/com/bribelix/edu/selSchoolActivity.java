/*
 * Lets the user pick one of their schools. onCreate builds a bare ListView, attaches the click
 * handler, then calls getSchools. getSchools fetches UserFunc.ashx?func=GetSchools and, on the UI
 * thread, fills two parallel lists of IDs and names before setting the adapter. A click saves the
 * chosen ID and name into the shared preferences and returns to MainActivity with CLEAR_TOP.
 */
package com.bribelix.edu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 选择学校：列出用户所在的学校，选中后保存并返回主页面
public class selSchoolActivity extends AppCompatActivity {
    private ListView lvSchool;
    /**
     * schoolIDs and schools are parallel lists: index i in one belongs to index i in the other.
     * The list shows schools, so a click position indexes both lists.
     */
    private List<String> schoolIDs = new ArrayList<>(); //学校ID
    private List<String> schools = new ArrayList<>(); //学校名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择学校");
        lvSchool = new ListView(this);
        setContentView(lvSchool);
        // The listener is attached before any data arrives; there is nothing to click until the
        // adapter is set in getSchools.
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE).edit();
                editor.putString("schoolID", schoolIDs.get(position));
                editor.putString("school", schools.get(position));
                // commit writes before it returns, so the new schoolID and school are stored
                // before MainActivity starts and reads them.
                editor.commit();
                Intent intent = new Intent(selSchoolActivity.this, MainActivity.class);
                // With CLEAR_TOP and no SINGLE_TOP, an existing MainActivity in the task is
                // finished with everything above it and created again, so its fragments are
                // rebuilt for the new school.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        getSchools();
    }

    //从服务器读取用户的学校
    private void getSchools() {
        // A missing userID falls back to "0", which is still sent to the server after encoding.
        String userID = getSharedPreferences(getString(R.string.SharedPreName), MODE_PRIVATE).getString("userID", "0");
        String url = getResources().getString(R.string.systemURL) + "/Ajax/UserFunc.ashx?func=GetSchools&userID=" + Uri.encode(userID);
        Request request = new Request.Builder().url(url).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // onFailure runs on OkHttp's thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInfo("网络连接失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read in full on the background thread; only the parsing and the list
                // updates run on the UI thread.
                final String rMemo = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jobj = new JSONObject(rMemo);
                            // The reply is expected to look like {"msg":"suc","memo":"[...]"},
                            // where memo is itself a JSON array held in a string. A missing msg or
                            // memo key throws a JSONException and reaches the same toast.
                            if (!jobj.getString("msg").equals("suc")) {
                                showInfo("学校读取失败");
                                return;
                            }
                            JSONArray json = new JSONArray(jobj.getString("memo"));
                            for (int i = 0; i < json.length(); i++) {
                                // optString returns "" for a missing key, so a row without a
                                // schoolID still appears, and picking it saves "" as the schoolID.
                                schoolIDs.add(json.getJSONObject(i).optString("schoolID"));
                                schools.add(json.getJSONObject(i).optString("school"));
                            }
                            // The adapter wraps the schools list itself, so each row's position
                            // matches the index in schoolIDs.
                            lvSchool.setAdapter(new ArrayAdapter<String>(selSchoolActivity.this, R.layout.item_list, schools));
                        } catch (JSONException e) {
                            showInfo("学校读取失败");
                        }
                    }
                });
            }
        });
    }

    private void showInfo(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
