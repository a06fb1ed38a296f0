/*
 * Shows work-order attachments in a RecyclerView grid, capped at selectMax items (4 unless
 * changed). While the list is below the cap, one extra "add" cell sits after the attachments and
 * calls back the add listener when tapped. Each attachment cell picks its icon and tap action from
 * the model's type code: an image opens in a large-image screen, a video in the player, and the
 * other codes open through OpenFile intents. The delete button removes the item from the shared
 * list, refreshes the grid, re-shows the add cell when a full grid drops below the cap, and then
 * notifies the delete listener.
 */
package com.welbefen.alvolin.workorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvolin.mx.jbws.R;
import com.welbefen.alvolin.jcameview.VideoPlayActivity;
import com.welbefen.alvolin.util.OpenFile;
import com.welbefen.alvolin.workorder.model.ImageModel;
import com.welbefen.alvolin.workorder.ui.BigImageForWorkOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class GridFjAdapter extends RecyclerView.Adapter<GridFjAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Held by reference: setList stores the caller's list and getList hands the same list back, so
     * deletions made here are seen by the caller.
     */
    private List<ImageModel> list = new ArrayList<ImageModel>();
    /**
     * Changing the cap does not refresh the grid; the caller must notify after calling
     * setSelectMax.
     */
    private int selectMax = 4;
    private Context context;

    private OnAddPicClickListener mOnAddPicClickListener;
    private OnDeleteAttachListener mOnDeleteAttach;

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnDeleteAttachListener {
        void onDeleteAtt(int position);
    }


    public GridFjAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener, OnDeleteAttachListener mOnDeleteAttach) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnDeleteAttach = mOnDeleteAttach;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Does not call notify, so the caller must refresh the adapter after swapping the list.
     */
    public void setList(List<ImageModel> list) {
        this.list = list;
    }

    public List<ImageModel> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // Adds one cell for the "add" button while below the cap. For example, with 2 attachments
        // and a cap of 4 the grid has 3 cells, the last being "add"; with 4 attachments it has
        // exactly 4 and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fj_filter_image,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Below the cap, the cell at index list.size() is the add cell and every earlier index is
        // an attachment.
        if (list.size() < selectMax) {
            if (list.size() > 0) {
                // Index equal to the list size is the trailing add cell; the play overlay and
                // delete button are hidden so it looks like a plain button.
                if (position == list.size()) {
                    holder.iv_item_play.setVisibility(View.GONE);
                    holder.mImg.setImageResource(R.mipmap.icon_add_photo);
                    holder.ll_del.setVisibility(View.INVISIBLE);
                    holder.mImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAddPicClickListener != null) {
                                mOnAddPicClickListener.onAddPicClick();
                            }
                        }
                    });
                } else {
                    initView(holder, position);
                }
            } else {
                // With an empty list the only cell, position 0, is the add cell.
                holder.iv_item_play.setVisibility(View.GONE);
                holder.mImg.setImageResource(R.mipmap.icon_add_photo);
                holder.ll_del.setVisibility(View.INVISIBLE);
                holder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAddPicClickListener != null) {
                            mOnAddPicClickListener.onAddPicClick();
                        }
                    }
                });
            }
        } else if (list.size() == selectMax) {
            // A full grid has no add cell, so every position maps straight to an attachment.
            initView(holder, position);
        }
    }

    /**
     * Binds one attachment: shows the delete button, picks the icon and tap action from the type
     * code, and sets the delete handler.
     */
    private void initView(final ViewHolder viewHolder, final int position) {
        viewHolder.ll_del.setVisibility(View.VISIBLE);
        // Type 0 shows the image itself from its URI; the other codes show a fixed icon for their
        // kind.
        if (list.get(position).getType() == 0) {
            viewHolder.mImg.setImageURI(list.get(position).getUri());
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {  //查看大图
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BigImageForWorkOrderActivity.class);
                    // The large-image screen receives the URI as a string under "img_url".
                    intent.putExtra("img_url", list.get(position).getUri().toString());
                    context.startActivity(intent);
                }
            });
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 1) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_video);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {//播放视频
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // The player receives angle 0 and the URI string as the path.
                    intent.putExtra("video_angle", 0);
                    intent.putExtra("video_path", list.get(position).getUri().toString());
                    context.startActivity(intent);
                }
            });
        } else if (list.get(position).getType() == 2) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_doc);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getWordFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            // Document codes 2 to 6 also write the file's title under the icon.
            viewHolder.tv_fj_title.setText(list.get(position).getTitleName());
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 3) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_xlsx);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getExcelFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            viewHolder.tv_fj_title.setText(list.get(position).getTitleName());
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 4) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_pdf);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getPdfFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            viewHolder.tv_fj_title.setText(list.get(position).getTitleName());
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 5) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_txt);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getTextFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            viewHolder.tv_fj_title.setText(list.get(position).getTitleName());
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 6) {
            viewHolder.mImg.setImageResource(R.mipmap.ico_ppt);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getPPTFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            viewHolder.tv_fj_title.setText(list.get(position).getTitleName());
            viewHolder.iv_item_play.setVisibility(View.GONE);
        } else if (list.get(position).getType() == 7) {
            viewHolder.mImg.setImageResource(R.mipmap.icon_audio);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击
                    Intent intent = OpenFile.getAudioFileIntent(list.get(position).getUri());
                    context.startActivity(intent);
                }
            });
            viewHolder.iv_item_play.setVisibility(View.GONE);
        }

        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is read at click time instead of the bound position,
                // because earlier removals shift items and the captured value may be stale.
                int index = viewHolder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION) {
                    // Removal happens before any notify so the counts RecyclerView checks match
                    // getItemCount.
                    list.remove(index);
                    notifyItemRemoved(index);
                    // A grid that was full gains the "add" cell at its end.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    // The callback gets the index the item had before removal, after the list has
                    // already shrunk.
                    if (mOnDeleteAttach != null) {
                        mOnDeleteAttach.onDeleteAtt(index);
                    }
                    // Rebinds the cells from the removed index on, so their click listeners
                    // capture the new positions. For example, deleting index 1 from a full grid of
                    // 4 leaves 3 items, inserts the add cell at 3, and rebinds 3 cells starting at
                    // 1.
                    notifyItemRangeChanged(index, list.size());
                }
            }
        });
    }

    /**
     * Looks up the image, play overlay, delete button and title views once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, iv_item_play;
        LinearLayout ll_del;
        TextView tv_fj_title;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
            tv_fj_title = (TextView) view.findViewById(R.id.tv_fj_title);
            iv_item_play = (ImageView) view.findViewById(R.id.iv_item_play);
        }
    }
}
