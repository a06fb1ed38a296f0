/*
 * Shows a horizontally paged, auto-rotating image banner with overlapping neighbour pages and a
 * row of dot indicators, fed either from a supplied news list or from app-center banner data.
 * Construction runs initView, which builds the pager and the rotation Handler, then initData,
 * which picks the data source, reads any cached banner for the current identity and calls init to
 * rebuild the adapter and dots. For app-center data a network request then calls init again with
 * fresh data. Rotation is a loop between the runnable and the Handler, paused while isUserTouched
 * is set and started or stopped through setWheel, while the touch handlers decide whether the
 * parent may take over a swipe.
 */
package com.welbefen.kit.internal.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.appstore.OcuImageInfo;
import com.welbefen.kit.internal.common.bean.appstore.OcuImgItemInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.util.ImageUtil;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.service.AppCenterService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.ui.appcenter.AllAppAdapter;
import com.welbefen.kit.ui.appcenter.MXAppCenterActivity;
import com.welbefen.kit.ui.news.common.NewsCarouSal;
import com.welbefen.kit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MXShadowBanner extends FrameLayout implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Page count reported to the pager; Integer.MAX_VALUE makes the banner effectively endless,
     * and init lowers it to the real count when there is only one page.
     */
    private int totalCount = Integer.MAX_VALUE;
    /**
     * Last pager position selected, a raw adapter position rather than a data index; the next
     * automatic turn goes to currentPosition + 1.
     */
    private int currentPosition = 0;
    /**
     * Number of real pages and dots, at most 5; every adapter position is reduced modulo this
     * value.
     */
    private int showCount;
    private Context mContext;
    private int indicatorWidth;
    private int indicatorMargin;
    /**
     * Delay in milliseconds between automatic page turns, replaced in initView by a configured
     * value when one exists.
     */
    private int intervalTime = 5000;
    private boolean isUserTouched = false;
    /**
     * Message codes for the Handler: WHEEL turns a page and reschedules, WHEEL_WAIT only
     * reschedules.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    private BannerWheelerAdapter adapter;
    private boolean isNewsBanner = false;
    private List<NewsCarouSal> carouSalList;
    /**
     * Tracks whether the runnable is scheduled, so setWheel never queues a second copy of the
     * loop.
     */
    private boolean isWheeling = false;
    private OnBannerDataChanged onBannerDataChanged;
    public void setOnBannerDataChanged(OnBannerDataChanged onBannerDataChanged){
        this.onBannerDataChanged = onBannerDataChanged;
    }

    public MXShadowBanner(Context context) {
        this(context, null);
    }

    public MXShadowBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list and flag must be set before initView, because initView ends in initData, which
     * reads them to choose the news path.
     */
    public MXShadowBanner(Context context, List<NewsCarouSal> carouSalList, boolean isNewsBanner) {
        super(context, null, 0);
        mContext = context;
        this.isNewsBanner = isNewsBanner;
        this.carouSalList = carouSalList;
        initView();
    }

    public MXShadowBanner(MXAppCenterActivity mxAppCenterActivity, AllAppAdapter allAppAdapter) {
        this(mxAppCenterActivity);
    }

    public MXShadowBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Clearing children first keeps a repeated initView from stacking a second shadow strip
        // and pager.
        removeAllViews();

        // A white strip 72dp tall is added first so it draws underneath the pager content.
        View shadowView = new View(getContext());
        shadowView.setBackgroundResource(R.color.mx_white);

        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(getContext(),72));
        addView(shadowView, shadowParams);

        intervalTime = ResourceUtil.getConfInt(mContext, "mx_news_viewpager_interval_time", intervalTime);

        View contentView = View.inflate(mContext, R.layout.mx_shadow_banner_layout, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.banner_view_paper);
        // The negative page margin pulls neighbouring pages 23dp under the current one so their
        // edges show; an offscreen limit of 2 keeps those neighbours created, and the transformer
        // styles them while scrolling.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(WindowUtils.dip2px(mContext, -23));
        viewPager.setPageTransformer(true, new MXBannerWheelTransformer());
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.banner_indicator_layout);
        // The context must be an Activity, because the cast fails otherwise; pager height is half
        // the screen width, e.g. a 1080 px wide screen gives a 540 px tall pager.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 2);
        viewPager.setLayoutParams(params);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        indicatorWidth = WindowUtils.dip2px(mContext, 7);
        indicatorMargin = WindowUtils.dip2px(mContext, 9);

        viewPager.addOnPageChangeListener(this);
        // Runs on the main looper so page changes happen on the UI thread. Each WHEEL message
        // moves one page forward with animation and posts the runnable again, forming the rotation
        // loop; removing pending runnables before reposting keeps only one scheduled.
        handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL) {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, intervalTime);
                }
                if (msg.what == WHEEL_WAIT) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, intervalTime);
                }

            }
        };
        initData();
    }

    private float mPointX;
    private float mPointY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPointX = ev.getX();
                mPointY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(ev.getX() - mPointX);
                float diffY = Math.abs(ev.getY() - mPointY);
                if (diffX > diffY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(int count) {
        if(count == 0){
            if(onBannerDataChanged != null){
                onBannerDataChanged.onBannerDataChanged(true);
            }
            return;
        }else{
            if(onBannerDataChanged != null){
                onBannerDataChanged.onBannerDataChanged(false);
            }
        }
        if (count > 1) {
            totalCount = Integer.MAX_VALUE;
        } else {
            totalCount = count;
        }
        // Detaching the old adapter first drops its pages before the new adapter is built and
        // attached.
        viewPager.setAdapter(null);
        // Only five dots and five distinct pages are shown; with 8 items, showCount is 5 and
        // positions cycle through items 0 to 4.
        if (count > 5) {
            count = 5;
        }
        this.showCount = count;
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View pointView = new View(mContext);

            // The dot for the retained currentPosition is selected, so a rebuild keeps the
            // highlight in step with the current page index modulo the new count.
            if (currentPosition % count == i) {
                pointView.setPressed(true);
                pointView.setSelected(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
                layoutParams.setMargins(indicatorMargin, 0, 0, 0);
                pointView.setLayoutParams(layoutParams);

            } else {
                pointView.setPressed(false);
                pointView.setSelected(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
                layoutParams.setMargins(indicatorMargin, 0, 0, 0);
                pointView.setLayoutParams(layoutParams);

            }
            pointView.setBackgroundResource(R.drawable.mx_indicator_layout_page);
            indicatorLayout.addView(pointView);
        }
        // The adapter gets ocuImageInfo data only when some is loaded; for news or placeholder
        // pages its list stays empty and content comes from initChildView's other branches.
        adapter = new BannerWheelerAdapter(mContext);
        if(ocuImageInfo != null && !ocuImageInfo.getData().isEmpty()){
            adapter.updateData(ocuImageInfo.getData());
        }
        viewPager.setAdapter(adapter);
        // Starting at 100 * showCount lands on data index 0 with room to swipe backwards: with 3
        // pages the pager starts at 300, and swiping back reaches 299, shown as index 2. With a
        // single page totalCount is 1, so the pager clamps the request to position 0.
        viewPager.setCurrentItem(100 * showCount);

        // Marks the user as touching for the length of a gesture so rotation waits; returning
        // false lets the pager still handle the swipe itself.
        viewPager.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isUserTouched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isUserTouched = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isUserTouched = false;
                    break;
            }
            return false;
        });
        // Rotation runs only with more than one page.
        if (count > 1) {
            setWheel(true);
        } else {
            setWheel(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    // Waits another interval while the user is touching, otherwise advances the pager
    Runnable runnable = () -> {
        // Runs once per interval from the Handler; either branch leads the Handler to post this
        // runnable again, so the loop continues until setWheel(false) clears the queue.
        if (isUserTouched) {
            this.handler.sendEmptyMessage(WHEEL_WAIT);
        } else {
            this.handler.sendEmptyMessage(WHEEL);
        }
    };

    /**
     * Starts or stops automatic rotation. A call that repeats the current state returns at once,
     * so starting twice does not schedule two loops. Stopping removes every pending callback and
     * message on the Handler, including WHEEL messages already queued.
     */
    public void setWheel(boolean isWheel) {
        if(isWheeling == isWheel){
            return;
        }
        isWheeling = isWheel;
        if (isWheel) {
            handler.postDelayed(runnable, intervalTime);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Assigned in initView; this initializer runs before any constructor body that calls initView,
     * so it does not overwrite the Handler created there.
     */
    private Handler handler = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUserTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isUserTouched = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isUserTouched = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View pointView = indicatorLayout.getChildAt(i);
            if (position % showCount == i) {
                pointView.setSelected(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
                layoutParams.setMargins(indicatorMargin, 0, 0, 0);
                pointView.setLayoutParams(layoutParams);

            } else {
                pointView.setSelected(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
                layoutParams.setMargins(indicatorMargin, 0, 0, 0);
                pointView.setLayoutParams(layoutParams);

            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Endless adapter: getCount reports totalCount, and each requested position is folded into a
     * real index modulo showCount before its page is filled.
     */
    class BannerWheelerAdapter extends PagerAdapter {
        /**
         * Own copy of the banner items; updateData replaces it wholesale and notifies the pager.
         */
        private final List<OcuImgItemInfo> mDataList = new ArrayList<OcuImgItemInfo>();
        private final LayoutInflater mInflater;
        private int itemViewMargin = 0;

        public BannerWheelerAdapter(Context context, List<OcuImgItemInfo> list) {
            mInflater = LayoutInflater.from(context);
            this.mDataList.addAll(list);
        }

        public BannerWheelerAdapter(Context context) {
            this(context, new ArrayList<>());
        }

        public void updateData(List<OcuImgItemInfo> list) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Inflated without attaching; initChildView adds it to the parent, and destroyItem
            // removes it again.
            View itemView = mInflater.inflate(R.layout.mx_banner_with_shadow_item_layout, parent, false);
            initChildView(parent, position % showCount, itemView);
            return itemView;
        }


        /**
         * Chooses content in order: placeholder pages when isTemp is set, with index 0 getting the
         * first default image and every other index the second; otherwise news items in news mode
         * with a non-empty list; otherwise app-center items from ocuImageInfo when loaded.
         */
        private void initChildView(ViewGroup parent, int position, View itemView) {
            CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
            ImageView image = (ImageView) itemView.findViewById(R.id.banner_image);
            TextView title = (TextView) itemView.findViewById(R.id.banner_title);
            if(isTemp){
                if(position == 0){
                    image.setBackgroundResource(R.drawable.mx_app_center_banner_default_1);
                    title.setText(R.string.mx_app_center_banner_default_title_1);
                }else{
                    image.setBackgroundResource(R.drawable.mx_app_center_banner_default_2);
                    title.setText(R.string.mx_app_center_banner_default_title_2);
                }
            }else{
                if(isNewsBanner && carouSalList.size() != 0){
                    List<NewsCarouSal> list = carouSalList;
                    fillNewsBannerData(list,title,image,itemView,position);
                } else {
                    if(ocuImageInfo != null){
                        List<OcuImgItemInfo> list = ocuImageInfo.getData();
                        fillAppCenterBannerData(list,title,image,cardView,position);
                    }
                }
            }
            // The card must sit in a RelativeLayout for this cast; its side margins are 12 raw
            // pixels, not converted from dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            cardView.setLayoutParams(layoutParams);
            parent.addView(itemView);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match works because instantiateItem returns the item view itself as the
            // page key.
            return view == object;
        }
    }

    /**
     * Fills one news page: an index at or beyond the list size leaves the page blank; otherwise
     * the picture URL passes through ImageUtil.inspectUrl before loading, and tapping the whole
     * item opens the item's link.
     */
    private void fillNewsBannerData(List<NewsCarouSal> list, TextView title, ImageView image, View view, int realPosition) {
        if (list != null) {
            if (realPosition >= list.size())
                return;
            if (list.size() > 5) {
                list.subList(0,5);
            }
            String imgUrl = ImageUtil.inspectUrl(list.get(realPosition).getPicUrl());
            Log.d("MXBannerViewPaper", "pic url is " + imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, image);
            title.setText(list.get(realPosition).getTitle());
            String url = list.get(realPosition).getUrl();
            view.setOnClickListener(v -> startOcu(url));
        }
    }

    /**
     * App-center banner data for the current identity, taken from the cache first and then from
     * the network; null until either supplies it.
     */
    private OcuImageInfo ocuImageInfo;

    /**
     * Fills one app-center page, showing the default banner drawable while the image loads or when
     * loading fails; the click listener goes on the card rather than the whole item.
     */
    private void fillAppCenterBannerData(List<OcuImgItemInfo> list, TextView title, ImageView image, View imageContainer, int realPosition) {
        if (list != null) {
            if (list.size() > 5) {
                list.subList(0,4);
            }
            OcuImgItemInfo ocuInfo = list.get(realPosition);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.mx_app_center_banner_default)
                    .error(R.drawable.mx_app_center_banner_default);
            ImageLoader.getInstance().displayImage(ImageUtil.inspectUrl(ocuInfo.getPic_url()), image, options);
            title.setText(ocuInfo.getTitle());
            String url = list.get(realPosition).getUrl();
            imageContainer.setOnClickListener(v -> startOcu(url));
        }
    }

    /**
     * Opens the link in the web activity; null or empty links do nothing, and the URL passes
     * through ImageUtil.inspectUrl first, as image URLs do.
     */
    private void startOcu(String url){
        if(url == null)
            return;
        if("".equals(url))return;
        Intent intent = new Intent(mContext, MXWebActivity.class);
        intent.putExtra("MXKIT_WEB_LAUNCH_URL", ImageUtil.inspectUrl(url));
        mContext.startActivity(intent);
    }

    /**
     * Set only when the server returns an empty banner list, which switches pages to the two
     * built-in defaults.
     */
    private boolean isTemp;
    private void initData() {
        // News mode with items skips the cache and the network request entirely.
        if(isNewsBanner && this.carouSalList != null && this.carouSalList.size() != 0){
            init(this.carouSalList.size());
        }else{
            // Cached banner data is keyed by the current identity's id; with no user or identity,
            // nothing is read.
            UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
            if(userAccount != null && userAccount.getCurrentIdentity() != null){
                ocuImageInfo = MXCacheManager.getInstance().getAppCenterBannerInfo(userAccount.getCurrentIdentity().getId());
            }
            if (ocuImageInfo != null && ocuImageInfo.getData() != null && !ocuImageInfo.getData().isEmpty()) {
                isTemp = false;
                init(ocuImageInfo.getData().size());
            } else {
                isTemp = false;
                init(0);
            }
            requestOcuImages();
        }
    }

    /**
     * Fetches banner data and rebuilds only when it differs from what is shown, compared by last
     * timestamp; an equal timestamp returns without change. A null reply reports an empty banner.
     * A reply with no items clears the cached entry and shows two placeholder pages; a reply with
     * items replaces ocuImageInfo, caches it for the current identity and rebuilds with its size.
     */
    private void requestOcuImages(){
        AppCenterService appCenterService = new AppCenterService();
        appCenterService.getOcusImages(new WBViewCallBack(mContext) {
            @Override
            public void success(Object data) {
                super.success(data);
                if(data == null){
                    init(0);
                    return;
                }else{
                    if(ocuImageInfo == null || !TextUtils.equals(((OcuImageInfo)data).getLast_timestamps(),ocuImageInfo.getLast_timestamps())){
                        OcuImageInfo result = (OcuImageInfo) data;
                        if(result.getData() == null || result.getData().size() == 0){
                            UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
                            if(userAccount != null && userAccount.getCurrentIdentity() != null) {
                                MXCacheManager.getInstance().cacheAppCenterBannerInfo(userAccount.getCurrentIdentity().getId(), null);
                            }
                            isTemp = true;
                            init(2);
                            return;
                        }
                        ocuImageInfo = result;
                        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
                        if(userAccount != null && userAccount.getCurrentIdentity() != null) {
                            MXCacheManager.getInstance().cacheAppCenterBannerInfo(userAccount.getCurrentIdentity().getId(), ocuImageInfo);
                        }
                        isTemp = false;
                        init(ocuImageInfo.getData().size());
                    }else{
                        return;
                    }
                }
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("MXBannerViewPaper", "onDetachedFromWindow() called");
        isUserTouched = true;
        setWheel(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isUserTouched = false;
        if (showCount > 1) {
            setWheel(true);
        }
    }

    /**
     * Told after each rebuild whether the banner has any pages: true for a count of zero, false
     * for any other count.
     */
    public interface OnBannerDataChanged {
        void onBannerDataChanged(boolean isEmpty);
    }

}
