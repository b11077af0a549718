/*
 * Binds one picture feed item. It sets the title and description, fills a BannerViewPager from the
 * model's image array, and shows praise and collect counts with icons chosen from the item's
 * flags. Its share, praise and collect buttons forward the position and model to listeners. The
 * listener fields and setters use the interfaces declared in RecyclerItemNormalHolder, so an
 * adapter can register the same listener objects on both holder kinds. Listeners must be set
 * before a click, because the handlers call them without a null check.
 */
package com.elritia.cloud.beijing.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewPicSampleAdapter;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecylerItemPicHolder extends RecyclerItemBaseHolder {

    protected Context context;

    public static final String TAG = "RecyclerView3List";

    private ImageView btn_prise, btn_collect, btn_share;
    private TextView show_txt_prise, show_txt_collect;
    private TextView show_title, show_dec;

    /**
     * Looked up once in the constructor; it is configured and filled again on each bind that has
     * images.
     */
    BannerViewPager bannerViewPager;

    public RecylerItemPicHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        btn_prise = itemView.findViewById(R.id.btn_prise);
        show_txt_prise = itemView.findViewById(R.id.show_txt_prise);
        show_txt_collect = itemView.findViewById(R.id.show_txt_collect);
        btn_collect = itemView.findViewById(R.id.btn_collect);
        btn_share = itemView.findViewById(R.id.btn_share);
        show_title = itemView.findViewById(R.id.show_title);
        show_dec = itemView.findViewById(R.id.show_dec);
        bannerViewPager = itemView.findViewById(R.id.banner_new_view);
    }

    public void onBind(final int position, final VideoAndPicModel videoModel) {
        show_title.setText(videoModel.getResName());
        show_dec.setText(videoModel.getResDesc());
        // The array is copied into a list because create takes a List; an empty array gives an
        // empty list.
        List<String> list = new ArrayList<>();
        // When the array is null the banner is not touched, so it keeps whatever an earlier bind
        // of this holder set up.
        if (videoModel.getImageList() != null) {
            String[] imageListArray = videoModel.getImageList();
            for (int i = 0; i < imageListArray.length; i++) {
                list.add(imageListArray[i]);
            }
            // Each configuration call returns the banner, so the chain can end in create(list)
            // with the copied image strings. The indicator colours come from red_normal_color and
            // red_checked_color.
            bannerViewPager
                    .setRoundCorner(0)
                    .setOnPageClickListener((position2, position1) -> {
                        //点击事件
                    })
                    .setAdapter(new ViewPicSampleAdapter(0))
                    .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(View clickedView, int position) {

                        }
                    })
                    .setIndicatorSlideMode(0)
                    .setIndicatorVisibility(View.VISIBLE)
                    .setIndicatorGravity(4)
                    .setIndicatorSliderColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                    .create(list);
        }

        // Concatenating with an empty string converts each count to a String before it is
        // displayed.
        show_txt_prise.setText(videoModel.getPraiseNum() + "");
        show_txt_collect.setText(videoModel.getCollectNum() + "");

        // A flag of 0 shows the not-praised icon and any other value shows the praised icon; the
        // collect flag follows the same rule.
        if (videoModel.getIsPraise() == 0) {
            btn_prise.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_no_prise));
        } else {
            btn_prise.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_prise));
        }

        if (videoModel.getIsCollect() == 0) {
            btn_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_no_collect));
        } else {
            btn_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_collect));
        }

        // Each click handler captures this bind's position and model, so a rebind replaces the
        // handlers with ones for the new item.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareListener.share(position, videoModel);
            }
        });

        btn_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPriseListener.click(position, videoModel);
            }
        });

        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCollectListener.collect(position, videoModel);
            }
        });
    }

    /**
     * Typed with RecyclerItemNormalHolder's interfaces rather than the ones declared in this
     * class, so the setters accept only those types.
     */
    private RecyclerItemNormalHolder.onClickPriseListener onClickPriseListener;
    private RecyclerItemNormalHolder.onClickCollectListener onClickCollectListener;
    private RecyclerItemNormalHolder.onClickShareListener onClickShareListener;

    /**
     * Must be called before the praise button is clicked, since its handler calls this listener
     * directly.
     */
    public void setOnclickPriseListener(RecyclerItemNormalHolder.onClickPriseListener onclickPriseListener) {
        this.onClickPriseListener = onclickPriseListener;
    }

    public void setOnClickCollectListener(RecyclerItemNormalHolder.onClickCollectListener onclickCollectListener) {
        this.onClickCollectListener = onclickCollectListener;
    }

    public void setOnClickShareListener(RecyclerItemNormalHolder.onClickShareListener onclickShareListener) {
        this.onClickShareListener = onclickShareListener;
    }

    public interface onClickPriseListener {
        void click(int position, VideoAndPicModel videoModel);
    }

    public interface onClickCollectListener {
        void collect(int position, VideoAndPicModel videoModel);
    }

    public interface onClickShareListener {
        void share(int position, VideoAndPicModel videoModel);
    }
}
