/*
 * ListView with a pull-down refresh header and an automatic load-more footer, both hidden by a
 * negative top padding equal to their measured height. onTouchEvent moves the header through
 * PULL_DOWN_REFRESH, RELEASE_REFRESH and REFRESHING, and refreshHeaderViewStatus updates the text
 * and arrow on each change. onPullDownRefresh is called when the user lifts past the header
 * height. The scroll listener shows the footer and calls onLoadMore when scrolling stops at the
 * last position. The owner must call onRefreshFinish after either callback; until then further
 * pulls are ignored or load more stays blocked.
 */
package com.melravia.insurantmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melravia.insurantmanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView {
    /** 下拉刷新 */
    private static final int PULL_DOWN_REFRESH = 0;
    /** 松开刷新 */
    private static final int RELEASE_REFRESH = 1;
    /** 刷新中 */
    private static final int REFRESHING = 2;
    /** 当前状态 */
    private int currentStatus = PULL_DOWN_REFRESH;
    /** listView在屏幕中y值 */
    private int listViewOnScreenY = -1;
    /** 按下y值 */
    private float startY;
    /** 头布局 */
    private LinearLayout headerView;//头布局的根节点
    /** 脚布局 */
    private View footView;
    /** 脚布局的高度 */
    private int footer_view_height;
    /** ll_pull_down_refresh的高度 */
    private int pull_down_refresh_height;

    //定义头布局中的视图对象，可在后期中多次重复使用。
    private ImageView iv_header_refresh;
    private ProgressBar pb_header_refresh;

    private TextView tv_header_refresh_status;
    private TextView tv_header_refresh_time;
    /**
     * The header part that is moved by padding; its measured height is pull_down_refresh_height,
     * and the touch code offsets the padding from minus that value.
     */
    private View ll_pull_down_refresh;

    /** 刷新箭头向上的动画 */
    private RotateAnimation upAnimation;
    /** 刷新箭头向下的动画 */
    private RotateAnimation downAnimation;
    /**
     * Both constructors build the header, the arrow animations and the footer, so each instance
     * has every view that onTouchEvent and onRefreshFinish touch.
     */
    public RefreshListView(Context context) {
        super(context);
        initHeaderView(context);
        initAnimation();
        initFooterView(context);
    }
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context);
        initAnimation();
        initFooterView(context);
    }
    /*****************************************监听listview是否到达最后，以此判断加载更多**************************************start*/
    /** 上拉表示请求更多，当前是否正在请求更多 */
    private boolean isLoadMore=false;
    /**
     * 初始化尾部视图
     */
    private void initFooterView(Context context){
        footView = View.inflate(context, R.layout.footer_view, null);
        //手动测量
        footView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
        // layout; with a height of 60 the padding below is -60, which pushes it fully out of view.
        footer_view_height = footView.getMeasuredHeight();
        footView.setPadding(0, -footer_view_height, 0, 0);
        // As a footer it scrolls with the list and becomes the last position; a ListView holds a
        // single scroll listener, so a later setOnScrollListener call would replace the one set
        // next and stop load more.
        addFooterView(footView);

        //监听listview的滚动事件
        setOnScrollListener(new MyOnScrollListener());

    }
    /**
     * Load more fires when scrolling goes idle or flings while the last position is visible and
     * no load is still running.
     * getCount includes the header and footer, so that last position is the footer itself.
     */
    class MyOnScrollListener implements OnScrollListener{
        /**
         * 当滚动状态改变时回调
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //如果当前状态是空闲状态或惯性滚动
            if(scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING){
                //判断当前listview是否到最后
                if(!isLoadMore && getLastVisiblePosition() == getCount()-1){
                    //当前显示最后一条数据
                    //显示加载更多
                    footView.setPadding(8, 8, 8, 8);
                    //通知调用者加载更多----重要---因为不知道这种加载更多是上拉已经到最后一条之后的加载，还是加载刚进来的数据，所以用isLoadMore来判别，当过刷新结束之后，来判别
                    isLoadMore = true;

                    // The flag is set before the callback, so even with no listener the footer
                    // stays shown and no further load more fires until onRefreshFinish.
                    if(onRefreshListener != null){
                        onRefreshListener.onLoadMore();
                    }

                }
            }
        }
        /**
         * 当滚动时回调
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

    }
    /*****************************************监听listview是否到达最后，以此判断加载更多**************************************end*/

    /**
     * 刷新结束后参数：
     * updateTime：True为更新时间，false为不更新时间；
     */
    public void onRefreshFinish(boolean updateTime){
        // isLoadMore picks what to reset: finishing a load more only hides the footer and leaves
        // the header alone. Otherwise the header returns to PULL_DOWN_REFRESH, with the arrow
        // shown, the progress bar hidden and the header collapsed. updateTime only matters in this
        // header branch.
        if(isLoadMore) {
            //如果刷新是加载更多
            isLoadMore=false;
            //隐藏脚布局
            footView.setPadding(0, -footer_view_height, 0, 0);
        }else {
            //当隐藏或刷新结束以后改变当前状态为当前下拉刷新
            currentStatus = PULL_DOWN_REFRESH;//变成下拉刷新
            //当前状态已改，就清除动画
            iv_header_refresh.clearAnimation();
            //因为刚刚可能是在刷新，所以我们要改变刷新中的控件
            pb_header_refresh.setVisibility(View.GONE);
            iv_header_refresh.setVisibility(View.VISIBLE);
            //文本变回来
            tv_header_refresh_status.setText("下拉刷新...");
            //隐藏头布局之上的部分
            ll_pull_down_refresh.setPadding(0, -pull_down_refresh_height, 0, 0);

            if(updateTime) {
                tv_header_refresh_time.setText(getSystemTime());
            }

        }
    }

    /**
     * 获取系统当前时间
     */
    private String getSystemTime(){
        //1、日期格式化类
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //2、获取当前系统时间
        String systemTime = sdf.format(new Date());
        return systemTime;
    }

    /**
     * 定义一个刷新的接口
     */
    public interface OnRefreshListener{
        //1、 当下拉刷新被触发时调用
        public void onPullDownRefresh();
        //2、当加载更多时调用
        public void onLoadMore();
    }

    /**
     * A single listener that may be null; both the touch path and the scroll path check for null
     * before calling it.
     */
    private OnRefreshListener onRefreshListener;
    /**
     * 设置刷新接口-----对外
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
    }


    /**
     * 初始化动画
     */
    private void initAnimation() {
        //---构造方法参数：前两个参数，是相对于本身旋转的角度；最后两个参数是：相对于自身属性(RELATIVE_TO_SELF),还是相对于父属性(RELATIVE_TO_PARENT);0.5是指从自身的中心点开始旋转
        upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Together the two animations flip the arrow: up ends at -180 degrees, and down runs from
        // -180 to -360, which is the same pose as the start, so alternating them never jumps.
        upAnimation.setDuration(500);//---持续时间
        //---当动画执行完之后，让动画保持在结束位置，不会自动回到原来的位置
        upAnimation.setFillAfter(true);

        //构造方法参数：前两个参数，是相对于本身旋转的角度；最后两个参数是：相对于自身属性(RELATIVE_TO_SELF),还是相对于父属性(RELATIVE_TO_PARENT);0.5是指从自身的中心点开始旋转
        downAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(500);//---持续时间

        downAnimation.setFillAfter(true);//当动画执行完之后，让动画保持在结束位置，不会自动回到原来的位置
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView(Context context) {
        //将一个布局转化成view对象
        headerView = (LinearLayout) View.inflate(context, R.layout.header_refresh, null);//根据R文件，创建头布局的view
        //找到头布局之上的部分，在这块布局下，动画运行时，他们才是平移到上面看不到的部分
        ll_pull_down_refresh = headerView.findViewById(R.id.ll_pull_down_refresh);
        iv_header_refresh = (ImageView) headerView.findViewById(R.id.iv_header_refresh);
        pb_header_refresh = (ProgressBar) headerView.findViewById(R.id.pb_header_refresh);
        tv_header_refresh_status = (TextView) headerView.findViewById(R.id.tv_header_refresh_status);
        tv_header_refresh_time = (TextView) headerView.findViewById(R.id.tv_header_refresh_time);
        //手动测量
        ll_pull_down_refresh.measure(0, 0);//按照自己放置的规则，自己去测量
        pull_down_refresh_height = ll_pull_down_refresh.getMeasuredHeight();//得到隐藏部分的高度
        // Same hiding method as the footer: a measured height of 120 gives a top padding of -120,
        // so this part sits above the visible edge at rest.
        ll_pull_down_refresh.setPadding(0, -pull_down_refresh_height, 0, 0);


        // addHeaderView makes the header position 0, which is why the pull check in onTouchEvent
        // requires getFirstVisiblePosition() == 0.
        this.addHeaderView(headerView);//给当前的ListView添加一个控件(添加顶部控件)

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // startY is stored in a field on ACTION_DOWN, and every move measures from it, so the pull
        // distance is counted from the press point, not from the previous move.
        float endY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下的动作
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://触摸移动的动作
                endY = ev.getY();
                float distanceY = endY - startY;
                // While refreshing, moves do not change the header padding; the list still scrolls
                // because the event still reaches super.
                if (currentStatus == REFRESHING) {// 正在刷新
                    break;
                }
                //皮筋的拉动距离：
                if (distanceY > 0 && getFirstVisiblePosition() == 0) {//---必须是下拉才有效果
                    //皮筋拉动的距离= 之前当前距离的负值，也就是负值,并且这个负值是不会逐渐变大的；然后在加上手指头移动的距离；由于手指头移动的距离是渐渐变大的；所以，皮筋拉动的整个距离，也就是负值也是渐渐变大的；
                    float rubberBand = -pull_down_refresh_height + (endY - startY);
                    // With pull_down_refresh_height 100, a 60 px drag gives rubberBand -40 and
                    // stays PULL_DOWN_REFRESH, while a 130 px drag gives 30 and switches to
                    // RELEASE_REFRESH. The status checks run refreshHeaderViewStatus only on a
                    // change, so the arrow animation does not restart on every move.
                    if (rubberBand > 0 && currentStatus != RELEASE_REFRESH) {// 手松刷新
                        //当前状态改成手松刷新
                        currentStatus = RELEASE_REFRESH;
                        System.out.println("---手松刷新....");
                        //刷新的文字及箭头的变化
                        refreshHeaderViewStatus();
                    } else if (rubberBand < 0 && currentStatus != PULL_DOWN_REFRESH) {// 下拉刷新
                        //当前状态改成下拉刷新
                        currentStatus = PULL_DOWN_REFRESH;
                        System.out.println("---下拉刷新....");
                        //刷新的文字及箭头的变化
                        refreshHeaderViewStatus();
                    }
                    //设置顶部距离
                    ll_pull_down_refresh.setPadding(0, (int) rubberBand, 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP://抬起的动作
                // On lift, a pull that never crossed the threshold snaps the header back; one that
                // did pins it fully open at padding 0 and starts the refresh; in REFRESHING
                // nothing changes here.
                if (currentStatus == PULL_DOWN_REFRESH) {
                    // 隐藏头布局
                    ll_pull_down_refresh.setPadding(0, -pull_down_refresh_height, 0,
                            0);
                } else if (currentStatus == RELEASE_REFRESH) {//手松刷新的情况(一直让头部保持在显示的情况)
                    // 显示出头布局
                    ll_pull_down_refresh.setPadding(0, 0, 0, 0);
                    // 改变刷新状态
                    currentStatus = REFRESHING;
                    // 根据状态改变头布局中的内容
                    refreshHeaderViewStatus();//让他成为正在刷新中
                    //如果接口不为空
                    if(onRefreshListener != null){
                        //逻辑
                        onRefreshListener.onPullDownRefresh();
                    }
                }
                break;
            default:
                break;
        }
        // 此处不能返回true，否则listview无法滚动
        return super.onTouchEvent(ev);
    }
    /**
     * 根据当前 刷新状态标签, 刷新头布局状态
     */
    private void refreshHeaderViewStatus() {
        // Called only on state changes; REFRESHING swaps the arrow for the progress bar, and
        // onRefreshFinish swaps them back.
        switch (currentStatus) {
            case PULL_DOWN_REFRESH:// 下拉刷新状态
                tv_header_refresh_status.setText("下拉刷新...");
                iv_header_refresh.startAnimation(downAnimation);
                break;
            case RELEASE_REFRESH:// 手松刷新状态
                tv_header_refresh_status.setText("手松刷新...");
                iv_header_refresh.startAnimation(upAnimation);
                break;
            case REFRESHING:// 刷新...
                tv_header_refresh_status.setText("正在刷新...");
                iv_header_refresh.clearAnimation();
                iv_header_refresh.setVisibility(View.GONE);
                pb_header_refresh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
