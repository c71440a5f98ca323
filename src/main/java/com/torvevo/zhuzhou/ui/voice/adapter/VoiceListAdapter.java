/*
 * Holds a growing list of Content for the voice list and shows each item with the shared news row
 * layout. Callers append pages with addContents and empty the list with clear, then notify the
 * adapter themselves. getItem lets click handlers map a position back to its Content. Each item's
 * view type is taken from its Content type, but every type is inflated into the same
 * NewsViewHolder.
 */
package com.torvevo.zhuzhou.ui.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public static final String TAG = VoiceListAdapter.class.getSimpleName();
    private Context context;
	
	private List<Content> contents;
    private final LayoutInflater inflater;
    
    public VoiceListAdapter(Context context) 
    {
    	this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void addContents(List<Content> contents) 
    {
        // The list is created lazily on the first add, so getItem and getItemCount treat a null
        // list as empty; a null argument adds nothing but still creates the list.
        if (this.contents == null) 
        {
            this.contents = new ArrayList<Content>();
        }
        if (contents != null) 
        {
            this.contents.addAll(contents);
        }
    }

    public void clear() 
    {
        // Clearing keeps the same list instance, so later adds append to it.
        if (contents != null) 
        {
            contents.clear();
        }
    }
    
    
    @Override
    public int getItemViewType(int position) 
    {
        // Called only for positions below getItemCount, so the list is non-null here; the type's
        // value becomes the viewType passed to onCreateViewHolder.
        int type = contents.get(position).getType().value();
        return type;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
            Content.Type.valueOf(viewType);
            
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_news_item, parent, false);
            
    		return new NewsViewHolder(view2);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
    {
        Content content = getItem(position);
        
        if (holder != null) 
        {
            // Each bound holder is marked non-recyclable, so RecyclerView does not reuse it for
            // another position.
            holder.setIsRecyclable(false);
        }
        if (holder instanceof NewsViewHolder) 
        {
            ((NewsViewHolder) holder).setData(content, context);
        }    	
    }

    public Content getItem(int position) {
        // Null only when nothing was ever added; an index out of range still throws from the list.
        return contents != null ? contents.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v) 
		{
        	Content content = (Content) v.getTag();
        	OpenHandler.openContent(v.getContext(), content);
		}};
    
    
}
