/*
 * Lists insurance companies' phone numbers and opens the dialer for a chosen one. initView puts a
 * ListView into BaseActivity's frame. initData posts a request whose fastjson-parsed reply fills
 * modelList, and only then is the adapter attached. Each row shows a company logo loaded from the
 * network by LoadLocalImageUtil and the first number on that company's list.
 */
package com.melravia.insurantmanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.entity.ServicePhoneEntity;
import com.melravia.insurantmanager.utils.ConstantUtils;
import com.melravia.insurantmanager.utils.LoadLocalImageUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServicePhoneActivity extends BaseActivity {

    private ListView lv_service_phone_number;
    private ServicePhoneEntity servicePhoneEntity;
    /**
     * Stays null until a reply arrives, and the adapter reads it directly rather than keeping a
     * copy.
     */
    private List<ServicePhoneEntity.DataBean.ModelListBean> modelList;

    @Override
    public View initView() {
        base_activity_title.setText("联系保险公司");

        View addView = View.inflate(this, R.layout.activity_service_phone, null);
        lv_service_phone_number = (ListView) addView.findViewById(R.id.lv_service_phone_number);

        fl_base_activity.addView(addView);
        return fl_base_activity;
    }

    @Override
    public void initData() {
        //获取服务电话数据
        getDataFromNet();
    }

    private void getDataFromNet() {
        ConstantUtils constantUtils = new ConstantUtils(this);
        String url = "https://api.example/api/insuranceCompany/ucl/insuranceCompanyForPhoneList.do";
        RequestParams params = constantUtils.getUsualParams(url);
        // Credentials from BaseActivity are added only for a logged-in user; otherwise the request
        // carries only the shared parameters.
        if (isLogin()) {
            params.addBodyParameter("loginId", getLoginId());
            params.addBodyParameter("loginKey", getLoginKey());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //拿到当前界面的数据
                servicePhoneEntity = JSON.parseObject(result, ServicePhoneEntity.class);
                //为所有数据添加适配器
                modelList = servicePhoneEntity.getData().getModelList();
                // The adapter is attached only after modelList is assigned, since getCount would
                // fail on a null list.
                lv_service_phone_number.setAdapter(new MyPhoneNumberAdapter());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class MyPhoneNumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServicePhoneEntity.DataBean.ModelListBean modelListBean = modelList.get(position);
            HolderView holderView;
            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a HolderView tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(ServicePhoneActivity.this, R.layout.item_phonelistview, null);
                holderView = new HolderView();
                holderView.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holderView.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
                holderView.iv_click_call = (ImageView) convertView.findViewById(R.id.iv_click_call);

                //条目打标记
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Only the first number of each company is shown and dialled. An empty telephoneList
            // throws IndexOutOfBoundsException here.
            final String phoneNumber = modelListBean.getTelephoneList().get(0);
            holderView.tv_phone_number.setText(phoneNumber);
            LoadLocalImageUtil.displayFromNet(modelListBean.getFangLogo(), holderView.iv_photo);
            // The listener is replaced on every bind, so a recycled row dials the number of the
            // item it now shows, not the one it showed before.
            holderView.iv_click_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class HolderView {
        ImageView iv_photo;
        TextView tv_phone_number;
        ImageView iv_click_call;
    }
}
