/*
 * Shows a product list inside a BasePager. Each initData call sets the header, builds the list
 * layout once, and posts a request for the product list. A successful response fills
 * productListJSONArray, which both the list adapter and the click listener read by position.
 * Tapping a row opens WebActivity with that product's detailUrl. The layout, the ListView and the
 * image options are created only on the first initData, guarded by isInitView, while the network
 * fetch repeats on every call.
 */
package com.melravia.insurantmanager.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.WebActivity;
import com.melravia.insurantmanager.base.BasePager;
import com.melravia.insurantmanager.callback.BaseCallback;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DiscoveryPager extends BasePager{

    /**
     * Set once the layout has been added to the content frame, so later initData calls skip
     * inflation and do not add a second copy.
     */
    private boolean isInitView = false;
    private LinearLayout discovery_pager;
    private ImageOptions imageOptions;
    /**
     * Starts empty, so an adapter reports zero rows until a response has filled it.
     */
    private JSONArray productListJSONArray = new JSONArray();
    private ListView listView;


    public DiscoveryPager(Activity activity){
        super(activity);
    }

    @Override
    public void initData() {
        super.initData();

        initHomePagerView();

        getProductListFromNet();
    }

    private void initHomePagerView(){
        // These header settings sit outside the guard, so they are applied again each time
        // initData runs.
        ib_basepager_setting.setVisibility(View.GONE);
        ib_basepager_add.setVisibility(View.VISIBLE);
        tv_basepager_title.setText("发现");

        if (!isInitView) {

            discovery_pager = (LinearLayout)View.inflate(mActivity, R.layout.discovery_pager, null);
            fl_basepager_content.addView(discovery_pager);

            listView = (ListView) discovery_pager.findViewById(R.id.list_view);
            // One options object is shared by every row. Images are center-cropped and use the
            // memory cache, and the loadingimg drawable is shown both while loading and after a
            // failure.
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.loadingimg)
                            //加载中默认显示图片
                    .setUseMemCache(true)
                            //设置使用缓存
                    .setFailureDrawableId(R.drawable.loadingimg)
                            //加载失败后默认显示图片
                    .build();

            isInitView = true;
        }
    }

    private void getProductListFromNet(){

        ConstantUtils constantUtils = new ConstantUtils(mActivity);
        String url = "https://api.vendor.example/api/zx/ucl/productList.do";
        // ConstantUtils supplies the common request parameters for this URL. The POST runs
        // asynchronously, and onSuccess receives the raw response body.
        RequestParams params = constantUtils.getUsualParams(url);
        x.http().post(params, new BaseCallback(){

            @Override
            public void onSuccess(String result) {

                JSONObject jsonObject = JSON.parseObject(result);
                boolean success = jsonObject.getBoolean("success");
                // The rows are replaced only when success is true and data.modelList is present.
                // Otherwise the previous rows stay on screen.
                if(success){
                    if((jsonObject.getJSONObject("data")!= null) && (jsonObject.getJSONObject("data").getJSONArray("modelList") != null)){

                        // Clearing first makes repeated fetches replace the rows instead of
                        // appending to them. For example, two calls that each return five products
                        // still leave five rows.
                        productListJSONArray.clear();
                        productListJSONArray.addAll(jsonObject.getJSONObject("data").getJSONArray("modelList"));
                        // A new adapter and a new click listener are set after each successful
                        // fetch, so the list redraws from the refreshed array.
                        listView.setAdapter(new MyExampleListAdapter());
                        listView.setOnItemClickListener(new MyExampleOnItemClickListener());
                    }
                }

            }
        });

    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row can skip findViewById.
     */
    class ViewHolder_product{
        ImageView iv_product_pic;
        TextView tv_priceInfo;
        TextView tv_buyAmountInfo;
        TextView tv_desc;
    }
    class MyExampleListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return productListJSONArray.size();
        }

        @Override
        public Object getItem(int position) {
            return productListJSONArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, and no product field is used for it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            JSONObject productJSON = productListJSONArray.getJSONObject(position);

            ViewHolder_product holder_product=null;
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // holder is stored as the tag. Otherwise the holder is read back from the tag.
            if(convertView==null){

                convertView=View.inflate(mActivity, R.layout.item_productlistview, null);
                holder_product = new ViewHolder_product();
                holder_product.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
                holder_product.tv_priceInfo = (TextView) convertView.findViewById(R.id.tv_priceInfo);
                holder_product.tv_buyAmountInfo = (TextView) convertView.findViewById(R.id.tv_buyAmountInfo);
                holder_product.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder_product);

            }else{

                holder_product = (ViewHolder_product) convertView.getTag();
            }

            // Every field is bound again on each call, because a recycled row still shows the
            // previous product's image and text.
            x.image().bind(holder_product.iv_product_pic, productJSON.getString("picUrl"), imageOptions);
            holder_product.tv_priceInfo.setText(productJSON.getString("priceInfo"));
            holder_product.tv_buyAmountInfo.setText(productJSON.getString("buyAmountInfo"));
            holder_product.tv_desc.setText(productJSON.getString("desc"));
            return convertView;
        }

    }

    class MyExampleOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The clicked position indexes the same array the adapter reads, so row n opens the
            // detailUrl of product n. That URL goes to WebActivity under the extra web_url, along
            // with a name extra.
            String detailUrl = productListJSONArray.getJSONObject(position).getString("detailUrl");
            Intent intent = new Intent(mActivity,WebActivity.class);
            intent.putExtra("web_url", detailUrl);
            intent.putExtra("name","详情");
            mActivity.startActivity(intent);
        }
    }

}
