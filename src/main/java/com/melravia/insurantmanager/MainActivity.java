/*
 * Hosts one ContentFragment under a fixed tag and reloads the visible page when the activity comes
 * back. onPause saves the fragment's current page index, and onRestart looks the fragment up by
 * tag again and calls initData on the page at that index.
 */
package com.melravia.insurantmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.fragment.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	/**
	 * Shared by the replace in initFragment and the lookup in getContentFragment, so both must use
	 * the same value or the lookup returns null.
	 */
	public static final String MAIN_TAG = "main_tag";
	protected ArrayList<Fragment> baseFragments;
	/**
	 * Boxed and null until onPause first runs; onRestart unboxes it, which works because Android
	 * calls onPause before any onRestart.
	 */
	public Integer pagerCurrentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initFragment();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("TAG", "启动onRestart");
		ContentFragment contentFragment = getContentFragment();
		List<BasePager> basePagers = contentFragment.getBasePagers();
		// For example, if index 2 was saved, the third page reruns initData.
		basePagers.get(pagerCurrentPosition).initData();
	}

	// 记录当前页位置，onRestart 时重新加载该页数据
	@Override
	protected void onPause() {
		super.onPause();
		pagerCurrentPosition = getContentFragment().getCurrentPosition();
	}

	private void initFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		// commit is asynchronous, so findFragmentByTag may not see the fragment until the
		// transaction has executed.
		trans.replace(R.id.fl_content, new ContentFragment(), MAIN_TAG);
		trans.commit();
	}

	public ContentFragment getContentFragment() {
		FragmentManager manager = getSupportFragmentManager();
		// 通过 tag,找到容器中的Fragment中
		ContentFragment fragment = (ContentFragment) manager
				.findFragmentByTag(MAIN_TAG);
		return fragment;
	}
}
