/*
 * Hosts a three-page ViewPager under a RadioGroup tab bar and keeps the two in step. Checking a
 * tab moves the pager, and swiping to a page checks the matching tab and calls that page's
 * initData. initView must run before initData, because initData uses the views that initView looks
 * up. The BasePager list built in initData is ordered home, service, user, and that order gives
 * the indexes 0 to 2 used by both listeners and the adapter.
 */
package com.melravia.insurantmanager.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.melravia.insurantmanager.MyApplication;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseFragment;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.pager.HomePager;
import com.melravia.insurantmanager.pager.ServicePager;
import com.melravia.insurantmanager.pager.UserPager;

import java.util.ArrayList;

public class ContentFragment extends BaseFragment {

    private ViewPager vp_content;
    private RadioGroup rg_tab;
    protected ArrayList<BasePager> basePagers;
    public int currentPosition;
    public MyApplication myApplication;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.activity_main, null);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        // The discovery tab is hidden, so only the three tabs handled by the listeners can be
        // chosen.
        view.findViewById(R.id.rb_discovery).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initData() {

        // The home tab is checked before the listener is attached, so this first check does not
        // call setCurrentItem.
        rg_tab.check(R.id.rb_home);

        //给中间的内容提供数据
        basePagers = new ArrayList<BasePager>();
        basePagers.add(new HomePager(mActivity));
        basePagers.add(new ServicePager(mActivity));
        basePagers.add(new UserPager(mActivity));

        //设置radioGroup切换监听
        rg_tab.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        //设置内容适配器
        vp_content.setAdapter(new MyPagerAdapter());

        //监听viewPage页面的改变
        vp_content.addOnPageChangeListener(new MyOnPageChangeListener());

        // ViewPager does not report its starting page through onPageSelected, so page 0 is loaded
        // here by hand. Later pages load when they are selected.
        basePagers.get(0).initData();

        myApplication = (MyApplication)mActivity.getApplication();

    }

    public ArrayList<BasePager> getBasePagers(){

        return basePagers;
    }

    public int getCurrentPosition(){

        return currentPosition;
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Tab ids map to pager indexes in the order the pagers were added, and any other id is
            // ignored. Passing false switches pages without the slide animation.
            switch (checkedId) {

                case R.id.rb_home:
                    vp_content.setCurrentItem(0,false);
                    break;
                case R.id.rb_service:
                    vp_content.setCurrentItem(1,false);
                    break;
                case R.id.rb_user:
                    vp_content.setCurrentItem(2,false);
                    break;
            }

        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.e("TAG","选择后的position:"+position);
            // Stored so that getCurrentPosition reports the page selected last.
            currentPosition = position;

            BasePager basePager = basePagers.get(position);
            // initData runs on every selection, not only the first, so each pager has to cope with
            // repeated calls.
            basePager.initData();

            // Checking the tab here fires onCheckedChanged, which asks for the same index that is
            // already shown, so the tab and the page end up agreeing.
            switch(position){
                case 0:
                    rg_tab.check(R.id.rb_home);
                    break;
                case 1:
                    rg_tab.check(R.id.rb_service);
                    break;
                case 2:
                    rg_tab.check(R.id.rb_user);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //设置适配器
    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return basePagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a key to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager basePager = basePagers.get(position);
            // Each pager keeps one root view for its whole life. destroyItem detaches that view,
            // so the same view can be added again when the page comes back.
            View rootView = basePager.rootView;
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
