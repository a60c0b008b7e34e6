/*
 * Builds the user page: initData sets up the inherited title bar, inflates the user layout into
 * the content frame, shows the cached login id and wires three click handlers. The settings button
 * and both rows check the login first. Each row then posts the common device fields plus loginId
 * and loginKey to either the share endpoint or the contribution endpoint. A successful reply is
 * parsed for its data URL and sent to handler as a message tagged SHARE_SUCCESS or WRITE_SUCCESS.
 * The handler adds device and login query parameters and opens WebActivity with that address and a
 * title.
 */
package com.melravia.insurantmanager.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.SettingActivity;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.entity.ShareEntity;
import com.melravia.insurantmanager.utils.CacheUtils;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的Pager
 */
public class UserPager extends BasePager {


    /**
     * Message codes sent from the two request callbacks to handler; the value decides which title
     * and which query joining the handler uses.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int WRITE_SUCCESS = 2;
    private TextView tv_user_phone_number;
    private RelativeLayout rl_relation_share;
    private RelativeLayout rl_relation_write;


    /**
     * Only forwards the activity; the view fields stay null until initData inflates the layout.
     */
    public UserPager(Activity activity) {
        super(activity);

    }

    /**
     * Each call rebuilds the page from scratch with a new layout and new listeners, so nothing
     * from an earlier call is reused.
     */
    @Override
    public void initData() {
        super.initData();
        //填充标题栏
        tv_basepager_title.setText("我的");
        //设置"设置"按钮可见
        ib_basepager_setting.setVisibility(View.VISIBLE);
        //隐藏"添加"按钮
        ib_basepager_add.setVisibility(View.GONE);
        //添加"设置"按钮的点击事件
        ib_basepager_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the settings page is not opened and popupDialog is called
                // instead.
                if(isLogin()) {
                    //跳转到设置页面
                    mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
                } else {
                    popupDialog();
                }

            }
        });


        // 根据xml文件实例化布局对象
        View addView = View.inflate(mActivity, R.layout.user_pager, null);
        //根据addView实例化TextView
        tv_user_phone_number = (TextView) addView.findViewById(R.id.tv_user_phone_number);
        //根据addView实例化两个RelativeLayout
        rl_relation_share = (RelativeLayout) addView.findViewById(R.id.rl_relation_share);
        rl_relation_write = (RelativeLayout) addView.findViewById(R.id.rl_relation_write);
        // 填充中部内容布局
        tv_user_phone_number.setText(CacheUtils.sp_Read(mActivity,"loginId","loginId"));

        // Without a login, tapping the share row only shows a toast and sends no request;
        // otherwise the request carries the three device fields from getUsualParams plus the login
        // credentials as POST body fields.
        rl_relation_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin()){
                    Toast.makeText(mActivity,"请登录",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new ConstantUtils(mActivity).getUsualParams(ConstantUtils.url_user_share);
                    params.addBodyParameter("loginId", getLoginId());
                    params.addBodyParameter("loginKey", getLoginKey());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply is mapped onto ShareEntity and only data.url is kept; the
                            // write row parses its reply into the same entity.
                            ShareEntity shareEntity = JSON.parseObject(result, ShareEntity.class);
                            String url = shareEntity.getData().getUrl();

                            // The URL travels as a Message so that opening the web page happens in
                            // handler, which builds the final address.
                            Message message = new Message();
                            message.what = SHARE_SUCCESS;
                            message.obj = url;
                            handler.sendMessage(message);
                        }

                        // A failed request toasts; cancellation and completion are ignored.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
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
            }
        });

        // Same flow as the share row, but against url_user_write and tagged WRITE_SUCCESS, so the
        // handler uses the contribution title and the '&' joining.
        rl_relation_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogin()){
                    Toast.makeText(mActivity,"请登录",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new ConstantUtils(mActivity).getUsualParams(ConstantUtils.url_user_write);
                    params.addBodyParameter("loginId", getLoginId());
                    params.addBodyParameter("loginKey", getLoginKey());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            ShareEntity shareEntity = JSON.parseObject(result, ShareEntity.class);
                            String url = shareEntity.getData().getUrl();

                            Message message = new Message();
                            message.what = WRITE_SUCCESS;
                            message.obj = url;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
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
            }
        });

        // The inflated layout only becomes visible once it is added to the content frame; the one
        // from the last initData goes, or its old text would still show through.
        fl_basepager_content.removeAllViews();
        fl_basepager_content.addView(addView);

    }

    //当上面的url请求回来之后，发送消息，携带该url，可以跳转到链接页面；
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both branches open WebActivity with the extras web_url and name, but they join the
            // parameters differently: SHARE_SUCCESS starts a query with '?', while WRITE_SUCCESS
            // appends with '&'. So a returned a/b?x=1 becomes a/b?x=1&appVersion=...&loginKey=...
            // in the write case.
            switch (msg.what){
                case SHARE_SUCCESS:
                    // appVersion, deviceId, deviceModel, loginId and loginKey are not declared in
                    // this class; they are read when the message is handled, not taken from the
                    // request that produced the URL.
                    String url = (String) msg.obj;
                    //获取Intent
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    //关联地址
                    url = url + "?appVersion=" + appVersion + "&deviceId=" + deviceId + "&deviceModel="
                            + deviceModel + "&loginId=" + loginId + "&loginKey=" + loginKey;

                    intent.putExtra("web_url", url);
                    intent.putExtra("name", "分享APP");
                    //启动Activity
                    mActivity.startActivity(intent);
                    break;
                case WRITE_SUCCESS:
                    String url1 = (String) msg.obj;
                    Intent intent2 = new Intent(mActivity, WebActivity.class);
                    //关联地址
                    url1 = url1
                            + "&appVersion="
                            + appVersion
                            + "&deviceId="
                            + deviceId
                            + "&deviceModel="
                            + deviceModel
                            + "&loginId="
                            + loginId
                            + "&loginKey="
                            + loginKey;
                    intent2.putExtra("web_url", url1);
                    intent2.putExtra("name", "我要投稿");
                    //启动Activity
                    mActivity.startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    };
}
