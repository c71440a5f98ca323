/*
 * Supplies a spinner's rows from a list of related child options, each row showing the item's
 * related option text on a freshly inflated text view. The row at selectposition gets the FD color
 * background and every other row a transparent one. setSelectposition moves the highlight and
 * redraws, while setList only stores the list without a refresh. Item ids are simply positions.
 */
package com.torvevo.zhuzhou.ui.huodong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.huodong.bean.GetCansaiFormData;

import java.util.List;

public class SpinnerSelectListAdapter extends BaseAdapter implements SpinnerAdapter {
	
	/**
	 * 默认选中颜色显示
	 */
	private int selectposition=0;
	public void setSelectposition(int selectposition) {
		// Position 0 is highlighted until this is called, and the redraw shows the new highlight
		// at once.
		this.selectposition = selectposition;
		notifyDataSetChanged();
		
	}

	
    private Context context;
    private List<GetCansaiFormData.OptionRelativeChildren> list;
    
    
    public SpinnerSelectListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<GetCansaiFormData.OptionRelativeChildren> list) {
		this.list = list;
	}

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so each row's
        // background is set fresh.
        View view = View.inflate(context, R.layout.spinner_transport_adapter_item, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        String title = list.get(position).getRelatedOption();
      
        tv.setText(title);
        if(position==selectposition){
        	tv.setBackgroundResource(R.color.FD);
        }else{
        	tv.setBackgroundResource(R.color.transparent);
        }
        return view;
    }
    
    public String getItemAtPosition(int position){
    	// Returns an empty string when no list has been set; otherwise it returns the option text
    	// at that index.
    	return list==null?"":list.get(position).getRelatedOption();
    }
    
}
