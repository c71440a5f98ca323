/*
 * Binds up to three Content items into one RecyclerView row: a pair of small tiles shown at 4:3
 * and one large tile shown at 16:9. The constructor fills the annotated view fields through xUtils
 * injection, and setData then sets each slot's visibility, title, image and click handling. For
 * each slot the image comes from the ratio-specific URL, falling back to getImgUrl(0), and a click
 * passes that slot's content to OpenHandler.openContent. The pair and the large tile are shown or
 * hidden independently of each other.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ThreeItemViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {
    @ViewInject(R.id.double_item_layout)
    private ViewGroup double_item_layout;
    @ViewInject(R.id.layout1)
    private ViewGroup layout1;
    @ViewInject(R.id.image1)
    private ImageView image1;
    @ViewInject(R.id.title1)
    private TextView title1;

    @ViewInject(R.id.layout2)
    private ViewGroup layout2;
    @ViewInject(R.id.image2)
    private ImageView image2;
    @ViewInject(R.id.title2)
    private TextView title2;

    @ViewInject(R.id.big_layout)
    private ViewGroup big_layout;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.icon)
    private TextView icon;

    public ThreeItemViewHolder(View itemView) {
        super(itemView);
        // Assigns every @ViewInject field from itemView by its resource id, so setData relies on
        // this having run in the constructor.
        x.view().inject(this, itemView);
    }

    public void setData(final Content content1, final Content content2, final Content contentBig, Context context) {
        // The pair row is removed with GONE only when both small items are null, so it takes up no
        // space.
        if (content1 == null && content2 == null) {
            double_item_layout.setVisibility(View.GONE);
        } else {
            double_item_layout.setVisibility(View.VISIBLE);
            if (content1 != null) {
                layout1.setVisibility(View.VISIBLE);
                title1.setText(content1.getTitle());
                // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
                // first generic image URL.
                if (!TextUtils.isEmpty(content1.getImgUrl4_3())) {
                    GlideUtils.loaderImage4_3(context, content1.getImgUrl4_3(), image1);
                } else {
                    GlideUtils.loaderImage4_3(context, content1.getImgUrl(0), image1);
                }
                // Each bind sets a new listener that replaces the old one, so a recycled holder
                // opens the content it was bound to most recently.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    OpenHandler.openContent(view.getContext(), content1);
                    }
                });
            } else {
                // When only one small item is missing, its tile uses INVISIBLE rather than GONE,
                // so it still holds its space and the other tile keeps its place; for example,
                // content1 null with content2 set shows a blank left slot.
                layout1.setVisibility(View.INVISIBLE);
            }

            //layout2
            if (content2 != null) {
                layout2.setVisibility(View.VISIBLE);
                title2.setText(content2.getTitle());
                if (!TextUtils.isEmpty(content2.getImgUrl4_3())) {
                    GlideUtils.loaderImage4_3(context, content2.getImgUrl4_3(), image2);
                } else {
                    GlideUtils.loaderImage4_3(context, content2.getImgUrl(0), image2);
                }
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenHandler.openContent(view.getContext(), content2);
                    }
                });
            } else {
                layout2.setVisibility(View.INVISIBLE);
            }
        }

        //big_layout
        if (contentBig != null) {
            // The large tile does not depend on the pair: if content1 and content2 are null but
            // contentBig is set, only the large tile is shown.
            big_layout.setVisibility(View.VISIBLE);
            // The icon TextView is handed to the content object, which does its own type-based
            // styling.
            contentBig.setIconType(icon);
            title.setText(contentBig.getTitle());
            if (!TextUtils.isEmpty(contentBig.getImgUrl16_9())) {
                GlideUtils.loaderImage16_9(context, contentBig.getImgUrl16_9(), image);
            } else {
                GlideUtils.loaderImage16_9(context, contentBig.getImgUrl(0), image);
            }
            big_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenHandler.openContent(view.getContext(), contentBig);
                }
            });
        } else {
            // GONE here removes the large tile's space entirely, unlike the INVISIBLE used for a
            // missing small tile.
            big_layout.setVisibility(View.GONE);
        }
    }
}
