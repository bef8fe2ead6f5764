/*
 * Hosts the five main tabs in one ViewPager. The pager is stored in a static field so that code
 * outside the activity can read the current page. The fragments are created once in onCreate,
 * passed to a FragmentPagerAdapter, and all kept alive off screen. onCreate also installs a RongIM
 * connection status listener, passing this activity for both constructor arguments.
 */
package com.bribelix.edu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribelix.edu.utils.ConnectionStatusListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

// 主页面：学校、首页、应用、通讯录、我的 五个页面
public class MainActivity extends AppCompatActivity {
    /**
     * This static field points at the pager of the most recently created MainActivity and is
     * replaced each time onCreate runs.
     */
    public static ViewPager vPager; //主页面的分页控件，网页接口读取当前页
    private List<Fragment> fragments; //存放fragmentList

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题，各页面自带标题
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        fragments = new ArrayList<>();
        fragments.add(new frmSchool());
        fragments.add(new frmIndex());
        fragments.add(new frmApp());
        fragments.add(new frmBook());
        fragments.add(new frmMe());
        vPager = findViewById(R.id.vPager);
        // With five fragments the limit is 4, so every page stays created and keeps its state when
        // the user swipes away from it.
        vPager.setOffscreenPageLimit(fragments.size() - 1); //五个页面全部创建
        vPager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), fragments));
        //融云连接状态监听（别处登录时退出）
        RongIM.setConnectionStatusListener(new ConnectionStatusListener(this, this));
    }

    /**
     * Serves fragments by position from the list it is given, and its page count follows the size
     * of that list.
     */
    public class MainPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments; //存放fragmentList

        public MainPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
