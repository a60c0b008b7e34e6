/*
 * Hosts the four main pages in a ViewPager and keeps the bottom RadioGroup tabs in step with it.
 * Tapping a tab moves the pager, and swiping the pager checks the matching tab. currentPosition
 * records the last selected page. onStart uses it to re-check that tab and refresh that page's
 * data, so each return to the screen reloads the visible page. Page index and tab are tied by a
 * fixed order: 0 home, 1 discovery, 2 service, 3 user.
 */
package com.melravia.insurantmanager.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.base.RootActivity;
import com.melravia.insurantmanager.pager.DiscoveryPager;
import com.melravia.insurantmanager.pager.HomePager;
import com.melravia.insurantmanager.pager.ServicePager;
import com.melravia.insurantmanager.pager.UserPager;

import java.util.ArrayList;

public class MainActivity extends RootActivity {
    private ViewPager vp_content;
    private RadioGroup rg_tab;
    /**
     * The order of adding here fixes the page index that both listeners and onStart rely on.
     */
    protected ArrayList<BasePager> basePagers = new ArrayList<>();
    /**
     * Written by onPageSelected and read in onStart. It must stay within 0–3, because onStart
     * indexes basePagers with it.
     */
    public int currentPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);

        //添加所有界面地视图
        basePagers.add(new HomePager(this));
        basePagers.add(new DiscoveryPager(this));
        basePagers.add(new ServicePager(this));
        basePagers.add(new UserPager(this));


        vp_content.setAdapter(new MyPagerAdapter());

        vp_content.addOnPageChangeListener(new MyOnPageChangeListener());

        rg_tab.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // Set last, so the first onStart always opens the home tab.
        currentPosition = 0;

    }

    @Override
    public void onStart() {
        super.onStart();
        //用于初始化当前页面
        switch (currentPosition) {
            case 0:
                RadioButton rb_home = (RadioButton) rg_tab.findViewById(R.id.rb_home);
                rb_home.setChecked(true);
                break;
            case 1:
                RadioButton rb_discovery = (RadioButton) rg_tab.findViewById(R.id.rb_discovery);
                rb_discovery.setChecked(true);
                break;
            case 2:
                RadioButton rb_service = (RadioButton) rg_tab.findViewById(R.id.rb_service);
                rb_service.setChecked(true);
                break;
            case 3:
                RadioButton rb_user = (RadioButton) rg_tab.findViewById(R.id.rb_user);
                rb_user.setChecked(true);
                break;
        }
        BasePager basePager = basePagers.get(currentPosition);
        basePager.initData();
    }


    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The discovery tab scrolls smoothly (true), and the other tabs jump straight to their
            // page.
            switch (checkedId) {
                case R.id.rb_home:
                    vp_content.setCurrentItem(0, false);
                    break;
                case R.id.rb_discovery:
                    vp_content.setCurrentItem(1, true);
                    break;
                case R.id.rb_service:
                    vp_content.setCurrentItem(2, false);
                    break;
                case R.id.rb_user:
                    vp_content.setCurrentItem(3, false);
                    break;
            }


        }
    }

    /**
     * Each page's key object is its pager's own prebuilt rootView, so isViewFromObject is a plain
     * identity check.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return basePagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //instantiateItem会调用初始化当前方法
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same rootView is reused each time a page is created, which works only because
            // destroyItem has removed it from the container beforehand.
            View rootView = basePagers.get(position).rootView;
            container.addView(rootView);
            return rootView;
        }

        //destroy会调用销毁当前方法
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // Swipes and tab taps both end up here, so initData runs on every page change.
            currentPosition = position;
            BasePager basePager = basePagers.get(position);
            basePager.initData();
            // check() fires onCheckedChanged, which requests the page already showing, so the two
            // listeners do not call each other in a loop.
            switch (position) {
                case 0:
                    rg_tab.check(R.id.rb_home);
                    break;
                case 1:
                    rg_tab.check(R.id.rb_discovery);
                    break;
                case 2:
                    rg_tab.check(R.id.rb_service);
                    break;
                case 3:
                    rg_tab.check(R.id.rb_user);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }
}
