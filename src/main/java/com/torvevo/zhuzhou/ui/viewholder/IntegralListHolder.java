/*
 * Binds one points record to a row showing its description, score text and creation time. A score
 * containing a plus sign colours the description and score yellow, and any other score colours
 * them black.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Integral;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {

    @ViewInject(R.id.integral_content)
    TextView integral_content;

    @ViewInject(R.id.integral_getscore)
    TextView integral_getscore;

    @ViewInject(R.id.integral_createtime)
    TextView integral_createtime;

    public IntegralListHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }

    public void setData(Integral integral, Context context) {
        // A null record leaves the row's views as they were.
        if (integral!=null){
            String score = integral.getScore();
            // A "+" anywhere in the text counts as a gain, so "+10" is yellow and "-5" is black;
            // the score has to be non-null, or contains throws.
            if (score.contains("+")){
                integral_content.setTextColor(context.getResources().getColor(R.color.yellow_integal));
                integral_getscore.setTextColor(context.getResources().getColor(R.color.yellow_integal));
            }else{
                integral_content.setTextColor(context.getResources().getColor(R.color.black));
                integral_getscore.setTextColor(context.getResources().getColor(R.color.black));
            }
            integral_getscore.setText(score);
            integral_content.setText(integral.getContent());
            integral_createtime.setText(integral.getCreation_time());
        }
    }
}
