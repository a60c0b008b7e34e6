/*
 * Builds the home tab's policy list. On initData it sets up a list view once. It then shows the
 * example policies from DataHolder when no one is logged in, or requests page 1 of the user's
 * policies and shows them when the server returns at least one. Server rows are held in
 * insuranceArrayList, which MyRefreshListAdapter, MyOnItemClickListener and the handler all index
 * by position. Photo rows offer edit and delete; other rows show a pay status that the user can
 * toggle and that is sent to the server.
 */
package com.melravia.insurantmanager.pager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.activity.photoActivity;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.data.DataHolder;
import com.melravia.insurantmanager.entity.InsuranceEntity;
import com.melravia.insurantmanager.entity.InsuranceModel;
import com.melravia.insurantmanager.entity.login.Password_result;
import com.melravia.insurantmanager.utils.ConstantUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomePager extends BasePager {
    /**
     * Built once in initHomePagerView and used by both adapters to load policy logos, so rows can
     * only be bound after initData has run.
     */
    private ImageOptions imageOptions;
    /**
     * Rows from the last successful list request. Each load replaces the whole list rather than
     * appending, and the delete message shrinks it.
     */
    private ArrayList<InsuranceEntity.Datalist.Insurance> insuranceArrayList = new ArrayList<>();
    private ListView listView;
    private MyRefreshListAdapter myRefreshListAdapter;
    /**
     * Stops initHomePagerView from inflating and adding the list layout a second time when
     * initData runs again.
     */
    private boolean isInitView = false;
    private LinearLayout refresh_pager;
    /**
     * Message code for a confirmed delete; msg.obj carries the boxed row position.
     */
    private static final int MSG_INSURANCE_LIST_UPDATE = 3;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the pager. Delete results change the list from that message queue.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_INSURANCE_LIST_UPDATE:
                    // The position that was bound when the delete was confirmed. For a list of
                    // three rows, removing position 1 shifts the former row 2 down to index 1.
                    int position = (int) msg.obj;
                    insuranceArrayList.remove(position);
                    myRefreshListAdapter.notifyDataSetChanged();
                    // Setting the adapter again after notifying makes the list rebuild its rows
                    // from the shortened list.
                    listView.setAdapter(myRefreshListAdapter);
                    break;
            }
        }
    };


    public HomePager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        super.initData();

        initHomePagerView();
        // Logged-out users see the fixed example list. Logged-in users get the server list, which
        // falls back to the examples when the response is empty or unsuccessful.
        if (!isLogin()){
            _showExampleInsuranceList();
        }else {
            getInsuranceArrayListFromNet();
        }
    }

    private void initHomePagerView(){
        // The title buttons are set on every call, while the list layout is only created on the
        // first call.
        ib_basepager_setting.setVisibility(View.GONE);
        ib_basepager_add.setVisibility(View.VISIBLE);
        if (!isInitView){
            // Inflated without a parent and then added to the content frame; the list view is
            // looked up inside this layout.
            refresh_pager = (LinearLayout) View.inflate(mActivity, R.layout.refresh_pager, null);
            fl_basepager_content.addView(refresh_pager);
            listView = (ListView) refresh_pager.findViewById(R.id.list_view);
            isInitView = true;
            //设置imagebitmap的格式
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.loadingimg)
                    .setUseMemCache(true)
                    .setFailureDrawableId(R.drawable.loadingimg)
                    .build();
        }
    }

    /**
     * Switches the list to the example data and its click handler, replacing any server adapter
     * and listener set earlier.
     */
    private void _showExampleInsuranceList() {
        listView.setAdapter(new MyExampleListAdapter());
        listView.setOnItemClickListener(new MyExampleOnItemClickListener());
    }

    /**
     * 从网络获取信息
     */
    private void getInsuranceArrayListFromNet() {
        // Base parameters come from ConstantUtils; the login id and key are added as body fields.
        RequestParams params = new ConstantUtils(mActivity).getUsualParams("https://api.insurant.example/api/insurance/cl/insuranceContractList.do");
        params.addBodyParameter("loginId", getLoginId());
        params.addBodyParameter("loginKey", getLoginKey());

        // Only the first page is requested; no later page is fetched here.
        String page = "1";
        params.addBodyParameter("page",page);
        x.http().post(params, new BaseCallback() {
            @Override
            public void onSuccess(String result) {
                InsuranceEntity insuranceEntity = JSON.parseObject(result, InsuranceEntity.class);
                // A null result, an unsuccessful result, missing data or a total count of 0 all
                // lead to the example list instead.
                if (insuranceEntity != null && insuranceEntity.isSuccess()
                        && insuranceEntity.getData() != null && insuranceEntity.getData().getTotalCount() > 0) {
                    InsuranceEntity.Datalist datalist = insuranceEntity.getData();
                    // The cast requires getModelList to return an ArrayList. The returned list is
                    // kept as is, so the adapter, the click listener and the handler all work on
                    // that same object.
                    insuranceArrayList = (ArrayList<InsuranceEntity.Datalist.Insurance>) datalist.getModelList();
                    //设置保单列表adapter
                    myRefreshListAdapter = new MyRefreshListAdapter();
                    listView.setAdapter(myRefreshListAdapter);
                    listView.setOnItemClickListener(new MyOnItemClickListener());
                } else {
                    _showExampleInsuranceList();
                }
            }
        });
    }
    /**
     * Caches the views of an item_refreshlistview row so recycled rows skip findViewById. The
     * server adapter never sets iv_example.
     */
    class ViewHolder_insurant{
        ImageView iv_insuranceicon;
        ImageView iv_example;
        ImageView iv_submit;
        TextView tv_insuranceProductName;
        TextView tv_insurerName;
        TextView tv_benefiterName;
        TextView tv_payableDate;
        TextView tv_payableAmount;
        TextView text_issubmit;
    }
    /**
     * Caches the status text and the two buttons of a photo row.
     */
    class ViewHolder_photo{
        TextView tv_photoDealStatus;
        Button btn_alter;
        Button btn_delete;
    }
    /**
     * Opens an example policy's detail page in WebActivity without adding login parameters.
     */
    class MyExampleOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes DataHolder's example list, the same list MyExampleListAdapter
            // shows, so clicks and rows stay aligned.
            String insuranceDetailUrl = DataHolder.getInstance(mActivity).exampleInsuranceList.get(position).getInsuranceDetailUrl();
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("web_url", insuranceDetailUrl);
            intent.putExtra("name", "保单详情");
            mActivity.startActivity(intent);
        }
    }

    /**
     * Shows DataHolder's example policies. Every call reads the shared list again, so the adapter
     * reflects its current content.
     */
    class MyExampleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DataHolder.getInstance(mActivity).exampleInsuranceList.size();
        }

        @Override
        public Object getItem(int position) {
            return DataHolder.getInstance(mActivity).exampleInsuranceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InsuranceModel insurance = DataHolder.getInstance(mActivity).exampleInsuranceList.get(position);

            ViewHolder_insurant viewHolder;
            // A null convertView means a new row, so its views are inflated and cached in the tag.
            // Otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_refreshlistview, null);
                viewHolder = new ViewHolder_insurant();
                viewHolder.iv_insuranceicon = (ImageView) convertView.findViewById(R.id.iv_insuranceicon);
                viewHolder.iv_example = (ImageView) convertView.findViewById(R.id.iv_example);
                viewHolder.iv_submit = (ImageView) convertView.findViewById(R.id.iv_submit);
                viewHolder.tv_insuranceProductName = (TextView) convertView.findViewById(R.id.tv_insuranceProductName);
                viewHolder.tv_insurerName = (TextView) convertView.findViewById(R.id.tv_insurerName);
                viewHolder.tv_benefiterName = (TextView) convertView.findViewById(R.id.tv_benefiterName);
                viewHolder.tv_payableDate = (TextView) convertView.findViewById(R.id.tv_payableDate);
                viewHolder.tv_payableAmount = (TextView) convertView.findViewById(R.id.tv_payableAmount);
                viewHolder.text_issubmit= (TextView) convertView.findViewById(R.id.text_issubmit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder_insurant) convertView.getTag();
            }

            x.image().bind(viewHolder.iv_insuranceicon, insurance.getFangLogo(), imageOptions);
            // The example marker is shown on every row of this adapter.
            viewHolder.iv_example.setVisibility(View.VISIBLE);
            viewHolder.tv_insuranceProductName.setText(insurance.getInsuranceProductName());
            viewHolder.tv_insurerName.setText(insurance.getInsurerName());
            viewHolder.tv_benefiterName.setText(insurance.getBenefiterName());
            viewHolder.tv_payableDate.setText(insurance.getPayableDate());
            viewHolder.tv_payableAmount.setText(insurance.getPayableAmount());
            // Status "1" shows the 未交 (not paid) label with the normal button, and "2" shows 已交
            // (paid) with the pressed button. Any other value leaves the recycled row's previous
            // label and image unchanged.
            if (insurance.getPayStatus().equals("1")){
                viewHolder.text_issubmit.setText("未交");
                viewHolder.iv_submit.setImageResource(R.drawable.btn_baodan_normal);
            }else if (insurance.getPayStatus().equals("2")){
                viewHolder.text_issubmit.setText("已交");
                viewHolder.iv_submit.setImageResource(R.drawable.btn_baodan_press);
            }

            // A one-element array lets the listener change the status it compares against, since
            // captured locals must be effectively final. The toggle changes only the view and this
            // array, not the example model, so a rebound row shows the model's status again.
            final String[] payStatus = {insurance.getPayStatus()};
            final ViewHolder_insurant holder_insurant = viewHolder;
            viewHolder.iv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payStatus[0].equals("1")){
                        holder_insurant.text_issubmit.setText("已交");
                        holder_insurant.iv_submit.setImageResource(R.drawable.btn_baodan_press);
                        payStatus[0] ="2";
                    }else if (payStatus[0].equals("2")){
                        holder_insurant.text_issubmit.setText("未交");
                        holder_insurant.iv_submit.setImageResource(R.drawable.btn_baodan_normal);
                        payStatus[0] ="1";
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Shows the server policy list with two row layouts, chosen per position by getItemViewType.
     */
    class MyRefreshListAdapter extends BaseAdapter{

        final int INSURANT_ITEM = 0;
        final int PHOTO_ITEM = 1;
        @Override
        public int getCount() {
            return insuranceArrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            InsuranceEntity.Datalist.Insurance insurance = insuranceArrayList.get(position);
            // Type "photo" gives PHOTO_ITEM (1) and any other type gives INSURANT_ITEM (0). These
            // values stay below getViewTypeCount, so the list recycles each layout only for its
            // own type, which keeps the tag casts below valid.
            return insurance.getInsuranceType().equals("photo")?PHOTO_ITEM:INSURANT_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return insuranceArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            InsuranceEntity.Datalist.Insurance insurance = insuranceArrayList.get(position);

            // Only the holder matching the row's type is filled; the other stays null and is not
            // touched.
            ViewHolder_insurant viewHolder = null;
            ViewHolder_photo viewHolder_photo = null;
            if (convertView == null) {
                switch (type) {
                    case INSURANT_ITEM:
                        convertView = View.inflate(mActivity, R.layout.item_refreshlistview, null);
                        viewHolder = new ViewHolder_insurant();
                        viewHolder.iv_insuranceicon = (ImageView) convertView.findViewById(R.id.iv_insuranceicon);
                        viewHolder.tv_insuranceProductName = (TextView) convertView.findViewById(R.id.tv_insuranceProductName);
                        viewHolder.tv_insurerName = (TextView) convertView.findViewById(R.id.tv_insurerName);
                        viewHolder.tv_benefiterName = (TextView) convertView.findViewById(R.id.tv_benefiterName);
                        viewHolder.tv_payableDate = (TextView) convertView.findViewById(R.id.tv_payableDate);
                        viewHolder.tv_payableAmount = (TextView) convertView.findViewById(R.id.tv_payableAmount);
                        viewHolder.iv_submit = (ImageView) convertView.findViewById(R.id.iv_submit);
                        viewHolder.text_issubmit= (TextView) convertView.findViewById(R.id.text_issubmit);
                        convertView.setTag(viewHolder);
                        break;
                    case PHOTO_ITEM:
                        convertView = View.inflate(mActivity, R.layout.item_photolistview, null);
                        viewHolder_photo = new ViewHolder_photo();
                        viewHolder_photo.tv_photoDealStatus = (TextView) convertView.findViewById(R.id.tv_photoDealStatus);
                        viewHolder_photo.btn_alter = (Button) convertView.findViewById(R.id.btn_alter);
                        viewHolder_photo.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
                        convertView.setTag(viewHolder_photo);
                        break;
                }
            } else {
                switch (type) {
                    case INSURANT_ITEM:
                        viewHolder = (ViewHolder_insurant) convertView.getTag();
                        break;
                    case PHOTO_ITEM:
                        viewHolder_photo = (ViewHolder_photo) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case INSURANT_ITEM:
                    x.image().bind(viewHolder.iv_insuranceicon,insurance.getFangLogo(),imageOptions);
                    viewHolder.tv_insuranceProductName.setText(insurance.getInsuranceProductName());
                    viewHolder.tv_insurerName.setText(insurance.getInsurerName());
                    viewHolder.tv_benefiterName.setText(insurance.getBenefiterName());
                    viewHolder.tv_payableDate.setText(insurance.getPayableDate());
                    viewHolder.tv_payableAmount.setText(insurance.getPayableAmount());
                    // The same status mapping as the example adapter: "1" is not paid, "2" is
                    // paid, and any other value leaves the recycled row as it was.
                    if (insurance.getPayStatus().equals("1")){
                        viewHolder.text_issubmit.setText("未交");
                        viewHolder.iv_submit.setImageResource(R.drawable.btn_baodan_normal);
                    }else if (insurance.getPayStatus().equals("2")){
                        viewHolder.text_issubmit.setText("已交");
                        viewHolder.iv_submit.setImageResource(R.drawable.btn_baodan_press);
                    }

                    final ViewHolder_insurant finalViewHolder_insurant = viewHolder;
                    // Copied into a one-element array so each click compares against the state
                    // left by the previous click on this bound row.
                    final String[] payStatus = {insurance.getPayStatus()};
                    viewHolder.iv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved before the toggle so a rejected update can restore it.
                            // Example: status "1" turns into "2" on screen and in the model at
                            // once, and goes back to "1" if the server reports failure.
                            final String oldPayStatus = payStatus[0];
                            if (payStatus[0].equals("1")){
                                payStatus[0] = "2";
                                finalViewHolder_insurant.text_issubmit.setText("已交");
                                finalViewHolder_insurant.iv_submit.setImageResource(R.drawable.btn_baodan_press);
                            }else if (payStatus[0].equals("2")){
                                payStatus[0] = "1";
                                finalViewHolder_insurant.text_issubmit.setText("未交");
                                finalViewHolder_insurant.iv_submit.setImageResource(R.drawable.btn_baodan_normal);
                            }
                            // The model is updated before the request is sent, so rows rebound
                            // while it is pending already show the new status.
                            insurance.setPayStatus(payStatus[0]);

                            RequestParams params = new ConstantUtils(mActivity).getUsualParams("https://api.insurant.example/api/insurance/cl/modifyInsurance.do");
                            params.addBodyParameter("loginId", getLoginId());
                            params.addBodyParameter("loginKey", getLoginKey());
                            params.addBodyParameter("insuranceContractId", insurance.getId());
                            params.addBodyParameter("payStatus", payStatus[0]);
                            x.http().post(params, new BaseCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // After the model is restored, notifyDataSetChanged makes
                                    // getView bind the row again with a new listener whose array
                                    // starts from the restored status.
                                    Password_result password_result = JSON.parseObject(result, Password_result.class);
                                    if (!password_result.isSuccess()) {// not saved: show the old status again
                                        insurance.setPayStatus(oldPayStatus);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });

                    break;
                case PHOTO_ITEM:
                    viewHolder_photo.tv_photoDealStatus.setText(insurance.getPhotoDealStatus());
                    viewHolder_photo.btn_alter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, photoActivity.class);
                            // Passes the photo URL and sets isShowAlterPhoto to true for
                            // photoActivity.
                            intent.putExtra("url_alterphoto",insurance.getInsurancePhotoUrl());
                            intent.putExtra("isShowAlterPhoto",true);
                            mActivity.startActivity(intent);
                        }
                    });
                    viewHolder_photo.btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除
                            //弹出对话框
                            new AlertDialog.Builder(mActivity)
                                    .setTitle("提示")
                                    .setMessage("确定删除？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                // The delete request is sent only after the user
                                                // confirms; the negative button does nothing beyond
                                                // closing the dialog.
                                                public void onClick(DialogInterface dialog,int which) {
                                                    //网络请求
                                                    RequestParams params = new ConstantUtils(mActivity).getUsualParams("https://api.insurant.example/api/insurance/cl/deleteInsuranceContract.do");
                                                    params.addBodyParameter("loginId", getLoginId());
                                                    params.addBodyParameter("loginKey", getLoginKey());
                                                    params.addBodyParameter("insuranceContractId", insurance.getId());
                                                    x.http().post(params, new BaseCallback() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            Password_result password_result = JSON.parseObject(result, Password_result.class);
                                                            boolean success = password_result.isSuccess();
                                                            if (success) {
                                                                Message message = new Message();
                                                                message.what = MSG_INSURANCE_LIST_UPDATE;
                                                                // The row is removed through the handler only when
                                                                // the server reports success, using the position
                                                                // this row had when it was drawn.
                                                                message.obj = position;
                                                                handler.sendMessage(message);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }

                                    }).show();

                        }
                    });
                    break;
            }
            return convertView;
        }

    }
    /**
     * Opens a server policy's detail page, adding login parameters to the URL when the user is
     * logged in.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String insuranceDetailUrl = insuranceArrayList.get(position).getInsuranceDetailUrl();
            Intent intent = new Intent(mActivity, WebActivity.class);
            if(isLogin()) {
                // The parameters start with '&' and join any query the detail URL already has, so
                // url u becomes u&loginId=<id>&loginKey=<key>.
                insuranceDetailUrl += ("&loginId=" + loginId + "&loginKey=" + loginKey);
            }
            intent.putExtra("web_url", insuranceDetailUrl);
            intent.putExtra("name", "保单详情");
            mActivity.startActivity(intent);
        }
    }
}
