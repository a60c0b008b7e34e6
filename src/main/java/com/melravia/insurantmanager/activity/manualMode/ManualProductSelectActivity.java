/*
 * Fetches one insurance company's products from the server and lets the user filter them by title
 * and pick one, together with any add-on policies it offers. The company code arrives as an extra.
 * initData posts it, and the reply fills insuranceProductList and the display array before the
 * adapter is attached. Tapping a product either returns it at once or, when it lists add-ons,
 * opens a multi-choice dialog whose confirmed choices go back as ids joined with ^. The caller
 * receives insuranceProduct as a JSON string and, in the second case, addtionalProductStr.
 */
package com.melravia.insurantmanager.activity.manualMode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 手工添加保单,选择该保险公司下的保险产品的详细界面
 * 
 * 该界面的数据从远程获取
 *
 */
public class ManualProductSelectActivity extends BaseActivity {

	private String insuranceCompanyCode;
	/**
	 * Null until the server replies with success; the search filter uses it as its source.
	 */
	private JSONArray insuranceProductList;
	
	// 用于展示的保险产品的集合
	private JSONArray insuranceProductArrayForShow = new JSONArray();
	
	// 展示所有的保险产品的列表
	private ListView manual_product_list;
	// 保险产品的查询过滤
	private EditText product_search;
	
	/**
	 * Created only in the network callback, so it stays null until the reply arrives.
	 */
	private BaseAdapter productSelectAdapter;
	
	@Override
	public View initView() {
		// 设置界面的标题
		base_activity_title.setText("保险产品");
		// 获取intent中传递来的保险公司的编码
		insuranceCompanyCode = getIntent().getStringExtra("insuranceCompanyCode");
		// 填充界面
		View activity_manual_product_select = View.inflate(this, R.layout.activity_manual_product_select, null);
		// 初始化界面的属性
		manual_product_list = (ListView) activity_manual_product_select.findViewById(R.id.manual_product_list);
		product_search = (EditText) activity_manual_product_select.findViewById(R.id.product_search);
		product_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 数据还未从网络获取到时不过滤
				if (insuranceProductList == null || productSelectAdapter == null) {
					// Text typed before the reply has nothing to filter, and the adapter does not
					// exist yet.
					return;
				}
				String keyWord = product_search.getText().toString();
				insuranceProductArrayForShow.clear();
				if (TextUtils.isEmpty(keyWord)) {
					insuranceProductArrayForShow.addAll(insuranceProductList);
				} else {
					for (int i = 0; i < insuranceProductList.size(); i++) {
						JSONObject product = insuranceProductList.getJSONObject(i);
						if (product != null && !TextUtils.isEmpty(product.getString("title"))) {
							// A substring match on title, as on the company screen; a product
							// without a title never matches a non-empty keyword.
							if (TextUtils.indexOf(product.getString("title"), keyWord)>=0) {
								insuranceProductArrayForShow.add(product);
							}
						}
					}
				}
				productSelectAdapter.notifyDataSetChanged();
			}
		});
		
		// 添加到填充界面
		fl_base_activity.addView(activity_manual_product_select);
		return fl_base_activity;
	}

	@Override
	public void initData() {
		// 获取网络数据
		getDataFromNet();
	}
	
	// 获取网络数据
	private void getDataFromNet() {
		// The common request parameters come from ConstantUtils; the company code is added to them
		// and, when the user is logged in, the credentials too.
		RequestParams params = new ConstantUtils(ManualProductSelectActivity.this).getUsualParams("https://api.insure-app.example/api/insuranceProduct/cl/insuranceProductList.do");
		params.addBodyParameter("insuranceCompanyCode", insuranceCompanyCode);
		if (isLogin()) {
			params.addBodyParameter("loginId",getLoginId());
			params.addBodyParameter("loginKey", getLoginKey());
		}
		x.http().post(params, new BaseCallback() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject data = jsonObject.getJSONObject("data");
					insuranceProductList = data.getJSONArray("modelList");
					// 设置给用于展示的保险产品的集合
					insuranceProductArrayForShow.clear();
					insuranceProductArrayForShow.addAll(insuranceProductList);
				}
				// 设置适配器给ListView
				productSelectAdapter = new ProductSelectAdapter();
				manual_product_list.setAdapter(productSelectAdapter);
			}
		});
	}
	
	class ProductSelectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return insuranceProductArrayForShow.size();
		}

		@Override
		public Object getItem(int position) {
			return insuranceProductArrayForShow.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				convertView = View.inflate(ManualProductSelectActivity.this, R.layout.activity_manual_product_select_item, null);
				holderView = new HolderView();
				holderView.manual_product_title = (TextView) convertView.findViewById(R.id.manual_product_title);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Rows are recycled through HolderView, and the click listener is set again because
			// the row may now hold a different product.
			final JSONObject insuranceProduct = insuranceProductArrayForShow.getJSONObject(position);
			holderView.manual_product_title.setText(insuranceProduct.getString("title"));
			holderView.manual_product_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JSONArray addtionalInsuranceProductJsonList = insuranceProduct.getJSONArray("addtionalInsuranceProductJsonList");
					// A product with no add-on list, or an empty one, is returned directly with no
					// addtionalProductStr extra, so the caller reads null.
					if (addtionalInsuranceProductJsonList == null || addtionalInsuranceProductJsonList.isEmpty()) {
						Intent _intent = new Intent();
						_intent.putExtra("insuranceProduct", insuranceProduct.toJSONString());
						setResult(RESULT_OK, _intent);
						finish();
					} else {
						final String[] items = new String[addtionalInsuranceProductJsonList.size()];
						final boolean[] selected = new boolean[addtionalInsuranceProductJsonList.size()];
						for (int i = 0; i < addtionalInsuranceProductJsonList.size(); i++) {
							items[i] = addtionalInsuranceProductJsonList.getJSONObject(i).getString("title");
							// Add-ons whose addtionalType is 1 start checked; StringUtils.equals
							// treats a missing type as unchecked.
							selected[i] = StringUtils.equals(addtionalInsuranceProductJsonList.getJSONObject(i).getString("addtionalType"), "1");
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(ManualProductSelectActivity.this);
						builder.setTitle("请选择附加险");
						// 设置多选框
						builder.setMultiChoiceItems(items, selected ,new DialogInterface.OnMultiChoiceClickListener() {
							//  which 代表选择的索引  , isChecked 代表是否选中 。
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// The same selected array was handed to the dialog, so it holds
								// the current ticks when 确定 is pressed.
								selected[which] = isChecked;
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String addtionalProductStr = "";
								for (int i = 0; i < selected.length; i++) {
									if (selected[i]) {
										// The id of each checked add-on is appended, followed by
										// ^; checking ids 11 and 13 builds 11^13^.
										addtionalProductStr = addtionalProductStr + addtionalInsuranceProductJsonList.getJSONObject(i).getString("id") + "^";
									}
								}
								// The trailing ^ is dropped, turning 11^13^ into 11^13. When
								// nothing is checked, the string stays empty and is sent as empty.
								if (StringUtils.isNotBlank(addtionalProductStr)) {
									addtionalProductStr = StringUtils.substring(addtionalProductStr, 0, addtionalProductStr.length()-1);
								}
								Intent _intent = new Intent();
								_intent.putExtra("insuranceProduct", insuranceProduct.toJSONString());
								_intent.putExtra("addtionalProductStr", addtionalProductStr);
								setResult(RESULT_OK, _intent);
								finish();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Cancelling sets no result and keeps the list open, so another
								// product can be chosen.
								Toast.makeText(ManualProductSelectActivity.this,"请重新选择保险产品",Toast.LENGTH_SHORT).show();
							}
						});
						builder.create().show();
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * 内部类
	 * 
	 * 用于优化
	 *
	 */
	class HolderView {
		TextView manual_product_title;
	}
	
}
