/*
 * Collects the data for a manually added policy and submits it to the server in one POST: an
 * insurance company, a product with its optional add-ons, the policyholder and the insured person.
 * Each row opens a picker screen with startActivityForResult, and onActivityResult stores the
 * returned value in a field and shows it; request codes 1 to 4 tell the four pickers apart. The
 * product picker needs the chosen company's code, so it is refused until a company is set. On a
 * successful reply the screen moves on to ManualThirdActivity with the server's model and the
 * chosen product, then closes.
 */
package com.melravia.insurantmanager.activity.manualMode;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.common.CommonTextInputActivity;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.data.DataHolderPlanRefresh;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 手工添加保单的第一步界面
 * 
 * 提交的数据有：
 * insuranceCompanyCode	保险公司的编码
 * insuranceProductId / insuranceProductName	保险产品
 * addtionalProductStr	选择的附加险的id,以^分隔
 * insurerName	投保人
 * benefiterName	被保人
 *
 */
public class ManualFirstStepActivity extends BaseActivity {

	// 选择保险公司
	private RelativeLayout manual_company;
	private TextView manual_company_text;
	// 选择保险产品及其附加险
	private RelativeLayout manual_product;
	private TextView manual_product_text;
	// 输入投保人
	private RelativeLayout manual_insurer;
	private TextView manual_insurer_text;
	// 输入被保人
	private RelativeLayout manual_benefiter;
	private TextView manual_benefiter_text;
	// 提交按钮
	private Button btn_first_step_commit;
	
	// 选择的保险公司
	private JSONObject insuranceCompany;
	// 选择的保险产品
	private JSONObject insuranceProduct;
	// 选择的附加险
	private String addtionalProductStr;
	// 选择的投保人
	private String insurer;
	// 选择被保人
	private String benefiter;
	
	@Override
	public View initView() {
		base_activity_title.setText("填写保单(第一步)");
		
		// 刷新DataHolder中的数据
		new DataHolderPlanRefresh(this).refresh();
		
		View activity_manual_first_step = View.inflate(this, R.layout.activity_manual_first_step, null);
		
		// 设置选择保险公司的层
		manual_company = (RelativeLayout) activity_manual_first_step.findViewById(R.id.manual_company);
		manual_company_text = (TextView) manual_company.findViewById(R.id.manual_company_text);
		manual_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(ManualFirstStepActivity.this, ManualCompanySelectActivity.class);
				// Request code 1; the reply is handled in onActivityResult, which reads
				// insuranceCompany from it.
				startActivityForResult(_intent, 1);
			}
		});
		
		manual_product = (RelativeLayout) activity_manual_first_step.findViewById(R.id.manual_product);
		manual_product_text = (TextView) manual_product.findViewById(R.id.manual_product_text);
		manual_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Products are fetched per company, so without a company there is no code to pass,
				// and a dialog asks for one first.
				if (insuranceCompany == null) {
					new AlertDialog.Builder(ManualFirstStepActivity.this).setTitle("提示").setMessage("请先选择保险公司!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				} else {
					Intent _intent = new Intent(ManualFirstStepActivity.this, ManualProductSelectActivity.class);
					// Passes the company's code field, which ManualProductSelectActivity reads as
					// insuranceCompanyCode for its request.
					_intent.putExtra("insuranceCompanyCode", insuranceCompany.getString("code"));
					startActivityForResult(_intent, 2);
				}
			}
		});
		
		manual_insurer = (RelativeLayout) activity_manual_first_step.findViewById(R.id.manual_insurer);
		manual_insurer_text = (TextView) manual_insurer.findViewById(R.id.manual_insurer_text);
		manual_insurer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(ManualFirstStepActivity.this, CommonTextInputActivity.class);
				_intent.putExtra("title", "投保人");
				_intent.putExtra("minLength", 2);
				// CommonTextInputActivity limits the name to 2 to 5 characters and returns the
				// text as the value extra under request code 3.
				_intent.putExtra("maxLength", 5);
				startActivityForResult(_intent, 3);
			}
		});
		
		manual_benefiter = (RelativeLayout) activity_manual_first_step.findViewById(R.id.manual_benefiter);
		manual_benefiter_text = (TextView) manual_benefiter.findViewById(R.id.manual_benefiter_text);
		manual_benefiter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(ManualFirstStepActivity.this, CommonTextInputActivity.class);
				_intent.putExtra("title", "被保人");
				_intent.putExtra("minLength", 2);
				_intent.putExtra("maxLength", 5);
				// The same bounds apply to the insured person, returned under request code 4.
				startActivityForResult(_intent, 4);
			}
		});
		
		btn_first_step_commit = (Button) activity_manual_first_step.findViewById(R.id.btn_first_step_commit);
		btn_first_step_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add-ons are not required: addtionalProductStr may be null or empty and is still
				// sent.
				if (insuranceCompany == null || insuranceProduct == null || TextUtils.isEmpty(insurer) || TextUtils.isEmpty(benefiter)) {
					new AlertDialog.Builder(ManualFirstStepActivity.this).setTitle("提示").setMessage("请完善信息!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					return;
				}
				
				// 获取网络通用参数
				RequestParams params = new ConstantUtils(ManualFirstStepActivity.this).getUsualParams("https://api.insure-app.example/api/insurance/cl/manualAddInsurance.do");
				// Credentials are attached only when isLogin() reports a logged-in user; otherwise
				// the request goes without them.
				if (isLogin()) {
					params.addBodyParameter("loginId", getLoginId());
					params.addBodyParameter("loginKey", getLoginKey());
				}
				params.addBodyParameter("insuranceCompanyCode", insuranceCompany.getString("code"));
				params.addBodyParameter("insuranceProductId", insuranceProduct.getString("id"));
				params.addBodyParameter("insuranceProductName", insuranceProduct.getString("title"));
				params.addBodyParameter("addtionalProductStr", addtionalProductStr);
				params.addBodyParameter("insurerName", insurer);
				params.addBodyParameter("benefiterName", benefiter);
				// The post is asynchronous, and onSuccess runs when the server answers.
				x.http().post(params, new BaseCallback() {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject = JSON.parseObject(result);
						boolean success = jsonObject.getBoolean("success");
						// When success is false nothing happens, and the user stays on this screen
						// with the entered data.
						if (success) {
							/*
							 * -----------------------------------------------------------------------------------------------------
							 * 下面是跳转界面的事件
							 * -----------------------------------------------------------------------------------------------------
							 */
							Intent _intent = new Intent(ManualFirstStepActivity.this, ManualThirdActivity.class);
							// The next screen receives the server's data.model object and the
							// chosen product, each as a JSON string.
							_intent.putExtra("insuranceContractModel", jsonObject.getJSONObject("data").getJSONObject("model").toJSONString());
							_intent.putExtra("insuranceProduct", insuranceProduct.toJSONString());
							startActivity(_intent);
							// Because this screen closes here, going back from the next screen
							// does not return to it.
							finish();
						}
					}
				});
			}
		});
		
		// 添加到填充布局
		fl_base_activity.addView(activity_manual_first_step);
		return fl_base_activity;
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * 重写onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker returns without RESULT_OK and leaves the fields as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 请求码是1,那么在回调里面是选择保险公司
				insuranceCompany = JSON.parseObject(data.getStringExtra("insuranceCompany"));
				manual_company_text.setText(insuranceCompany.getString("fullName"));
				// 重置保险产品
				insuranceProduct = null;
				manual_product_text.setText("");
				break;
			case 2:
				// 请求码是2,那么在回调里面是选择保险产品
				insuranceProduct = JSON.parseObject(data.getStringExtra("insuranceProduct"));
				// Holds the add-on ids joined with ^, for example 11^13. It is empty when add-ons
				// were offered but none were checked, and null when the product had none.
				addtionalProductStr = data.getStringExtra("addtionalProductStr");
				manual_product_text.setText(insuranceProduct.getString("title"));
				break;
			case 3:
				// The value extra is the text typed in CommonTextInputActivity.
				insurer = data.getStringExtra("value");
				manual_insurer_text.setText(insurer);
				break;
			case 4:
				benefiter = data.getStringExtra("value");
				manual_benefiter_text.setText(benefiter);
				break;
			default:
				break;
			}
		}
	}

}
