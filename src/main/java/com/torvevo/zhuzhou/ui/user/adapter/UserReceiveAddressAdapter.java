/*
 * Lists the user's delivery addresses, showing the receiver's name, a masked phone number, the
 * full address and a marker for the default address. setAddressList supplies the data as a whole
 * list. Each row has three clickable views: the default marker, modify and delete. All three send
 * their clicks to one MyOnItemClickListener together with the view and the row position, so the
 * listener tells the actions apart by the view.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.UserReceiveAddress;
import com.torvevo.zhuzhou.ui.user.listeners.MyOnItemClickListener;

import java.util.List;

/**
 * 用户收货地址适配器
 */

public class UserReceiveAddressAdapter extends RecyclerView.Adapter<UserReceiveAddressAdapter.MyViewHolder> {

    private Context context;
    private MyOnItemClickListener listener;
    private List<UserReceiveAddress> addressList;

    public UserReceiveAddressAdapter(Context context) {
        this.context = context;
    }

    public void setAddressList(List<UserReceiveAddress> addressList) {
        this.addressList = addressList;
    }

    public void setListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured when the holder is built, so setListener has to be called
        // before holders are created.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_userreceiveaddress, parent, false), listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (addressList != null) {
            UserReceiveAddress userReceiveAddress = addressList.get(position);
            // Both icons are loaded on every bind. setCompoundDrawables draws with the drawable's
            // own bounds, so the bounds are set to the minimum size first; without them the icon
            // would not appear.
            Drawable drawable1 = context.getResources().getDrawable(R.mipmap.tickicon_red2);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.circleicon);
            drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
            holder.receiverName.setText(userReceiveAddress.getReceiverName());
            String phone = userReceiveAddress.getPhone();
            // Keeps the first three characters and everything from index 7 on, so 12345678901
            // becomes 123****8901. The phone must be non-null and at least seven characters long,
            // or this throws.
            holder.receiverPhone.setText(phone.substring(0,3) + "****" + phone.substring(7));
            // The parts are joined with no separator, and a null part appears as the text "null".
            holder.userdetailaddress.setText(userReceiveAddress.getProvince() + userReceiveAddress.getCity() + userReceiveAddress.getCounty() + userReceiveAddress.getDetailAddress());
            // A tick icon marks the default address and a circle icon marks every other one. Both
            // branches set an icon because holders are recycled.
            if (userReceiveAddress.isDefaultAddress()) {
                holder.chooseDefauleAddress.setCompoundDrawables(drawable1,null,null,null);
            } else {
                holder.chooseDefauleAddress.setCompoundDrawables(drawable2,null,null,null);
            }

        }
    }

    @Override
    public int getItemCount() {
        return addressList != null ? addressList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        MyOnItemClickListener myOnItemClickListener;
        TextView receiverName;
        TextView receiverPhone;
        TextView userdetailaddress;
        TextView chooseDefauleAddress;
        TextView useraddress_modify;
        TextView useraddress_delete;

        public MyViewHolder(View view,MyOnItemClickListener myOnItemClickListener) {
            super(view);
            this.myOnItemClickListener = myOnItemClickListener;
            receiverName = (TextView) view.findViewById(R.id.receiverName);
            receiverPhone = (TextView) view.findViewById(R.id.receiverPhone);
            userdetailaddress = (TextView) view.findViewById(R.id.userdetailaddress);
            chooseDefauleAddress = (TextView) view.findViewById(R.id.chooseDefauleAddress);
            useraddress_modify = (TextView) view.findViewById(R.id.useraddress_modify);
            useraddress_delete = (TextView) view.findViewById(R.id.useraddress_delete);
            // All three views share this holder's onClick, so the listener receives the clicked
            // view to tell which action was chosen.
            chooseDefauleAddress.setOnClickListener(this);
            useraddress_modify.setOnClickListener(this);
            useraddress_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener was set. The position may be
            // RecyclerView.NO_POSITION while the row is being removed.
            if (myOnItemClickListener != null) {
                myOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
