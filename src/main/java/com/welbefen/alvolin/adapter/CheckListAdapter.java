/*
 * Binds each sign-in record of a ranking list into a row, filling in name, score, time and rank
 * text. The rank string sets two things. Even ranks get a white row and odd ranks a light grey
 * one, so rows stripe by rank rather than by position. The rank text takes its own colour for each
 * of 1, 2 and 3, a shared colour for 4 to 10, and black otherwise.
 */
package com.welbefen.alvolin.adapter;

import android.content.Context;

import com.alvolin.mx.jbws.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbefen.alvolin.model.SignInDetailBean;

import java.util.List;

public class CheckListAdapter extends BaseQuickAdapter<SignInDetailBean.SignpagelistBean.SignlistBean, BaseViewHolder> {

    private Context mContext;

    public CheckListAdapter(int layoutResId, List<SignInDetailBean.SignpagelistBean.SignlistBean> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInDetailBean.SignpagelistBean.SignlistBean item) {
        helper.setText(R.id.tv_yh, item.getSigninname())
                .setText(R.id.tv_jf, item.getScore())
                .setText(R.id.tv_time, item.getSigntime())
                .setText(R.id.tv_pm, item.getSignsort());
        // The rank must be a decimal integer string, because parseInt throws on anything else. For
        // example, rank 7 is odd, so its row is light grey, and its rank text uses the colour
        // shared by ranks 4 to 10.
        if (Integer.parseInt(item.getSignsort()) % 2 == 0) {
            helper.setBackgroundColor(R.id.lin_jl_list_title, mContext.getResources().getColor(com.just.agentweb.R.color.white));
        } else {
            helper.setBackgroundColor(R.id.lin_jl_list_title, mContext.getResources().getColor(R.color.color_F5F5F5));
        }

        if (Integer.parseInt(item.getSignsort()) == 1) {
            helper.setTextColor(R.id.tv_pm, mContext.getResources().getColor(R.color.color_F32020));
        } else if (Integer.parseInt(item.getSignsort()) == 2) {
            helper.setTextColor(R.id.tv_pm, mContext.getResources().getColor(R.color.color_F49918));
        } else if (Integer.parseInt(item.getSignsort()) == 3) {
            helper.setTextColor(R.id.tv_pm, mContext.getResources().getColor(R.color.color_0CCD99));
        } else if (Integer.parseInt(item.getSignsort()) > 3 && Integer.parseInt(item.getSignsort()) <= 10) {
            helper.setTextColor(R.id.tv_pm, mContext.getResources().getColor(R.color.color_1AA6FF));
        } else {
            helper.setTextColor(R.id.tv_pm, mContext.getResources().getColor(R.color.black));
        }
    }

}
