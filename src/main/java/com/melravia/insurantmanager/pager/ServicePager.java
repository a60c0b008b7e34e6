/*
 * Builds the service tab with two rows: one opens the service phone screen, and the other asks the
 * server for a traffic violation query URL. That URL arrives in a network callback and is passed
 * on in a Handler message. The handler appends device parameters, plus login parameters when the
 * user is logged in, and opens the result in WebActivity.
 */
package com.melravia.insurantmanager.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.ServicePhoneActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.entity.ShareEntity;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServicePager extends BasePager {

    /**
     * Message code for a received query URL; msg.obj holds the URL string.
     */
    private static final int QUERY_SUCCESS = 1;
    private RelativeLayout rl_relation_service_phone;
    private RelativeLayout rl_relation_query;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case QUERY_SUCCESS:
                    String url = (String) msg.obj;
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    if (isLogin()) {
                        // The query starts with '?'. For url u, a logged-out user gets
                        // u?appVersion=..&deviceId=..&deviceModel=.., and a logged-in user also
                        // gets &loginId and &loginKey.
                        url += ("?appVersion=" + appVersion + "&deviceId=" + deviceId + "&deviceModel=" + deviceModel +
                                "&loginId=" + loginId + "&loginKey=" + loginKey);
                    }else {
                        url += ("?appVersion=" + appVersion + "&deviceId=" + deviceId + "&deviceModel=" + deviceModel);
                    }
                    intent.putExtra("web_url", url);
                    intent.putExtra("name", "违章查询");
                    mActivity.startActivity(intent);
                    break;
            }
        }
    };

    public ServicePager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        super.initData();
        tv_basepager_title.setText("服务");
        ib_basepager_setting.setVisibility(View.GONE);
        ib_basepager_add.setVisibility(View.VISIBLE);

        View view = View.inflate(mActivity, R.layout.service_pager, null);
        rl_relation_service_phone = (RelativeLayout) view.findViewById(R.id.rl_relation_service_phone);
        rl_relation_query = (RelativeLayout) view.findViewById(R.id.rl_relation_query);
        rl_relation_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new ConstantUtils(mActivity).getUsualParams("https://api.insurant.example/api/ucl/weiZhangUrl.do");
                // Login fields are sent only when the user is logged in, so logged-out users can
                // still request the URL.
                if (isLogin()) {
                    params.addBodyParameter("loginId", getLoginId());
                    params.addBodyParameter("loginKey", getLoginKey());
                }
                Log.e("TAG","违章:"+params.getUri());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("TAG","违章返回值："+result.toString());
                        ShareEntity shareEntity = JSON.parseObject(result,ShareEntity.class);
                        // Reads data.url from the parsed response and hands it to the handler
                        // instead of opening the page here.
                        String url = shareEntity.getData().getUrl();
                        Log.e("TAG","违章："+url.toString());
                        Message message = new Message();
                        message.what = QUERY_SUCCESS;
                        message.obj = url;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed request only shows a short toast, and no page is opened.
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        rl_relation_service_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ServicePhoneActivity.class));
            }
        });

        // Clears the content frame first, so calling initData again replaces the service layout
        // instead of stacking a second copy.
        fl_basepager_content.removeAllViews();
        fl_basepager_content.addView(view);
    }
}
