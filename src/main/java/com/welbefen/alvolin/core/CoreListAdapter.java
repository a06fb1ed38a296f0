/*
 * Binds each point record to a list row, showing its type name and time and colouring the amount
 * by sign.
 */
package com.welbefen.alvolin.core;

import android.content.Context;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoreListAdapter extends BaseQuickAdapter<CoreBean.CoreEntity,BaseViewHolder> {

    private Context mContext;

    public CoreListAdapter(int layoutResId,
                           List<CoreBean.CoreEntity> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CoreBean.CoreEntity item) {
        helper
                .setText(R.id.tv_name,item.getTypename())
                .setText(R.id.tv_time,item.getIntegraltime())
        ;

        TextView tv_core = (TextView) helper.convertView.findViewById(R.id.tv_core);

        // A value containing "-" is shown as is in red; any other gets a "+" prefix and the other
        // colour, so "-5" stays "-5" and "10" becomes "+10".
        if(item.getIntegralnum().contains("-")){
            tv_core.setTextColor(mContext.getResources().getColor(R.color.red));
            tv_core.setText(item.getIntegralnum());
        }else{
            tv_core.setTextColor(mContext.getResources().getColor(R.color.color_62d132));
            tv_core.setText("+"+item.getIntegralnum());
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so every row gets its own view type.
        return position;
    }

}
