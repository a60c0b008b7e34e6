/*
 * Shows the second step of manual policy entry: it parses the contract JSON passed in the
 * launching intent, shows its fields read-only, and collects a bank name and card number.
 * BaseActivity.onCreate calls initView first, which parses the contract and wires the widgets, and
 * then initData, which fills the labels from that parsed contract. The parse must therefore stay
 * in initView. Pressing the commit button posts the contract id and both bank values to the
 * server. A reply with success true sends the user to MainActivity and closes this screen.
 */
package com.melravia.insurantmanager.activity.manualMode;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManualThirdActivity extends BaseActivity{

    private Button btn_third_step_commit;

    private EditText bankName_edit_view;
    private EditText bankCarkNo_edit_view;

    private TextView insuranceProductName_text_id;
    private TextView insurerName_text_view;
    private TextView benefiterName_text_view;
    private TextView payableAmount_text_view;
    private TextView insuranceAmount_text_view;
    private TextView startDate_text_view;
    private TextView payablePeriod_text_view;
    private TextView insurancePeriod_text_id;

    /**
     * Contract parsed from the "insuranceContractModel" intent extra. Its "id" names the record
     * updated on commit, and its other keys fill the labels in initData.
     */
    private JSONObject insuranceContractModel;
    /**
     * Both bank values are cached by the text watchers below and stay null until the user first
     * edits the matching field.
     */
    private String bankName;
    private String bankCarkNo;
    private TextView payableType_text_view;

    @Override
    public View initView() {
        base_activity_title.setText("填写保单(第二步)");
        // Parsed here and not in initData because initData runs after initView and reads this
        // object.
        insuranceContractModel=JSON.parseObject(getIntent().getStringExtra("insuranceContractModel"));
        View activity_manual_third_step = View.inflate(this, R.layout.activity_manual_third_step, null);
        insuranceProductName_text_id = (TextView) activity_manual_third_step.findViewById(R.id.insuranceProductName_text_id);
        insurerName_text_view = (TextView) activity_manual_third_step.findViewById(R.id.insurerName_text_view);
        benefiterName_text_view = (TextView) activity_manual_third_step.findViewById(R.id.benefiterName_text_view);
        payableAmount_text_view = (TextView) activity_manual_third_step.findViewById(R.id.payableAmount_text_view);
        insuranceAmount_text_view = (TextView) activity_manual_third_step.findViewById(R.id.insuranceAmount_text_view);
        startDate_text_view = (TextView) activity_manual_third_step.findViewById(R.id.startDate_text_view);
        payablePeriod_text_view = (TextView) activity_manual_third_step.findViewById(R.id.payablePeriod_text_view);
        insurancePeriod_text_id = (TextView) activity_manual_third_step.findViewById(R.id.insurancePeriod_text_id);
        bankName_edit_view = (EditText) activity_manual_third_step.findViewById(R.id.bankName_edit_view);
        bankCarkNo_edit_view = (EditText) activity_manual_third_step.findViewById(R.id.bankCarkNo_edit_view);
        payableType_text_view = (TextView) activity_manual_third_step.findViewById(R.id.payableType_text_view);

        // Only afterTextChanged does work: it copies the whole current text on every edit, so
        // after any typing bankName matches the field.
        bankName_edit_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bankName = bankName_edit_view.getText().toString();
            }
        });
        bankCarkNo_edit_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bankCarkNo = bankCarkNo_edit_view.getText().toString();
            }
        });
        btn_third_step_commit = (Button)activity_manual_third_step.findViewById(R.id.btn_third_step_commit);
        btn_third_step_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The params are built on each click, so the request carries the bank values
                // cached at the moment of the tap.
                final RequestParams params = new ConstantUtils(ManualThirdActivity.this).getUsualParams("https://api.policyapp.example/api/insurance/cl/modifyInsurance.do");
                // Login credentials are added only when a login is stored; otherwise the request
                // goes out without them.
                if(isLogin()){
                    params.addBodyParameter("loginId", getLoginId());
                    params.addBodyParameter("loginKey", getLoginKey());
                }
                params.addBodyParameter("insuranceContractId",insuranceContractModel.getString("id"));
                params.addBodyParameter("bankName",bankName);
                params.addBodyParameter("bankCarkNo",bankCarkNo);
                // Only onSuccess is overridden here; a reply whose success flag is false leaves
                // the user on this screen with no message.
                x.http().post(params, new BaseCallback(){
                    @Override
                    public void onSuccess(String result) {
                        boolean success=JSON.parseObject(result).getBoolean("success");
                        if(success){
                            Toast.makeText(ManualThirdActivity.this,"填写完成",Toast.LENGTH_SHORT).show();
                            // Opening MainActivity and then finishing removes this step from the
                            // back stack, so Back does not return to it.
                            startActivity(new Intent(ManualThirdActivity.this,MainActivity.class));
                            finish();
                        }
                    }
                });
            }
        });

        // The step layout goes into the base frame, and the frame itself is returned, which
        // BaseActivity stores as rootView.
        fl_base_activity.addView(activity_manual_third_step);
        return fl_base_activity;
    }

    @Override
    public void initData() {
        // Most labels show a fixed caption followed by the raw string value from the contract. The
        // product name and payable type are shown without a caption.
        insuranceProductName_text_id.setText(insuranceContractModel.getString("insuranceProductName"));
        insurerName_text_view.setText("投保人:"+insuranceContractModel.getString("insurerName"));
        benefiterName_text_view.setText("被保人:"+insuranceContractModel.getString("benefiterName"));
        payableAmount_text_view.setText("保费:"+insuranceContractModel.getString("payableAmount"));
        insuranceAmount_text_view.setText("保额:"+insuranceContractModel.getString("insuranceAmount"));
        startDate_text_view.setText("生效日期:"+insuranceContractModel.getString("startDate"));
        payablePeriod_text_view.setText("交费期间:"+insuranceContractModel.getString("payablePeriod"));
        insurancePeriod_text_id.setText("保险期间: "+insuranceContractModel.getString("insurancePeriod"));
        payableType_text_view.setText(insuranceContractModel.getString("payableType"));
    }

}
