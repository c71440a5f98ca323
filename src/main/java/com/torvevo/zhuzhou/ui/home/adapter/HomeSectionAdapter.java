/*
 * Feeds one home-page column's contents into a RecyclerView, choosing each row's layout from the
 * column's style number and, for some styles, from the row's position. setColumn must run first,
 * because it stores the column and its content list, which getItemCount, onCreateViewHolder and
 * onBindViewHolder all read. getItemViewType returns the position itself, so every row gets its
 * own view type, and onCreateViewHolder receives the position as its second argument. Bound rows
 * carry their Content as the view tag, which the shared click listener reads to open that content.
 */
package com.torvevo.zhuzhou.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.AdColumnViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.BigViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.EmptyViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.ImagesViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.NewsViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.ThreeItemViewHolder;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

public class HomeSectionAdapter extends RecyclerView.Adapter implements ImageLoaderInterface  {
	
	public static final String TAG = HomeSectionAdapter.class.getSimpleName();

	private List<Content> contents;
	private LayoutInflater inflater;
	private Column column;
	private Context context;
	
	/**
	 * Shared by every clickable row, and relies on onBindViewHolder having stored the row's
	 * Content as the view tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Content content = (Content) v.getTag();
			OpenHandler.openContent(v.getContext(), content);
		}
	};
	
	public Column getColumn() {
		return column;
	}

	/**
	 * Expects a non-null column and issues no notify call, so the list only redraws when a notify
	 * is made elsewhere.
	 */
	public void setColumn(Column column) {
		this.column = column;
		contents = column.getContents();
	}

	/**
	 * The int argument is really the view type, which getItemViewType makes equal to the adapter
	 * position, so it is safe to use as an index into contents. The context is cached here for use
	 * in the bind step.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		context = parent.getContext();
		if(inflater == null){
			inflater = LayoutInflater.from(parent.getContext());
		}
		RecyclerView.ViewHolder holder = null;
		// Reached only for style 7 with no contents, because getItemCount otherwise returns 0 for
		// an empty list. The placeholder row is then left unbound.
		if(contents == null || contents.size() == 0){
			holder = new NewsViewHolder(inflater.inflate(R.layout.base_empty_item, parent, false));
		}else{
			Content content = contents.get(position);
			// Style 2: gallery contents get the photo-set layout and every other type gets the
			// news layout.
			if(column.getStyle() == 2){
				if(content.getType() == Content.Type.GALLERY){
					holder = new ImagesViewHolder(inflater.inflate(R.layout.base_photoset_item, parent, false));
				}else{
					holder = new NewsViewHolder(inflater.inflate(R.layout.base_news_item, parent, false));
				}
			}else if(column.getStyle() == 3){
				// Style 3 puts a large feature row at position 0, then lays out the remaining rows
				// as style 2 does.
				if(position == 0){
					holder = new BigViewHolder(inflater.inflate(R.layout.base_special_item, parent, false));
				}else{
					if(content.getType() == Content.Type.GALLERY){
						holder = new ImagesViewHolder(inflater.inflate(R.layout.base_photoset_item, parent, false));
					}else{
						holder = new NewsViewHolder(inflater.inflate(R.layout.base_news_item, parent, false));
					}
				}
			}else if(column.getStyle() == 4){
				holder = new BigViewHolder(inflater.inflate(R.layout.base_special_item, parent, false));
			}else if(column.getStyle() == 5){
				// Styles 5 and 6 pack three contents into each row, so only the first
				// ceil(count/3) positions get a real row and the rest become empty rows. For 7
				// contents, size is 7/3 + 1 = 3, so positions 0 to 2 are three-item rows and
				// positions 3 to 6 are empty.
				int count = getItemCount();
				int size = 0;
				if(count % 3 != 0){
					size = count/3 + 1;
				}else{
					size = count/3;
				}
				if(position < size){
					holder = new ThreeItemViewHolder(inflater.inflate(R.layout.base_three_item_style5, parent, false));
				}else {
					holder = new EmptyViewHolder(inflater.inflate(R.layout.base_empty_item, parent, false));
				}
			}else if(column.getStyle() == 6){
				int count = getItemCount();
				int size = 0;
				if(count % 3 != 0){
					size = count/3 + 1;
				}else{
					size = count/3;
				}
				if(position < size){
					holder = new ThreeItemViewHolder(inflater.inflate(R.layout.base_three_item_style6, parent, false));
				}else {
					holder = new EmptyViewHolder(inflater.inflate(R.layout.base_empty_item, parent, false));
				}
			}else if(column.getStyle() == 7){
				// Style 7 has a single row (see getItemCount) that shows the whole content list in
				// one ad block.
				holder = new AdColumnViewHolder(inflater.inflate(R.layout.base_ad_column_layout, parent, false));
			}
		} 
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder == null || contents == null || contents.size() == 0){
			return;
		}
		// Here the position is a direct index into contents. It stays below contents.size()
		// because, apart from style 7, getItemCount returns exactly that size.
		Content content = contents.get(position);

		if(content == null){
			return;
		}
		// Each position has its own view type and recycling is switched off, so each holder stays
		// with the row it was created for.
		holder.setIsRecyclable(false);
		holder.itemView.setTag(content);
		if(holder != null){
			// Three-item rows don't get the row-wide listener. Their tag is contents[position],
			// which beyond position 0 is not among the contents that row shows.
			if(column.getStyle() != 5 && column.getStyle() != 6){
				holder.itemView.setOnClickListener(onClickListener);
			}
		}
		
		if (holder instanceof NewsViewHolder) {
			NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
			newsViewHolder.setData(content, context);
		} else if (holder instanceof ImagesViewHolder) {
			ImagesViewHolder imagesViewHolder = (ImagesViewHolder) holder;
			imagesViewHolder.setData(content, context);
		} else if (holder instanceof BigViewHolder) {
			BigViewHolder bigViewHolder = (BigViewHolder) holder;
			bigViewHolder.setData(content, context);
		} else if(column.getStyle() == 5){
			if (holder instanceof ThreeItemViewHolder) {
				ThreeItemViewHolder threeItemViewHolder = (ThreeItemViewHolder) holder;
				Content contentBig = null;
				Content content1 = null;
				Content content2 = null;
				int count = getItemCount();
				int size = 0;
				if(count % 3 != 0){
					size = count/3 + 1;
				}else{
					size = count/3;
				}
				// each row shows three consecutive contents
				int realPosiBig = position * 3;
				int realPosi1 = position * 3 + 1;
				int realPosi2 = position * 3 + 2;
				// Each index is checked against count, so a short last row passes null for its
				// missing slots. With 7 contents at position 2, indices 6, 7 and 8 give
				// contents[6], null and null.
				if(realPosiBig < count){
					contentBig = contents.get(realPosiBig);
				}
				if(realPosi1 < count){
					content1 = contents.get(realPosi1);
				}
				if(realPosi2 < count){
					content2 = contents.get(realPosi2);
				}
				// The item at index position*3 is passed last, after the two items that follow it.
				threeItemViewHolder.setData(content1, content2, contentBig, context);
			}
		}else if(column.getStyle() == 6){
			if (holder instanceof ThreeItemViewHolder) {
				ThreeItemViewHolder threeItemViewHolder = (ThreeItemViewHolder) holder;
				Content content1 = null;
				Content content2 = null;
				Content contentBig = null;
				int count = getItemCount();
				int size = 0;
				if(count % 3 != 0){
					size = count/3 + 1;
				}else{
					size = count/3;
				}
				// each row shows three consecutive contents
				int realPosiBig = position * 3;
				int realPosi1 = position * 3 + 1;
				int realPosi2 = position * 3 + 2;
				// Fetches the same three contents as style 5; only the order of the bounds checks
				// differs.
				if(realPosi1 < count){
					content1 = contents.get(realPosi1);
				}
				if(realPosi2 < count){
					content2 = contents.get(realPosi2);
				}
				if(realPosiBig < count){
					contentBig = contents.get(realPosiBig);
				}
				threeItemViewHolder.setData(content1, content2, contentBig, context);
			}
		}else if(column.getStyle() == 7){
			if(holder instanceof AdColumnViewHolder){
				AdColumnViewHolder adColumnViewHolder = (AdColumnViewHolder) holder;
				// The ad block takes the column's full list. The single item fetched above serves
				// here only as the non-null check.
				adColumnViewHolder.setup(column.getContents());
			}
		}
		
	}
	
	/**
	 * Returning the position gives every row a distinct view type, and onCreateViewHolder depends
	 * on this to learn the position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		// Style 7 shows exactly one row, whatever the number of contents.
		if(column != null && column.getStyle() == 7){
			return 1;
		}
		return contents != null ? contents.size() : 0 ;
	}
}
