/*
 * Lets the user edit which columns are subscribed and in what order. setColumns splits a supplied
 * column list into subscribed and unsubscribed lists, and two grids show them through adapters
 * that hold those same list objects. Tapping an item moves it between the lists, and dragging in
 * the subscribed grid reorders that list in place. Closing, saving or pressing back pops the
 * fragment, shows the main bottom bar, numbers the sort order, writes it through ColumnDao and
 * passes it to the listener.
 */
package com.torvevo.zhuzhou.ui.composite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.db.ColumnDao;
import com.torvevo.zhuzhou.ui.adapter.MyBaseAdapter;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.OnClickBackKeyListener;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_subscribe)
public class SubscribeFragment extends BaseFragment implements OnClickBackKeyListener{
	
	/**
	 * Tapping a subscribed item is refused while the subscribed list holds this many columns or
	 * fewer.
	 */
	public static final int minimum_sub_column_count = 1;//最小订阅栏目数
	private OnSubFinishListener onSubFinishListener;
	@ViewInject(R.id.sub_grid)
	private DragGridView subGrid;
	@ViewInject(R.id.unsub_grid)
	private GridView unsubGrid;
	
	private SubColumnAdapter subColumnAdapter;
	private UnSubColumnAdapter unsubColumnAdapter;
	private ColumnDao columnDao;
	
	
	
	private List<Column> allColumns;
	/**
	 * These two list objects are never replaced, only cleared and refilled, so the adapters that
	 * reference them see every change.
	 */
	private List<Column> subColumns = new ArrayList<Column>();	//已订阅
	private List<Column> unsubColumns = new ArrayList<Column>();//未订阅
	
	public void setOnSubFinishListener(OnSubFinishListener onSubFinishListener) {
		this.onSubFinishListener = onSubFinishListener;
	}

	
	/**
	 * The split fills the lists the adapters share, but nothing notifies the grids, so calling
	 * this after the view exists needs a later refresh to show.
	 */
	public void setColumns(List<Column> columns){
		this.allColumns = columns;
		separateColumns();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		columnDao = new ColumnDao();
		subColumnAdapter = new SubColumnAdapter(getContext());
		subColumnAdapter.setColumns(subColumns);
		subGrid.setAdapter(subColumnAdapter);
		subGrid.setOnDragItemListener(subColumnAdapter);
		subGrid.setOnItemClickListener(new OnSubItemClickListener());
		subColumnAdapter.notifyDataSetChanged();
		unsubColumnAdapter = new UnSubColumnAdapter(getContext());
		unsubColumnAdapter.setColumns(unsubColumns);
		unsubGrid.setAdapter(unsubColumnAdapter);
		unsubGrid.setOnItemClickListener(new OnUnsubItemClickListener());
		unsubColumnAdapter.notifyDataSetChanged();
	}
	
	private boolean isEmptyList(List<Column> columns){
		return columns == null || columns.isEmpty();
	}
	
	/**
	 * A column counts as subscribed if either the user or the default flag is set. An empty or
	 * null input keeps the previous contents of both lists.
	 */
	private void separateColumns(){
		if(!isEmptyList(allColumns)){
			subColumns.clear();
			unsubColumns.clear();
			for(int i = 0; i < allColumns.size();i++){
				Column column = allColumns.get(i);
				if(column.isUserSubscribe()){
					subColumns.add(column);;
				}else if(column.isDefaultSubscribe()){
					subColumns.add(column);
				}else{
					unsubColumns.add(column);
				}
			}
		}
	}
	
	@Event(R.id.save_subscribe)
	private void onClickSubFinish(View view){
		hideSubLayout();
	}
	
	/**
	 * Pops this fragment off the back stack, then restores the host's bottom bar, then persists
	 * the current lists.
	 */
	private void hideSubLayout(){
		FragmentManager fm = getFragmentManager();
		fm.popBackStack();
		showMainBottomLayout();
		savePreference();
	}
	
	private void showMainBottomLayout(){
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showBottomLayout();
		}
	}
	
	@Override
	public boolean onClickBackKey() {
		if(isAdded()){
			hideSubLayout();
			return true;
		}
		return false;
	}
	
	/**
	 * Subscribed columns get sort 1..n in their grid order, and unsubscribed ones continue from
	 * n+1. For example, with subscribed [A, B] and unsubscribed [C], the sorts are A=1, B=2, C=3,
	 * and the save list is [A, B, C].
	 */
	private void savePreference(){
		List<Column> columns = new ArrayList<Column>();
		int sort = 0;
		if(!isEmptyList(subColumns)){
			for(int i = 0; i < subColumns.size(); i++){
				Column column = subColumns.get(i);
				sort += 1;
				column.setSort(sort);
				columns.add(column);
			}
		}
		if(!isEmptyList(unsubColumns)){
			for(int i = 0; i < unsubColumns.size(); i++){
				Column column = unsubColumns.get(i);
				sort += 1;
				column.setSort(sort);
				columns.add(column);
			}
		}
		
		// With no columns at all, nothing is saved and the listener is not called.
		if(!isEmptyList(columns)){
			if(columnDao != null){
				columnDao.saveOrUpdate(columns);
			}
			if(onSubFinishListener != null){
				onSubFinishListener.onSubFinish(columns);
			}
		}
	}
	
	@Event(R.id.sub_close)
	private void onSubCloseClicked(View view){
		hideSubLayout();
	}
	
	class OnSubItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// With a minimum of 1, a tap is refused while only one column is subscribed, so the
			// list never drops below one.
			if(subColumns.size() <= minimum_sub_column_count){
				Snackbar.make(view, "至少订阅" + minimum_sub_column_count + "个栏目", Snackbar.LENGTH_SHORT).show();
			}else{
				Column column = (Column) parent.getItemAtPosition(position);
				// Both flags are cleared; otherwise separateColumns would put a default-subscribed
				// column back into the subscribed list.
				column.setIsUserSubscribe(false);
				column.setIsDefaultSubscribe(false);
				subColumns.remove(column);
				unsubColumns.add(column);
				subColumnAdapter.notifyDataSetChanged();
				unsubColumnAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	class OnUnsubItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Column column = (Column) parent.getItemAtPosition(position);
			column.setIsUserSubscribe(true);
			// Moved columns are appended to the end of the other list.
			unsubColumns.remove(column);
			subColumns.add(column);
			subColumnAdapter.notifyDataSetChanged();
			unsubColumnAdapter.notifyDataSetChanged();
		}
		
	}
	
	class UnSubColumnAdapter extends MyBaseAdapter{
		
		private List<Column> columns;
		
		public void setColumns(List<Column> columns) {
			this.columns = columns;
		}

		public UnSubColumnAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return columns != null ? columns.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; the convertView passed in is not reused.
			View view = inflater.inflate(R.layout.base_label_item, null);
			TextView textView = (TextView) view.findViewById(R.id.label);
			Column column = (Column) getItem(position);
			textView.setText(column.getName());
			return view;
		}
		
	}
	
	/**
	 * Backs the draggable subscribed grid. Its list is the fragment's subscribed list, so every
	 * drag edit directly changes the order that savePreference numbers.
	 */
	class SubColumnAdapter extends MyBaseAdapter implements DragGridView.onDragItemListener{
		
		private List<Column> columns;
		/**
		 * -1 means no item is hidden. Otherwise it is the position left blank while its item is
		 * being dragged.
		 */
		private int hidePosition = -1;
		
		public SubColumnAdapter(Context context) {
			super(context);
		}
		
		public void setColumns(List<Column> columns) {
			this.columns = columns;
		}

		@Override
		public int getCount() {
			return columns != null ? columns.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.base_label_item, null);
			TextView textView = (TextView) view.findViewById(R.id.label);
			Column column = (Column) getItem(position);
			textView.setText(column.getName());
			if(position == hidePosition){
				view.setVisibility(View.GONE);
			}else {
				view.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public void hideView(int pos) {
			hidePosition = pos;
            notifyDataSetChanged();
		}

		@Override
		public void showHideView() {
			hidePosition = -1;
            notifyDataSetChanged();
		}

		@Override
		public void removeView(int pos) {
			columns.remove(pos);
            notifyDataSetChanged();
		}

		@Override
		public void swapView(int draggedPos, int destPos) {
			if(draggedPos < destPos){
                columns.add(destPos + 1, (Column)getItem(draggedPos));
                columns.remove(draggedPos);
            }
            else if(draggedPos > destPos){
                columns.add(destPos, (Column)getItem(draggedPos));
                columns.remove(draggedPos + 1);
            }
            // The hidden slot follows the item to its new place so the gap stays under the drag.
            hidePosition = destPos;
            notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Receives every column, subscribed first, with the sort values just assigned.
	 */
	public interface OnSubFinishListener{
		public void onSubFinish(List<Column> columns);
	}

}
